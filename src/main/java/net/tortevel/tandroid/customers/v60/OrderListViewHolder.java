/*
 * Keeps the text fields of one order row so an adapter can fill them on each bind without
 * searching the view tree again. The constructor resolves every field once from the row view. The
 * getters return those references and the setters replace them, and each setter rejects null
 * through the Kotlin runtime check.
 */
package net.tortevel.tandroid.customers.v60;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import net.tortevel.tandroid.R;

import org.jetbrains.annotations.NotNull;

public final class OrderListViewHolder extends RecyclerView.ViewHolder {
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
     * Row root passed to the ViewHolder base; all five fields are found inside it.
     */
    @NotNull
    private View view;

    /**
     * findViewById is typed to TextView here, so each view is cast on assignment, and a
     * non-TextView with that id throws ClassCastException. The ids map item_name to orderNumber,
     * item_code to date, order_quantity to total, line_2 to salesman and remarks to remarks. A
     * missing id makes the runtime check throw IllegalStateException.
     */
    public OrderListViewHolder(@NotNull View v) {
        super(v);
        Intrinsics.checkParameterIsNotNull(v, "v");
        this.view = v;
        TextView child = this.view.findViewById(R.id.item_name);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.item_name");
        this.orderNumber = child;
        child = this.view.findViewById(R.id.item_code);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.item_code");
        this.date = child;
        child = this.view.findViewById(R.id.order_quantity);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.order_quantity");
        this.total = child;
        child = this.view.findViewById(R.id.line_2);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.line_2");
        this.salesman = child;
        child = this.view.findViewById(R.id.remarks);
        Intrinsics.checkExpressionValueIsNotNull(child, "v.remarks");
        this.remarks = child;
    }

    @NotNull
    public final TextView getDate() {
        return this.date;
    }

    public final void setDate(@NotNull TextView date) {
        Intrinsics.checkParameterIsNotNull(date, "<set-?>");
        this.date = date;
    }

    @NotNull
    public final TextView getOrderNumber() {
        return this.orderNumber;
    }

    public final void setOrderNumber(@NotNull TextView orderNumber) {
        Intrinsics.checkParameterIsNotNull(orderNumber, "<set-?>");
        this.orderNumber = orderNumber;
    }

    @NotNull
    public final TextView getRemarks() {
        return this.remarks;
    }

    public final void setRemarks(@NotNull TextView remarks) {
        Intrinsics.checkParameterIsNotNull(remarks, "<set-?>");
        this.remarks = remarks;
    }

    @NotNull
    public final TextView getSalesman() {
        return this.salesman;
    }

    public final void setSalesman(@NotNull TextView salesman) {
        Intrinsics.checkParameterIsNotNull(salesman, "<set-?>");
        this.salesman = salesman;
    }

    @NotNull
    public final TextView getTotal() {
        return this.total;
    }

    public final void setTotal(@NotNull TextView total) {
        Intrinsics.checkParameterIsNotNull(total, "<set-?>");
        this.total = total;
    }

    @NotNull
    public final View getView() {
        return this.view;
    }

    /**
     * Replacing the root does not look the fields up again, so they keep pointing into the view
     * given to the constructor.
     */
    public final void setView(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.view = view;
    }
}
