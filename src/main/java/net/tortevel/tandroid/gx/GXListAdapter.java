/*
 * Binds a list of JSON objects to rows of R.layout.gx_list_item, showing each object's "key" and
 * "value" strings in two text views. Rows are reused through convertView.
 */
package net.tortevel.tandroid.gx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import net.tortevel.tandroid.R;

public class GXListAdapter extends ArrayAdapter<JsonObject> {
    LayoutInflater inflater;
    /**
     * Filled once by the constructor with each entry's starting index; equal entries keep the last
     * index, and later list changes do not update it.
     */
    HashMap<JsonObject, Integer> mIdMap = new HashMap<>();

    public GXListAdapter(Context context, int resource, List<JsonObject> list) {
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
        // A fresh row is inflated only when there is no recycled view to reuse.
        if(null == convertView){
            retview = inflater.inflate(R.layout.gx_list_item, parent, false);
        }

        TextView keyTV = retview.findViewById(R.id.key);
        TextView valueTV = retview.findViewById(R.id.value);

        JsonObject entry = getItem(position);
        // Missing fields get empty text so a recycled row does not keep the previous entry's
        // strings.
        if(entry != null && entry.has("key"))
            keyTV.setText(entry.get("key").getAsString());
        else
            keyTV.setText("");
        if(entry != null && entry.has("value"))
            valueTV.setText(entry.get("value").getAsString());
        else
            valueTV.setText("");

        return retview;
    }


}
