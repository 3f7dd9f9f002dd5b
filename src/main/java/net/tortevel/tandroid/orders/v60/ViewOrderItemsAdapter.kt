/*
 * Supplies a RecyclerView with the line items of one order. Construction launches a main-thread
 * coroutine that calls orderDetail for orderNumber, keeps the whole response in data and its
 * "items" array in items, and then asks the list to redraw. Until that finishes, or if it fails,
 * items stays uninitialized and the item count is zero, so no binding is requested.
 */
package net.tortevel.tandroid.orders.v60

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.tortevel.tandroid.R
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.tools.getString
import net.tortevel.tandroid.tools.hideIfEmpty

import java.io.IOException

import kotlin.coroutines.CoroutineContext

import timber.log.Timber

class ViewOrderItemsAdapter(val orderNumber: String, val context: Context) : RecyclerView.Adapter<ViewOrderItemHolder>(),
    CoroutineScope {
    /**
     * Parent job of the fetch launched in init.
     */
    private val job : Job = Job()

    lateinit var data : JsonObject
    lateinit var items : List<JsonObject>

    init {
        launch {
            try {
                data = TS.service.orderDetail(orderNumber)
                items = data.getAsJsonArray("items").map { it.asJsonObject }
                notifyDataSetChanged()
            } catch (e: IOException) {
                Timber.e("NO INTERNET CONNECTION")
            }
        }
    }
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun getItemCount(): Int {
        // The isInitialized check keeps the count at zero before the fetch completes and after an
        // IOException.
        return if(::items.isInitialized)
            items.size
        else
            0
    }

    override fun onBindViewHolder(holder: ViewOrderItemHolder, position: Int) {
        val item = items[position]

        holder.itemName.text = item.getString("name")
        holder.code.text = item.getString("code")

        Timber.d("Data ${item}")

        // The line total is quantity times price in BigDecimal before it is passed to T.df0. For
        // example, quantity 3 and price 2.50 give 7.50.
        holder.quantity.text = T.df0(item["quantity"].asBigDecimal.multiply(item["price"].asBigDecimal))
        // Builds the pattern quantity, unit, " @ ", price, with no space between the quantity and
        // the unit.
        holder.line2.text = "${T.df0(item.getString("quantity"))}${item.getString("unit")} @ ${T.df(item.getString("price"))}"

        // Remarks are always set to empty before hideIfEmpty, so a recycled holder never keeps
        // another item's text.
        holder.remarks.text = ""
        holder.remarks.hideIfEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewOrderItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_order_item, parent, false)

        return ViewOrderItemHolder(v)
    }
}
