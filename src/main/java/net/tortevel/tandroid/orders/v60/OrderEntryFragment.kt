/*
 * Lets a user build an order for a call by loading every order item from the local database into a
 * list with search and filter. A saved order passed in the arguments is restored into that list.
 * Toolbar items route to naming and saving the order, editing remarks in a child dialog,
 * filtering, and sending the order or an inventory to the remote service. The adapter is built
 * asynchronously in onCreate while the RecyclerView is built in onCreateView, so whichever
 * finishes second attaches the adapter. Both sends turn items with a quantity above zero into a
 * JSON array, disable their menu item until the call returns, and leave the screen on success.
 */
package net.tortevel.tandroid.orders.v60

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import java.io.IOException
import java.math.BigDecimal
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.orders.OrderItem
import net.tortevel.tandroid.orders.SavedOrder
import net.tortevel.tandroid.service.TS
import timber.log.Timber
import net.tortevel.tandroid.TsekApp

/**
 * Coroutines launched through this scope run on the Default pool under job, and UI work switches
 * to Main explicitly.
 */
class OrderEntryFragment : Fragment(), CoroutineScope {
    companion object {
        const val TAG = "ORDER_ENTRY_FRAGMENT"
    }

    /**
     * Read from the "call" argument in onCreate; save, both sends and onViewCreated rely on it
     * being set.
     */
    lateinit var call: Call
    /**
     * Sent with the order and stored by save; replaced by updateRemarks or by a restored saved
     * order.
     */
    var remarks: String = ""

    lateinit var orderItemsRV: RecyclerView
    lateinit var orderItemsAdapter: OrderItemsAdapter
    lateinit var fView: View
    lateinit var activity: MainActivity
    lateinit var mToolbar: Toolbar
    lateinit var search: SearchView
    lateinit var sendMenu: MenuItem

    /**
     * Milliseconds since the epoch; sent with the order together with the send time, so the two
     * bracket how long the order took.
     */
    var orderStartTime: Long = 0

    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default.plus(job)


    /**
     * Passes the current remarks to a RemarksFragment shown on the child fragment manager; returns
     * true so the menu click counts as handled.
     */
    fun addRemarks(): Boolean {

        val extras = Bundle()
        extras.putString("remarks", remarks)

        val remarksFragment = RemarksFragment()
        remarksFragment.arguments = extras
        remarksFragment.show(childFragmentManager, "REMARKS_FRAGMENT")

        return true
    }

    /**
     * Does nothing until the adapter exists, because it is built asynchronously; a search typed
     * before that has no effect.
     */
    fun filterItems(query: String = "", orderedOnly: Boolean = false) {
        if (this::orderItemsAdapter.isInitialized) {
            (orderItemsAdapter.oiFilter as OrderItemFilter).orderedOnly = orderedOnly
            // orderedOnly is set on the filter first so the filter pass started here reads the new
            // value.
            orderItemsAdapter.filter.filter(query)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments

        // Firebase Current Screen Tracking
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(requireActivity(), this.javaClass.simpleName, this.javaClass.simpleName)

        if (arguments != null) {
            // When arguments exist they must hold a "call" parcelable, otherwise the !! throws.
            call = arguments.getParcelable<Call>("call")!!
        }

        // The database read runs off the main thread; the adapter and views are touched only
        // inside the nested Main launch.
        launch {
            val orderItems = TsekApp.db.items().getAllOrderItem()
            launch(Dispatchers.Main) {
                orderItemsAdapter = OrderItemsAdapter(orderItems, this@OrderEntryFragment)
                // If onCreateView has already run, the adapter is attached here; otherwise
                // onCreateView attaches it.
                if (this@OrderEntryFragment::orderItemsRV.isInitialized)
                    orderItemsRV.adapter = orderItemsAdapter


                // If this order was saved, restore it and delete it
                if (arguments != null) {
                    // The saved order's remarks and items are copied into this screen before it is
                    // deleted, so one saved order can be resumed only once.
                    if (arguments.containsKey("saved_order")) {
                        val savedOrder = arguments.get("saved_order") as SavedOrder
                        remarks = savedOrder.remarks
                        orderItemsAdapter.updateOrderItems(savedOrder.items)
                        savedOrder.delete()
                    }
                    // A missing "start_time" falls back to now, so a fresh order starts timing
                    // when its items finish loading.
                    orderStartTime = arguments.getLong("start_time", System.currentTimeMillis())
                } else
                    orderStartTime = System.currentTimeMillis()
                // Refreshes the whole list and the totals after any restored quantities have been
                // applied.
                orderItemsAdapter.notifyDataSetChanged()
                updateTotal()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fView = inflater.inflate(R.layout.order_entry_fragment, container, false)

        orderItemsRV = fView.findViewById(R.id.order_items_rv)
        orderItemsRV.layoutManager = LinearLayoutManager(context)
        // Counterpart of the attach in onCreate, for when the database load finished before the
        // view existed.
        if (this::orderItemsAdapter.isInitialized)
            orderItemsRV.adapter = orderItemsAdapter

        mToolbar = fView.findViewById(R.id.toolbar)
        mToolbar.inflateMenu(R.menu.menu_order_entry)
        mToolbar.setNavigationOnClickListener {
            activity.onBackPressed()
        }
        search = mToolbar.findViewById(R.id.search)
        sendMenu = mToolbar.menu.findItem(R.id.send)
        mToolbar.menu.findItem(R.id.save).setOnMenuItemClickListener {
            saveDialog()
            true
        }
        mToolbar.menu.findItem(R.id.add_remarks).setOnMenuItemClickListener {
            return@setOnMenuItemClickListener addRemarks()
        }
        mToolbar.menu.findItem(R.id.filter_none).setOnMenuItemClickListener {
            filterItems("", false)
            true
        }
        mToolbar.menu.findItem(R.id.filter_ordered).setOnMenuItemClickListener {
            filterItems("", true)
            true
        }
        mToolbar.menu.findItem(R.id.send_inventory).setOnMenuItemClickListener {
            sendInventory()
            true
        }
        // Menu listeners return the handler's result, so sendOrder's false becomes this click's
        // return value.
        sendMenu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener sendOrder()
        }

        val onQueryTextChangeListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A null query text is ignored rather than clearing the filter.
                newText?.let {
                    filterItems(it, false)
                }
                return true;
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                filterItems(query, false)
                return true
            }
        }

        search.setOnQueryTextListener(onQueryTextChangeListener)

        return fView
    }

    override fun onDetach() {
        // Shows the activity's bottom navigation again when this screen goes away.
        activity.showBottomNavigation()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A customer on hold gets a disabled, hidden send item; the !! throws if the call has no
        // customer.
        sendMenu.isEnabled = !call.customer!!.isOnHold
        sendMenu.isVisible = !call.customer?.isOnHold!!
    }

    /**
     * Saves this order under the given name
     */
    fun save(name: String) {
        val inOrder = orderItemsAdapter.orderTable.values.filterTo(ArrayList<OrderItem>(), { it.orderQuantity > BigDecimal.ZERO }).sortedBy { it.lineNumber }
        saveOrder(call.id, remarks, inOrder, name)
        activity.onBackPressed()
    }

    fun saveDialog() {

        // The name typed into R.id.input is read only when Save is pressed.
        val dialogView = View.inflate(context, R.layout.dialog_input_text, null)
        dialogView.setOnFocusChangeListener { v, hasFocus ->
            Timber.d("I have focus")
        }

        // The message shows the line count and formatted total as they stand when the dialog is
        // built.
        val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle("Save Order")
                .setMessage("Saving order with ${orderItemsAdapter.lines} lines and ${T.df(orderItemsAdapter.total)}")
                .setView(dialogView)
                .setPositiveButton("Save") { _, _ ->
                    save(dialogView.findViewById<TextInputEditText>(R.id.input).text.toString())
                }
                .create()
        dialog.setOnShowListener {
            dialogView.requestFocusFromTouch()
        }
        // Asks for the soft keyboard to show as soon as the dialog appears, so the name can be
        // typed at once.
        dialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show()
        dialogView.requestFocus()
    }

    /**
     * Sends the inventory of the ordered items
     */
    fun sendInventory() {

        // Stays up indefinitely; on failure its text is replaced, and on success the screen is
        // left.
        val snackBar = Snackbar.make(fView, "Sending Inventory ...", Snackbar.LENGTH_INDEFINITE)
        snackBar.show()


        val resultBuilder = JsonArray()
        // Unlike save, the items go out in map order, not sorted by line number.
        val inOrder = orderItemsAdapter.orderTable.values.filterTo(ArrayList<OrderItem>(), { it.orderQuantity > BigDecimal.ZERO })
        inOrder.forEach {
            resultBuilder.add(it.toJson())
        }

        // Taken away while sending, so a second tap sends no second inventory.
        val sendItem = mToolbar.menu.findItem(R.id.send_inventory)
        sendItem.isEnabled = false
        // Runs on Main in this fragment's scope; retrofit's HttpException covers error responses,
        // and IOException covers network failures.
        launch(Dispatchers.Main) {
            try {
                TS.service.sendInventory(call.customer_code, resultBuilder.toString(), call.id)
                Toast.makeText(activity, "Inventory sent successfully.", Toast.LENGTH_SHORT).show()
                activity.onBackPressed()
            } catch (e: retrofit2.HttpException) {
                snackBar.setText("Sending failed ...")
            } catch (e: IOException) {
                Timber.e("NO INTERNET CONNECTION")
                snackBar.setText("Sending failed ...")
            } catch (e: Exception) {
                snackBar.setText("Unknown Error")
            }
            // Re-enabled after any failure; after success it happens once the back press has
            // already been issued.
            sendItem.isEnabled = true
        }
    }


    /**
     * Sends the order
     */
    fun sendOrder(): Boolean {

        val resultBuilder = JsonArray()
        var inOrder = orderItemsAdapter.orderTable.values.filterTo(ArrayList<OrderItem>(), { it.orderQuantity > BigDecimal.ZERO })
        inOrder.forEach {
            resultBuilder.add(it.toJson())
        }
        // Without a last known location, latitude and longitude are sent as 0.0.
        var location: Location? = activity.lastLocation
        val snackBar = Snackbar.make(fView, "Sending Order ...", Snackbar.LENGTH_INDEFINITE)
        snackBar.show()


        // Runs in GlobalScope, so the send is not cancelled with this fragment's job. Send is taken
        // away until it answers, so a second tap sends no second order.
        sendMenu.isEnabled = false
        // Sends the start time, the current time and the remarks, then reads "items" from the
        // result for the success toast.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = TS.service.ktxSendOrder(call.customer!!.code, remarks, resultBuilder.toString(), call.id, orderStartTime, System.currentTimeMillis(), location?.latitude ?: 0.0, location?.longitude ?: 0.0)

                Toast.makeText(activity, "Order Sent Successfully with ${result.get("items")} items.", Toast.LENGTH_SHORT).show()
                activity.onBackPressed()
            } catch (e: retrofit2.HttpException) {
                snackBar.setText("SENDING FAILED.")
            } catch (e: IOException) {
                Timber.e("NO INTERNET CONNECTION")
                snackBar.setText("SENDING FAILED.")
            } catch (e: Exception) {
                snackBar.setText("Unknown Error")
            }
            // The send item comes back on both failure and success.
            sendMenu.isEnabled = true
        }
        // The result does not wait for the send to finish.
        return false
    }

    /**
     * Replaces the remarks used by the next save, send or remarks dialog.
     */
    fun updateRemarks(remarks: String) {
        this.remarks = remarks
    }

    /**
     * Updates the displayed line and volume totals
     */
    fun updateTotal() {
        // Clears the collapsing title and writes the adapter's line count and formatted total;
        // this needs fView and search to exist.
        val collapsingToolbarLayout = fView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
        collapsingToolbarLayout.title = ""
        Timber.d("${orderItemsAdapter} : ${orderItemsAdapter.lines}")
        fView.findViewById<TextView>(R.id.lines_total).text = orderItemsAdapter.lines.toString()
        fView.findViewById<TextView>(R.id.volume_total).text = T.df(orderItemsAdapter.total)
        (search.findViewById(R.id.search_src_text) as EditText).selectAll()
    }
}
