/*
 * Lists a customer's orders from JSON objects and opens an order's item list when one is tapped.
 * Each row shows the number, date, formatted total, salesman and remarks. A tap swaps the
 * activity's main content for a TListFragment backed by ViewOrderItemsAdapter.
 */
package net.tortevel.tandroid.customers.v60

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import net.tortevel.tandroid.R
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.orders.v60.ViewOrderItemsAdapter
import net.tortevel.tandroid.tools.getString
import net.tortevel.tandroid.tools.hideIfEmpty
import net.tortevel.tandroid.ui.TListFragment
import kotlin.coroutines.CoroutineContext

class CustomerOrderListAdapter (val context:Context) : RecyclerView.Adapter<OrderListViewHolder>(),
    CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Callers fill this list through getOrders; the adapter never changes it or notifies itself,
     * so callers must send the change notifications.
     */
    private val orders: ArrayList<JsonObject> = ArrayList()

    override fun getItemCount() = orders.size

    fun getOrders() = orders

    override fun onBindViewHolder(holder: OrderListViewHolder, position: Int) {
        val order = orders[position]
        val number = order.getString("order_number")
        // Only the last 12 characters are shown: a 15-character number is cut with subSequence(3,
        // 15), and a shorter one is shown whole.
        holder.orderNumber.text = if (number.length > 12) number.subSequence(number.length - 12, number.length) else number
        holder.date.text = order.getString("order_date")
        holder.total.text = T.df(order.getString("total"))
        holder.salesman.text = order.getString("salesman_name")
        holder.remarks.text = order.getString("remarks")
        // Hides the remarks view for an order with empty remarks.
        holder.remarks.hideIfEmpty()
        holder.view.setOnClickListener{
            // Uses the full order number, not the shortened text shown in the row.
            val fragment = TListFragment(ViewOrderItemsAdapter(number,context) as RecyclerView.Adapter<RecyclerView.ViewHolder>)
            // A click does nothing unless the context is an AppCompatActivity. The details replace
            // main_content under the back-stack name ORDER_DETAILS, so Back returns to this list.
            if (context is AppCompatActivity) {
                val transaction = context.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.main_content,fragment)
                transaction.addToBackStack("ORDER_DETAILS")
                transaction.commit()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.customer_orders, parent, false)

        return OrderListViewHolder(v)
    }

}
