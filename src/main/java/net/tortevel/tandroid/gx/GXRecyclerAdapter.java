package net.tortevel.tandroid.gx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import f.a.c.m_2;

import java.util.List;

import net.tortevel.tandroid.R;

public class GXRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<m_2> entries;
    Context context;

    public GXRecyclerAdapter(Context context, List<m_2> entries) {
        this.entries = entries;
        this.context = context;
    }

    /**
     * Finds the four text views once per row, so binding does not search the layout again.
     */
    private class GXHolder extends RecyclerView.ViewHolder {
        TextView keyTV;
        TextView valueTV;
        TextView subTV;
        TextView subValueTV;

        protected View view;

        GXHolder(View itemView) {
            super(itemView);
            view = itemView;
            keyTV = (TextView) itemView.findViewById(R.id.key);
            valueTV = (TextView) itemView.findViewById(R.id.value);
            subTV = (TextView) itemView.findViewById(R.id.sub);
            subValueTV = (TextView) itemView.findViewById(R.id.sub_value);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or from setEntries, shows as empty instead of failing.
        if (entries == null) {
            return 0;
        }
        return entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        m_2 entry = entries.get(position);

        ((GXHolder) holder).keyTV.setText(entry.B("key").q());
        ((GXHolder) holder).valueTV.setText(entry.B("value").q());

        // Both branches set visibility because rows are recycled. Without that, a row that showed
        // a sub before would keep showing it.
        if (entry.E("sub")) {
            ((GXHolder) holder).subTV.setText(entry.B("sub").q());
            ((GXHolder) holder).subTV.setVisibility(View.VISIBLE);
        } else {
            ((GXHolder) holder).subTV.setVisibility(View.GONE);
        }

        if (entry.E("sub_value")) {
            ((GXHolder) holder).subValueTV.setText(entry.B("sub_value").q());
            ((GXHolder) holder).subValueTV.setVisibility(View.VISIBLE);
        } else {
            ((GXHolder) holder).subValueTV.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gx_list_item, parent, false);
        return new GXHolder(view);
    }

    /**
     * Keeps the caller's list by reference and redraws all rows. Later changes made to that same
     * list need their own notify call.
     */
    public void setEntries(List<m_2> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }
}
