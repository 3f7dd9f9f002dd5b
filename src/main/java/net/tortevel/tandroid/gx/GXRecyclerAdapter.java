/*
 * Feeds a list of JSON objects to a RecyclerView, one gx_list_item row per object.
 * onCreateViewHolder inflates a row and wraps it in a GXHolder that looks up the four text views
 * once. onBindViewHolder fills them from the entry at that position. setEntries swaps the whole
 * list and redraws every row.
 */
package net.tortevel.tandroid.gx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortevel.tandroid.R;

public class GXRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<JsonObject> entries;
    Context context;

    public GXRecyclerAdapter(Context context, List<JsonObject> entries) {
        this.entries = entries;
        this.context = context;
    }

    /**
     * Keeps the looked-up text views so binding does not search the row each time.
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
            keyTV = itemView.findViewById(R.id.key);
            valueTV = itemView.findViewById(R.id.value);
            subTV = itemView.findViewById(R.id.sub);
            subValueTV = itemView.findViewById(R.id.sub_value);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setEntries(null) shows no rows.
        if (entries == null) {
            return 0;
        }
        return entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each entry must carry "key" and "value"; only "sub" and "sub_value" are optional.
        JsonObject entry = entries.get(position);

        ((GXHolder) holder).keyTV.setText(entry.get("key").getAsString());
        ((GXHolder) holder).valueTV.setText(entry.get("value").getAsString());

        // Rows are recycled, so the sub line is set to GONE when absent rather than left showing
        // an earlier entry's text; GONE also frees its space.
        if (entry.has("sub")) {
            ((GXHolder) holder).subTV.setText(entry.get("sub").getAsString());
            ((GXHolder) holder).subTV.setVisibility(View.VISIBLE);
        } else {
            ((GXHolder) holder).subTV.setVisibility(View.GONE);
        }

        if (entry.has("sub_value")) {
            ((GXHolder) holder).subValueTV.setText(entry.get("sub_value").getAsString());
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

    public void setEntries(List<JsonObject> entries) {
        this.entries = entries;
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged();
    }
}
