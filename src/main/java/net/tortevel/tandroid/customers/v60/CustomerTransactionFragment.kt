/*
 * Hosts a customer's transaction screen: a toolbar titled with the customer's name above tabs
 * backed by a ViewPager. newInstance passes the Customer as the "customer" Parcelable argument,
 * and onCreate restores it before onCreateView reads it. While the fragment is attached to
 * MainActivity, onAttach hides the bottom navigation and onDetach shows it again. The nested
 * adapter builds pages from the customer. Its count of 1 gives a single Orders tab holding a
 * CustomerOrderListFragment.
 */
package net.tortevel.tandroid.customers.v60

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.tools.destroy
import net.tortevel.tandroid.ui.DummyFragment
import timber.log.Timber

class CustomerTransactionFragment : androidx.fragment.app.Fragment(), CoroutineScope {
    /**
     * Combines the background dispatcher with job, which onDestroy cancels.
     */
    override val coroutineContext : CoroutineContext
    get() = Dispatchers.Default + job
    companion object {
        fun newInstance(customer: Customer): CustomerTransactionFragment {
            val bundle = Bundle()
            bundle.putParcelable("customer", customer)
            return CustomerTransactionFragment().apply {
                arguments = bundle
            }
        }
    }
    private val job = SupervisorJob()
    lateinit var customer : Customer

    override fun onAttach(context: Context) {
        // The type check leaves any host other than MainActivity unchanged.
        if (context is MainActivity) context.hideBottomNavigation()
        super.onAttach(context)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        val arg = arguments
        if (arg != null) {
            Timber.d("customer being retrieved")
            if (arg.containsKey("customer")) {

                // customer is lateinit and onCreateView reads it, so callers should create this
                // fragment through newInstance so that the key is present. The !! throws if the
                // stored value is null.
                customer = arg.getParcelable<Customer>("customer")!!
            }
        }
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("View is $this")
        val fView =  inflater.inflate(R.layout.customer_transactions, container, false)
        fView.findViewById<Toolbar>(R.id.toolbar).title = customer.name

        val pager = fView.findViewById<ViewPager>(R.id.pager)
        // childFragmentManager ties the page fragments to this fragment's lifecycle, since they
        // are nested inside it.
        pager.adapter = CustomerTransactionAdapter(customer, context!!, childFragmentManager)
        Timber.d("adapter = ${pager.adapter}")
        // Creates one tab per adapter page, each labelled by getPageTitle.
        fView.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
        fView.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Removing the adapter makes the pager release its current pages before navigation
            // goes back.
            pager.adapter = null
            activity?.onBackPressed()
        }
        return fView
    }
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }
    override fun onDestroyView() {
        Timber.d("On Destroy View")
        destroy()
        super.onDestroyView()
    }
    override fun onDetach() {
        (context as? MainActivity).let {
            it?.showBottomNavigation()
        }
        super.onDetach()
    }

    override fun onPause() {
        Timber.d("On Paused")
        super.onPause()
    }

    override fun onStop() {
        Timber.d("On Stopped")

        super.onStop()
    }

    /**
     * FragmentPagerAdapter keeps created page fragments in fm. getItem is called only when fm
     * holds no fragment yet for a position.
     */
    class CustomerTransactionAdapter(val customer: Customer, val context : Context, val fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // The pager requests only positions below this count, so with 1 only position 0, the
            // Orders page, is ever built.
            return 1
        }

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return when(position) {
                0 -> CustomerOrderListFragment.newInstance(customer)
                1 -> DummyFragment("Issues")
                else -> DummyFragment("Others")
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles have to match getItem's positions: 0 is Orders and 1 is Issues.
            return when(position) {
                1 -> "Issues"
                0 -> "Orders"
                else -> "Others"
            }
        }
    }
}
