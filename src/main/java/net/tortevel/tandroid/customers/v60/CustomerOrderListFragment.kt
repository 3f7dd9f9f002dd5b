/*
 * Shows a customer's orders in a RecyclerView list. The Customer arrives as the "customer"
 * Parcelable argument set by newInstance. onCreate and onResume read it back and call updateData,
 * which launches a coroutine on the main dispatcher, fetches orders by the customer's code and
 * replaces the adapter's list. Every launched coroutine is a child of one SupervisorJob, which
 * onDestroy cancels, so pending loads end with the fragment.
 */
package net.tortevel.tandroid.customers.v60

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.tortevel.tandroid.R
import net.tortevel.tandroid.service.TS
import java.io.IOException
import timber.log.Timber

class CustomerOrderListFragment : androidx.fragment.app.Fragment(), CoroutineScope {
    /**
     * Combines the main dispatcher with the fragment's job, so launched work can touch views and
     * is cancelled along with job.
     */
    override val coroutineContext : CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        fun newInstance(customer: Customer) = CustomerOrderListFragment().apply {
            // Stores the customer under the same "customer" key that onCreate and onResume look
            // up.
            arguments = bundleOf("customer" to customer)
        }
    }
    lateinit var  fView: View
    private val job = SupervisorJob()
    lateinit var customer : Customer

    override fun onCreate(savedInstanceState: Bundle?) {
        val arg = arguments
        Timber.d("on save $arg")
        arg?.let {
            if (it.containsKey("customer")) {
                // The !! throws if the key is present but maps to null.
                customer = it.getParcelable<Customer>("customer")!!
                updateData()
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("Creaeting Fragment $this")
        fView =  inflater.inflate(R.layout.list_fragment, container, false)
        val recyclerView = fView.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val view = fView.findViewById<RecyclerView>(R.id.recyclerview)
        // context!! requires the fragment to be attached, which is the case while onCreateView
        // runs.
        view.adapter =CustomerOrderListAdapter(context!!)
        // Loads again now that a CustomerOrderListAdapter is in place to receive the orders.
        updateData()

        return fView
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }
    override fun onDetach() {
        Timber.d("On Detach")
        super.onDetach()
    }

    override fun onPause() {
        Timber.d("On Pause")
        super.onPause()
    }

    override fun onResume() {
        val arg = arguments
        Timber.d("on resume $arg")
        arg?.let {
            if (it.containsKey("customer")) {
                // Re-reads the argument here so that each resume fetches a fresh order list.
                customer = it.getParcelable<Customer>("customer")!!
                updateData()
            }
        }
        super.onResume()
    }

    fun updateData() {
        launch {
            try {
                // Each element of the result goes through asJsonObject below, so every element
                // must be a JSON object.
                val response = TS.service.orders(customer.code)
                // Clears and refills the adapter's list in place, then calls notifyDataSetChanged
                // so every row redraws. If the adapter is not a CustomerOrderListAdapter, the list
                // is left untouched.
                fView.findViewById<RecyclerView>(R.id.recyclerview).run {
                    (adapter as? CustomerOrderListAdapter)?.let { adapter ->
                        adapter.getOrders().clear()
                        adapter.getOrders().addAll(response.map { it.asJsonObject })
                        adapter.notifyDataSetChanged()
                    }
                }

            }catch (e : IOException) {
                // Only IOException is caught here; after it is logged, the list keeps its previous
                // contents.
                Timber.e("NO INTERNET CONNECTION")
            }
        }
    }

}
