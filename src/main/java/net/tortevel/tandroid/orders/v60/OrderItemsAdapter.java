/*
 * Shows order items as cards in a RecyclerView and keeps a second index of the same item objects
 * keyed by item code. The list drives binding by position, while the map serves the quantity
 * updates parsed from encoded strings and the line count and total. refreshItems replaces the list
 * and the map together, so the two always share the same objects. Each card's listeners change the
 * bound OrderItem in place, redraw its quantity and price, and ask the owning fragment to update
 * its total. The tax flag, read from settings at construction, decides whether amounts include
 * tax.
 */
package net.tortevel.tandroid.orders.v60;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.tortevel.tandroid.R;
import net.tortevel.tandroid.gx.T;
import net.tortevel.tandroid.orders.OrderItem;
import net.tortevel.tandroid.settings.Settings;

public final class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.OrderItemHolder> implements Filterable {
    /**
     * Adapter positions index this list, and it holds the same OrderItem objects as orderTable, so
     * an item changed through the map is what its card shows.
     */
    private List<OrderItem> orderItems;
    private final OrderEntryFragment orderFragment;
    /**
     * Built with MapsKt.toMap, which keeps the last pair for a repeated key, so if two items share
     * a code only the later one can be updated or counted in getLines and getTotal.
     */
    private Map<String, OrderItem> orderTable;
    private Filter oiFilter;
    private boolean addTaxToPrice;

    public OrderItemsAdapter(List<OrderItem> orderItems, OrderEntryFragment orderFragment) {
        this.orderItems = orderItems;
        this.orderFragment = orderFragment;
        // Index the items by their item code
        Collection<Pair<String, OrderItem>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orderItems, 10));
        for (OrderItem item : orderItems) {
            pairs.add(TuplesKt.to(item.getItem().getCode(), item));
        }
        orderTable = MapsKt.toMap(pairs);
        oiFilter = new OrderItemFilter(this);
        // The setting is read once; a later change in Settings reaches this adapter only through
        // setAddTaxToPrice.
        addTaxToPrice = Settings.Companion.isIncludeTaxInPrices();
    }

    public final boolean getAddTaxToPrice() {
        return addTaxToPrice;
    }

    public Filter getFilter() {
        return getOiFilter();
    }

    public int getItemCount() {
        return getOrderItems().size();
    }

    /**
     * Counts map entries with a quantity strictly above zero, e.g. quantities 0, 2 and 0.5 give 2
     * lines.
     */
    public final int getLines() {
        List<OrderItem> ordered = new ArrayList<>();
        for (OrderItem item : getOrderTable().values()) {
            if (item.getOrderQuantity().compareTo(BigDecimal.ZERO) > 0) {
                ordered.add(item);
            }
        }
        return ordered.size();
    }

    public final Filter getOiFilter() { return oiFilter; }

    public final OrderEntryFragment getOrderFragment() {
        return orderFragment;
    }

    public final List<OrderItem> getOrderItems() { return orderItems; }

    public final Map<String, OrderItem> getOrderTable() {
        return orderTable;
    }

    /**
     * Sums getAmount over entries with a positive quantity, using the current tax flag, e.g.
     * amounts 4.00 and 1.50 with a third item at quantity 0 give 5.50.
     */
    public final BigDecimal getTotal() {
        BigDecimal total = BigDecimal.ZERO;
        List<OrderItem> ordered = new ArrayList<>();
        for (OrderItem item : getOrderTable().values()) {
            if (item.getOrderQuantity().compareTo(BigDecimal.ZERO) > 0) {
                ordered.add(item);
            }
        }
        for (OrderItem orderItem : ordered) {
            total = total.add(orderItem.getAmount(getAddTaxToPrice()));
        }
        return total;
    }

    public void onBindViewHolder(OrderItemHolder holder, int position) {
        // The current tax flag is passed in and captured by the card's listeners, so changing it
        // affects a card only when that card is bound again.
        holder.bind(getOrderItems().get(position), getAddTaxToPrice(), getOrderFragment());
    }




    public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
       // passed so the layout params resolve.
       return new OrderItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_card, parent, false));
    }





    /**
     * Rebuilds the code index from the new list before redrawing, keeping list and map pointing at
     * the same objects.
     */
    public final void refreshItems(List<OrderItem> items) {
        setOrderItems(items);
        Collection<Pair<String, OrderItem>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (OrderItem item : items) {
            pairs.add(TuplesKt.to(item.getItem().getCode(), item));
        }
        setOrderTable(MapsKt.toMap(pairs));
        notifyDataSetChanged();
    }

    public final void setAddTaxToPrice(boolean addTaxToPrice) {
        this.addTaxToPrice = addTaxToPrice;
    }

    public final void setOiFilter(Filter filter) {
        oiFilter = filter;
    }

    public final void setOrderItems(List<OrderItem> list) {
        orderItems = list;
    }

    public final void setOrderTable(Map<String, OrderItem> map) {
        orderTable = map;
    }

    /**
     * Splits the string into order lines on "||", e.g. "A1\t\t3\t\tkg||B2\t\t1\t\tbox" becomes two
     * lines, each handled by the list overload.
     */
    public final void updateOrderItems(String items) {
        updateOrderItems(StringsKt.split(items, new String[]{"||"}, false, 0));
    }

    public final void updateOrderItems(List<String> items) {
        for (String orderItem : items) {
            // Each line holds the item code, quantity and unit
            List<String> splitOrderLine = StringsKt.split(orderItem, new String[]{"\t\t"}, false, 0);
            OrderItem itemEntry = getOrderTable().get(splitOrderLine.get(0));
            // Codes missing from the index are skipped without any change.
            if (itemEntry != null) {
                itemEntry.setOrderQuantity(new BigDecimal(splitOrderLine.get(1)));
                itemEntry.setUnit(splitOrderLine.get(2));
                notifyItemChanged(getOrderItems().indexOf(itemEntry));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one card's views; recycled holders are rebound to other items, so all per-item state
     * is set in bind.
     */
    public static final class OrderItemHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind and used by updateInformation, so it is in place before any listener
         * that bind installs can fire.
         */
        public OrderEntryFragment orderFragment;
        private final CardView card;
        private final TextView itemName;
        private final TextView orderQty;
        private final TextView price, subItem;
        private final MaterialButton x10button;

        public OrderItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            orderQty = itemView.findViewById(R.id.orderQuantity);

            subItem = itemView.findViewById(R.id.sub_item_info);
            price = itemView.findViewById(R.id.price);

            // The card is looked up as a MaterialCardView but stored as its CardView supertype.
            card = (MaterialCardView) itemView.findViewById(R.id.order_item_card);

            x10button = itemView.findViewById(R.id.x10_button);


        }

        /**
         * Redraws quantity and price from the item after a listener changed it, then lets the
         * fragment recompute the order total.
         */
        private final void updateInformation(OrderItem orderItem, boolean addTaxToPrice) {
            orderQty.setText(String.format("%s %s",
                    T.df0(orderItem.getOrderQuantity()),
                    orderItem.orderUnit().getUnit()));

            price.setText(String.format("%s", T.df(orderItem.getAmount(addTaxToPrice))));
            orderFragment.updateTotal();
        }

        public final void bind(OrderItem orderItem, boolean addTaxToPrice, OrderEntryFragment orderFragment) {
            // Each bind replaces the listeners set for the holder's previous item, so the lambdas
            // below always act on the item now shown.
            this.orderFragment = orderFragment;

            itemName.setText(orderItem.getItem().getName());
            subItem.setText(orderItem.getItem().getSupplier());

            orderQty.setText(String.format("%s %s",
                    T.df0(orderItem.getOrderQuantity()),
                    orderItem.orderUnit().getUnit()));

            price.setText(T.df(orderItem.getAmount(addTaxToPrice)));

            // Tapping the quantity calls incrementUM on the item, then redraws.
            orderQty.setOnClickListener(view -> {
                orderItem.incrementUM();
                updateInformation(orderItem, addTaxToPrice);
            });

            card.setClickable(true);
            card.setLongClickable(true);

            card.setOnClickListener(view -> {
                orderItem.increment();
                updateInformation(orderItem, addTaxToPrice);
            });

            // A long press clears the ordered quantity
            card.setOnLongClickListener(view -> {
                orderItem.setOrderQuantity(BigDecimal.ZERO);
                updateInformation(orderItem, addTaxToPrice);
                // Returning true consumes the long press, so the card's click listener does not
                // also add to the quantity just cleared.
                return true;
            });

            // The x10 button calls x10Quantity on the item, then redraws and updates the total
            // like the other listeners.
            x10button.setOnClickListener(view -> {
               orderItem.x10Quantity();
                updateInformation(orderItem, addTaxToPrice);
            });

        }

        public final CardView getCard() {
            return card;
        }

        public final TextView getItemName() {
            return itemName;
        }

        public final OrderEntryFragment getOrderFragment() {
            return orderFragment;
        }

        public final TextView getOrderQty() {
            return orderQty;
        }

        public final TextView getPrice() {
            return price;
        }

        public final TextView getSubItem() {
            return subItem;
        }

        public final MaterialButton getX10button() {
            return x10button;
        }

        public final void setOrderFragment(OrderEntryFragment orderFragment) {
            this.orderFragment = orderFragment;
        }
    }

}
