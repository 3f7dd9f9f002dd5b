package net.tortevel.tandroid.gx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import f.a.c.m_2;

import java.util.HashMap;
import java.util.List;

import net.tortevel.tandroid.R;

public class GXListAdapter extends ArrayAdapter<m_2> {
    LayoutInflater inflater;
    /**
     * Maps each item of the list given at construction to its index there. Later changes to the
     * adapter's data do not update it.
     */
    HashMap<m_2, Integer> mIdMap = new HashMap<>();

    public GXListAdapter(Context context, int resource, List<m_2> list) {
        super(context, resource, list);
        for (int i = 0; i < list.size(); i++) {
            mIdMap.put(list.get(i), i);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retview = convertView;
        // Only a null convertView inflates a new row; a recycled row is filled again in place.
        if(null == convertView){
            retview = inflater.inflate(R.layout.gx_list_item, parent, false);
        }

        TextView keyTV = (TextView) retview.findViewById(R.id.key);
        TextView valueTV = (TextView) retview.findViewById(R.id.value);

        m_2 entry = (m_2) getItem(position);
        if(entry != null && entry.E("key"))
            keyTV.setText(entry.B("key").q());
        if(entry != null && entry.E("value"))
            valueTV.setText(entry.B("value").q());

        return retview;
    }


}
