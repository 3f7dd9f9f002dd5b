/*
 * Narrows the adapter's orderTable to the entries that match the typed text, then hands the result
 * list to the adapter. Android's Filter calls performFiltering on a worker thread and
 * publishResults on the UI thread. When orderedOnly is set, only items with a positive quantity
 * are kept, sorted by lineNumber.
 */
package net.tortevel.tandroid.orders.v60

import android.widget.Filter
import net.tortevel.tandroid.orders.OrderItem
import timber.log.Timber
import java.math.BigDecimal

class OrderItemFilter(val adapter: OrderItemsAdapter): Filter() {

    var orderedOnly = false

    override fun performFiltering(sequence: CharSequence?) : FilterResults {
        val results = FilterResults()
        val filtered = mutableListOf<OrderItem>()
        if (sequence != null) {
            val constraint = sequence.trim()
            adapter.orderTable.entries.forEach {
                val entry : MutableMap.MutableEntry<String, OrderItem> = it
                // Matches when the key starts with the trimmed text or the item name contains it,
                // ignoring case. For example, "ab" matches key "AB12" or name "Slab", and empty
                // text matches everything.
                if (entry.key.startsWith(constraint, ignoreCase = true) || entry.value.item.name.contains(constraint, ignoreCase = true)) {
                    if (orderedOnly) {
                        Timber.d("ordered only : $orderedOnly, ${entry.value.orderQuantity}")
                        if (entry.value.orderQuantity > BigDecimal.ZERO)
                            filtered.add(entry.value)
                    } else {
                        filtered.add(entry.value)
                    }
                }
            }

            if (orderedOnly)
                // Ascending lineNumber lists items in order of their last edit, oldest first.
                results.values = filtered.sortedBy { it.lineNumber }
            else
                results.values = filtered
            results.count = filtered.size
        } else {
            // A null constraint returns every item and ignores orderedOnly.
            results.values = adapter.orderTable.values.toList()
            results.count = adapter.orderTable.size
        }

        return results
    }

    override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
        if (results != null) {
            // Both branches above store a List<OrderItem>, which makes this cast hold.
            adapter.orderItems = results.values as List<OrderItem>
            adapter.notifyDataSetChanged()
        }
    }

}
