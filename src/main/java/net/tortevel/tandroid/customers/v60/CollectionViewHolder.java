/*
 * Holds the five text fields of one list row so an adapter can fill them without looking them up
 * again on each bind. The constructor finds every field once in the row view, and the getters and
 * setters then return or replace those references; each setter rejects null through the Kotlin
 * runtime check.
 */
package net.tortevel.tandroid.customers.v60;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import net.tortevel.tandroid.R;

import org.jetbrains.annotations.NotNull;

public final class CollectionViewHolder extends RecyclerView.ViewHolder {

    @NotNull
    private TextView date;

    @NotNull
    private TextView orderNumber;

    @NotNull
    private TextView remarks;

    @NotNull
    private TextView salesman;

    @NotNull
    private TextView total;

    /**
     * Root view of the row; the same view goes to the RecyclerView.ViewHolder base and is searched
     * for the text fields.
     */
    @NotNull
    private View view;

    @NotNull
    public final TextView getDate() {
        return this.date;
    }

    @NotNull
    public final TextView getOrderNumber() {
        return this.orderNumber;
    }

    @NotNull
    public final TextView getRemarks() {
        return this.remarks;
    }

    @NotNull
    public final TextView getSalesman() {
        return this.salesman;
    }

    @NotNull
    public final TextView getTotal() {
        return this.total;
    }

    @NotNull
    public final View getView() {
        return this.view;
    }

    /**
     * Setters swap only the held reference; the row's view tree and what it shows stay as they
     * were.
     */
    public final void setDate(@NotNull TextView date) {
        Intrinsics.checkParameterIsNotNull(date, "<set-?>");
        this.date = date;
    }

    public final void setOrderNumber(@NotNull TextView orderNumber) {
        Intrinsics.checkParameterIsNotNull(orderNumber, "<set-?>");
        this.orderNumber = orderNumber;
    }

    public final void setRemarks(@NotNull TextView remarks) {
        Intrinsics.checkParameterIsNotNull(remarks, "<set-?>");
        this.remarks = remarks;
    }

    public final void setSalesman(@NotNull TextView salesman) {
        Intrinsics.checkParameterIsNotNull(salesman, "<set-?>");
        this.salesman = salesman;
    }

    public final void setTotal(@NotNull TextView total) {
        Intrinsics.checkParameterIsNotNull(total, "<set-?>");
        this.total = total;
    }

    public final void setView(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.view = view;
    }

    /**
     * Looks up each field by id in the row layout: item_name fills orderNumber, item_code fills
     * date, order_quantity fills total, line_2 fills salesman and remarks fills remarks. If an id
     * is absent, the runtime check throws IllegalStateException. If a found view is not a
     * TextView, the cast throws ClassCastException. The inflated layout must therefore hold all
     * five ids as TextViews.
     */
    public CollectionViewHolder(@NotNull View v) {
        super(v);
        Intrinsics.checkParameterIsNotNull(v, "v");
        this.view = v;

        View child = this.view.findViewById(R.id.item_name);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.item_name");
        this.orderNumber = (TextView)child;
        child = this.view.findViewById(R.id.item_code);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.item_code");
        this.date = (TextView)child;
        child = this.view.findViewById(R.id.order_quantity);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.order_quantity");
        this.total = (TextView)child;
        child = this.view.findViewById(R.id.line_2);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.line_2");
        this.salesman = (TextView)child;
        child = this.view.findViewById(R.id.remarks);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.remarks");
        this.remarks = (TextView)child;
    }

}
