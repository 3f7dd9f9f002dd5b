/*
 * Caches the five text views of one order item row so binding code reads or sets them without
 * repeated view lookups. The constructor fills every field from the row view; the setters let
 * callers swap in other views.
 */
package net.tortevel.tandroid.orders.v60;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.tortevel.tandroid.R;

/**
 * A plain view holder with no binding logic; whatever adapter uses it fills the text itself.
 */
public final class ViewOrderItemHolder extends RecyclerView.ViewHolder {
    private TextView code;
    private TextView itemName;

    private TextView  quantity, line2, remarks;

    public final TextView getCode() {
        return this.code;
    }

    public final TextView getItemName() {
        return itemName;
    }

    public final TextView getLine2() {
        return line2;
    }

    public final TextView getQuantity() {
        return this.quantity;
    }

    public final TextView getRemarks() {
        return this.remarks;
    }

    public final void setCode(TextView textView) {
        this.code = textView;
    }

    public final void setItemName(TextView textView) {
        this.itemName = textView;
    }

    public final void setLine2(TextView textView) {
        this.line2 = textView;
    }

    public final void setQuantity(TextView textView) {
        this.quantity = textView;
    }

    public final void setRemarks(TextView textView) {
        this.remarks = textView;
    }

    /**
     * Each id is looked up inside the given row view only; findViewById returns null for an id the
     * inflated layout lacks, and that null is what the matching getter would then return.
     */
    public ViewOrderItemHolder(View v) {
        super(v);
        this.itemName = v.findViewById(R.id.item_name);
        this.code = v.findViewById(R.id.item_code);
        this.quantity = v.findViewById(R.id.order_quantity);
        this.line2 = v.findViewById(R.id.line_2);
        this.remarks = v.findViewById(R.id.remarks);
    }
}
