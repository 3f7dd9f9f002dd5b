/*
 * A search screen: each change or submit in the toolbar's search field starts a background
 * coroutine that calls TS.service.query, then hops to the main thread to load any "customers"
 * array into the RecyclerView's adapter. onCreateView must run first, because it assigns the
 * lateinit views and adapter that search and showResults use. Every coroutine here shares one Job,
 * so cancelling it in onDestroy stops searches still pending.
 */
package net.tortevel.tandroid.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.R
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.service.TS
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class SearchFragment : Fragment(), CoroutineScope, SearchView.OnQueryTextListener {

    internal lateinit var view: View
    lateinit var toolbar: Toolbar
    lateinit var searchView : SearchView
    lateinit var customerResultAdapter: CustomerResultAdapter

    lateinit var customersRV : RecyclerView

    private val job = Job()

    /**
     * The Default dispatcher keeps the query off the main thread, and adding job ties each
     * launched coroutine to this fragment's lifetime.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private fun search(query :String){
        Timber.d("Searching for $query")
        launch {
            // Any exception from the query is caught and logged, so a failed search leaves the
            // shown results unchanged.
            try{
                showResults(TS.service.query(query))
            }catch (e: Exception){
                Timber.e(e)
                e.printStackTrace()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The same fragment instance, and so its job, is kept across configuration changes.
        retainInstance = true
        view = inflater.inflate(R.layout.search_fragment, container, false)
        toolbar = view.findViewById(R.id.toolbar)

        toolbar.inflateMenu(R.menu.menu_search_fragment)

        toolbar.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener true
        }

        // Expanding the action view opens the search field at once rather than showing only its
        // icon.
        searchView = toolbar.menu.findItem(R.id.search).apply {
            expandActionView()
        }.actionView as SearchView
        searchView.queryHint = "Search for"

        val context = context!!

        // The adapter starts empty; showResults replaces its entries later.
        customerResultAdapter = CustomerResultAdapter(context, ArrayList<Customer>())
        customersRV = view.findViewById<RecyclerView>(R.id.customer_results).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = customerResultAdapter
        }

        searchView.setOnQueryTextListener(this)

        return view
    }

    /**
     * Searching on every text change gives live results; an empty string is passed through to the
     * query as well.
     */
    override fun onQueryTextChange(newText: String): Boolean { search(newText); return true }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        return true
    }

    override fun onDestroy() {
        // Cancelling before super stops in-flight searches from reaching the adapter after
        // destruction.
        job.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // request focus to search view
        searchView.requestFocus()
    }

    fun showResults(results: JsonObject){
        // Adapter changes must happen on the main thread; a response without "customers" leaves
        // the list as it was.
        launch(Dispatchers.Main) {
            if(results.has("customers")){
                customerResultAdapter.setEntries(Customer.fromJSON(results.getAsJsonArray("customers")))
                customerResultAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        fun newInstance() = SearchFragment()
    }
}
