package net.tortevel.tandroid

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.d_2
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.l0
import androidx.fragment.app.Fragment
import androidx.lifecycle.d0

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics

import f.a.c.m_2

import j.w.g_2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.g0
import kotlinx.coroutines.launch
import kotlinx.coroutines.w0

import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.calls.CallCalendarFragment
import net.tortevel.tandroid.calls.CallListFragment
import net.tortevel.tandroid.calls.CallsViewModel
import net.tortevel.tandroid.calls.FirstCallFragment
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.customers.v60.CustomerInventoryEntry
import net.tortevel.tandroid.customers.v60.CustomerTransactionFragment
import net.tortevel.tandroid.items.ItemEntity
import net.tortevel.tandroid.items.ItemUnit
import net.tortevel.tandroid.location.LocationUpdateble
import net.tortevel.tandroid.messaging.MessagingFragment
import net.tortevel.tandroid.orders.SavedOrder
import net.tortevel.tandroid.orders.v60.OrderEntryFragment
import net.tortevel.tandroid.orders.v60.ReportFragment
import net.tortevel.tandroid.search.SearchFragment
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.settings.SettingsFragment
import net.tortevel.tandroid.tools.checkin
import net.tortevel.tandroid.tools.getLong
import net.tortevel.tandroid.tools.getString
import net.tortevel.tandroid.tools.reload
import net.tortevel.tandroid.tools.toFloatOrZero
import net.tortevel.tandroid.users.UserDailyWorkSystemFragment

/**
 * Serves as a coroutine scope for its own launch calls and can pass uncaught exceptions on to
 * defaultHandler.
 */
class MainActivity : d_2(), g0, Thread.UncaughtExceptionHandler {
    lateinit var bottomNavigationView: BottomNavigationView
    internal var toolbar: Toolbar? = null
    var hasBegunDay: Boolean = false
    private var require_first_call_checkin: Float = 0.toFloat()
    private var require_begin_day: Float = 0.toFloat()
    /**
     * Plain launch calls in this class run with this context, so they all share the single job
     * below.
     */
    override val coroutineContext: g_2
        get() = w0.a().plus(job)

    lateinit var locationProviderClient: com.google.android.gms.location.a
    lateinit var locationCallback: com.google.android.gms.location.b
    var lastLocation: Location? = null
    val locationUpdatebles = ArrayList<LocationUpdateble>()
    lateinit var defaultHandler: Thread.UncaughtExceptionHandler

    private val job = Job()
    /**
     * The three flags are checked on their own, in this order, so later ones win the view. With
     * BEGIN_DAY and END_DAY both set, the user panel is shown last. With FIRST_CALL also set, the
     * home view replaces it.
     */
    private fun checkinStatus(res: m_2) {
        if (res.E("BEGIN_DAY")) {
            TsekApp.setDayHasBegun()
            enableBottomNavigation(true)
            showHomeView()
        }

        if (res.E("END_DAY")) {
            TsekApp.setDayHasEnded()
            showUserPanel();
        }

        if (res.E("FIRST_CALL")) {
            TsekApp.enableCalls()
            enableBottomNavigation(true)
            showHomeView()
        }
    }

    /**
     * The user item is never disabled, so the user panel stays reachable after the day ends and
     * the other items are switched off.
     */
    private fun enableBottomNavigation(enabled: Boolean) {
        val menu = bottomNavigationView!!.menu
        val s = menu.size()
        for (i in 0..s - 1) {
            val item = menu.getItem(i)
            if (item.itemId == R.id.user)
                item.setEnabled(true)
            else
                item.setEnabled(enabled)
        }

    }

    private fun handleError(error: Throwable) {
        Toast.makeText(this, "Failed to save customer.", Toast.LENGTH_LONG).show()
    }

    fun refreshCallsFragments(intent: Intent) {
        var fragment: Fragment? = supportFragmentManager.X("call_list")
        if (fragment != null)
            (fragment as CallListFragment).setCalls(Call.today())

        fragment = supportFragmentManager.X("first_call")
        if (fragment != null)
            (fragment as FirstCallFragment).updateCalls(Call.first())
    }

    fun enableLocationPermission(view: View) {
        val appContext = applicationContext
        if (androidx.core.content.a.a(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.a.r(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        0)
            }
        }
    }

    fun hideBottomNavigation() {
        bottomNavigationView!!.visibility = View.GONE
    }

    fun loadSettings() {
        require_first_call_checkin = TsekApp.getCompanySetting("require_first_call_checkin").toFloatOrZero()
        require_begin_day = TsekApp.getCompanySetting("require_begin_day").toFloatOrZero()

        // A require_begin_day of 0 makes hasBegunDay true whatever the stored day state is. Any
        // other value defers to TsekApp.hasBegunDay().
        hasBegunDay = (require_begin_day == 0.0f || TsekApp.hasBegunDay())
    }

    fun logout(view: View) {
        // The login screen opens even when logout throws, because the exception is caught before
        // the intent is built.
        GlobalScope.launch(w0.c()) {
            try {
                TsekApp.logout()
                val resp = TS.service.logout()
            } catch (ex: Exception) {
                p.a.a.c(ex)
            }

            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK drops the current task, so Back from the login
            // screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        p.a.a.a("req code : " + requestCode + " intent : " + data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mTracker = FirebaseAnalytics.getInstance(getBaseContext())
        mTracker.setCurrentScreen(this, MainActivity::class.java.simpleName, MainActivity::class.java.simpleName)

        val model = d0.a(this).a(CallsViewModel::class.java)
        // Settings are loaded before showHomeView runs at the end of onCreate, which reads
        // require_begin_day, require_first_call_checkin and hasBegunDay.
        loadSettings()
        startLocationUpdates()

        setContentView(R.layout.main_bottom_navigation_view)
        bottomNavigationView = findViewById(R.id.bottom_navigation) as BottomNavigationView

        bottomNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.d_2 {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                p.a.a.a("backstack coount : " + supportFragmentManager.b0())

                // Repeats until supportFragmentManager.b0() returns 0 before the new panel is
                // chosen.
                while (supportFragmentManager.b0() > 0)
                    supportFragmentManager.F0()

                when (item.itemId) {
                    R.id.bottom_home -> {
                        showHomeView()

                    }
                    R.id.calendar -> {
                        showCalendarPanel()

                    }
                    R.id.messaging -> {
                        showMessagePanel()

                    }
                    R.id.schedule -> {
                        showSchedule()

                    }
                    R.id.user -> {
                        showUserPanel()

                    }
                }
                // Returning true for every item, including unmatched ids, marks the tapped item as
                // selected.
                return true
            }
        })

        if (androidx.core.content.a.a(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.a.r(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
        syncData()
        showHomeView()
    }

    override fun onDestroy() {
        super.onDestroy()

        p.a.a.d("TA").a("main is being destroyed")
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener(null)
            toolbar!!.setOnMenuItemClickListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        p.a.a.a("Permissions")
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so that changed company settings affect the next showHomeView.
        loadSettings()
        startLocationUpdates()
    }

    override fun onStart() {
        super.onStart()
        p.a.a.a("main on start")
        val filter = IntentFilter("net.tortevel.tandroid.CUSTOMER_HOLD")
        filter.addAction("net.tortevel.tandroid.CUSTOMER_RELEASE")

        // Paired with the call in onStop that takes the same mReceiver.
        e.q.a.a.b(this).c(mReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        e.q.a.a.b(this).e(mReceiver)
    }

    fun registerLocationUpdate(update: LocationUpdateble) {
        // The contains check keeps each listener in the list once, so a repeat registration does
        // not cause a second updateLocation per result.
        if (!locationUpdatebles.contains(update)) {
            locationUpdatebles.add(update)
        }
    }

    fun resumeOrder(call: Call, order: SavedOrder) {
        val fragment = OrderEntryFragment()
        val bundle = Bundle()
        // Same arguments as startNewOrder, plus saved_order.
        bundle.putLong("call_id", call.id)
        bundle.putParcelable("call", call)
        bundle.putParcelable("saved_order", order)
        fragment.arguments = bundle
        hideBottomNavigation()

        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, fragment)
        transaction.g("order_entry_" + call.customer)
        transaction.j()
    }

    fun showBottomNavigation() {
        bottomNavigationView!!.visibility = View.VISIBLE
    }

    fun showCallsView() {
        val fragment = supportFragmentManager.X("CALL_LIST_FRAGMENT") as CallListFragment?
        p.a.a.a("fragment " + fragment)
        // A new CallListFragment is also created when one exists but is not visible.
        if (fragment == null || !fragment.isVisible) {
            val transaction = supportFragmentManager.i()
            transaction.r(R.id.main_content, CallListFragment(), "CALL_LIST_FRAGMENT")
            transaction.j()
        } else {
            p.a.a.a("backstack = " + supportFragmentManager.b0())
            reload(fragment)
        }
    }

    fun showCustomerTransaction(customer: Customer) {
        p.a.a.a("beginning show transaction for " + customer.code + " - " + customer.name)
        val fragment = CustomerTransactionFragment.newInstance(customer)

        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, fragment)
        transaction.g("CUSTOMER_TRANSACTION_" + customer.code)
        transaction.j()
    }

    fun showFirstCallView() {
        val fragment = supportFragmentManager.X("FIRST_CALL_FRAGMENT") as FirstCallFragment?

        if (fragment == null) {
            val transaction = supportFragmentManager.i()
            transaction.r(R.id.main_content, FirstCallFragment(), "FIRST_CALL_FRAGMENT")
            transaction.i()
        } else {
            reload(fragment)
        }
    }

    fun showHomeView() {
        // Example: with both settings at 1, calls not enabled and the day begun, the first-call
        // view is shown. If the day has not begun, the user panel is shown whatever the settings
        // are. With both settings at 0 and the day begun, the call list is shown.
        if ((require_begin_day != 0f && require_first_call_checkin != 0f && !TsekApp.isCallsEnabled()) || !hasBegunDay) {
            //Showing first call checkin
            if (require_first_call_checkin > 0.0f && hasBegunDay) {
                showFirstCallView()
            } else {
                showUserPanel()
            }
        } else {
            //Showing Calls;
            showCallsView()
        }
    }

    fun showInventoryEntry(view: View, call: Call) {
        val fragment = CustomerInventoryEntry()
        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, fragment)
        transaction.g("CUSTOMER_INVENTORY_" + call.customer_code)
        transaction.j()
    }

    fun showSavedOrders(view: View, call: Call) {
        launch {
            val list = TsekApp.db!!.savedOrders().getSavedOrders(call.id)

            // Only exactly one saved order is resumed directly. Zero or several go to the popup,
            // which has no entries when the list is empty.
            if (list.size == 1) {
                launch(w0.c()) { resumeOrder(call, list.first()) }
            } else {
                // Create a new popup menu with the anchor
                val popup = l0(this@MainActivity, view)

                for (order in list) {
                    p.a.a.a(order.toString() + " " + order.name)
                    popup.a().add(order.name).
                            setOnMenuItemClickListener(
                                    {
                                        resumeOrder(call, order)
                                        true
                                    }
                            )
                }
                launch(w0.c()) { popup.b() }
            }
        }
    }

    fun showSettingsPanel(view: View) {
        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, SettingsFragment())
        transaction.g("settings_panel")
        transaction.j()
    }

    fun startEndDay(view: View) {
        p.a.a.a("has begun day " + hasBegunDay)
        p.a.a.a("has ended day " + TsekApp.hasEndedDay())
        // With require_begin_day at 0, hasBegunDay is already true, but this branch still runs
        // until TsekApp records the day as begun.
        if (!TsekApp.hasBegunDay()) {
            //Begining Day
            p.a.a.a("Beginnig Day")
            // The BEGIN_DAY checkin runs only when a location is known. Otherwise the log shows
            // null and the day still begins.
            p.a.a.a("Beginnig Day at " + if (lastLocation != null) checkin(lastLocation!!, "BEGIN_DAY") else null)

            TsekApp.setDayHasBegun()
            loadSettings()
            enableBottomNavigation(true)
            showHomeView()
        } else if (hasBegunDay) {
            //Ending Day
            if (!TsekApp.hasEndedDay() && lastLocation != null) {
                checkin(lastLocation!!, "END_DAY")
            }

            p.a.a.a("Ending Day")
            TsekApp.setDayHasEnded()
            enableBottomNavigation(false)
            showUserPanel()
        }
    }

    /**
     * Called from both onCreate and onResume, so locationCallback is rebuilt on each call.
     * stopLocationUpdates passes whichever callback is current at that point.
     */
    fun startLocationUpdates() {
        val permissionCheck = androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            locationCallback = object : com.google.android.gms.location.b() {
                override fun onLocationAvailability(availability: LocationAvailability?) {
                    super.onLocationAvailability(availability)
                }

                override fun onLocationResult(locationResult: LocationResult?) {
                    val result = locationResult?.k()
                    // null when the result is null or holds no locations. Listeners receive that
                    // null too.
                    lastLocation = result?.lastOrNull()

                    // A fragment that is visible, implements LocationUpdateble and is also
                    // registered receives each location twice.
                    for (fragment in supportFragmentManager.g0().filter { it.isVisible && it is LocationUpdateble }) {
                        (fragment as LocationUpdateble).updateLocation(lastLocation)
                    }

                    for (fragment in locationUpdatebles) {
                        fragment.updateLocation(lastLocation)
                    }
                }
            }

            //We have permission
            locationProviderClient = com.google.android.gms.location.d_2.a(this)
            //Locating user
            val mLocationRequest = LocationRequest()
            mLocationRequest.E(LocationRequest.PRIORITY_HIGH_ACCURACY)
            mLocationRequest.m(1000)
            // 10 * 1000 is 10,000.
            mLocationRequest.r((10 * 1000).toLong())

            locationProviderClient.n(mLocationRequest, locationCallback, null)
        } else if (androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.a.r(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    0)
        }
    }

    fun startNewOrder(call: Call) {
        val fragment = OrderEntryFragment()
        val bundle = Bundle()
        bundle.putLong("call_id", call.id)
        bundle.putParcelable("call", call)
        fragment.arguments = bundle
        hideBottomNavigation()

        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, fragment)
        transaction.g("order_entry_" + call.customer)
        transaction.j()
    }

    fun stopLocationUpdates() {
        // locationProviderClient and locationCallback are assigned only when this permission was
        // granted. Reading an unassigned lateinit throws UninitializedPropertyAccessException, so
        // the same check guards them.
        if (androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationProviderClient.m(locationCallback)
    }

    fun sync(view: View) {
        syncData(TsekApp.lastSyncedDate, view)
    }

    @JvmOverloads
    fun syncData(since: Long = TsekApp.lastSyncedDate, view: View? = null) {
        val snackbar = Snackbar.W(if (view != null) view else bottomNavigationView!!, "Syncing Data", Snackbar.LENGTH_INDEFINITE)
        launch(w0.c()) { snackbar.M() }

        launch {
            try {
                val result = TS.service.sync(since) as m_2
                val content = result.D("content")

                val tmpItems = content.C("items")
                val items = ArrayList<ItemEntity>()
                val units = ArrayList<ItemUnit>()
                for (tmpItem in tmpItems) {
                    val code: String = getString(tmpItem, "code")
                    val name: String = getString(tmpItem, "name")
                    val brand: String = getString(tmpItem, "brand")
                    val category: String = getString(tmpItem, "category")
                    val supplier: String = getString(tmpItem, "supplier")

                    items.add(ItemEntity(code, name, brand, category, supplier))
                    for (unit in tmpItem.n().C("um")) {
                        val u = unit.n()
                        units.add(
                                ItemUnit(
                                        getString(tmpItem, "code"),
                                        getString(u, "barcode"),
                                        getString(u, "unit"),
                                        u.B("conversion").i(),
                                        u.B("price").i()
                                )
                        )
                    }
                }

                val calls = content.C("calls")

                val db = TsekApp.db

                if (since == 0L) {
                    db!!.calls().clear()
                    db.customers().clear()
                    db.items().clear()
                }

                db!!.items().insertAllItems(items)
                db.items().insertAllUnits(units)

                // Each call saves its customer first, then the call itself.
                for (jsonCall in calls) {
                    p.a.a.a("call " + jsonCall.n().B("call_id") + " customer " + jsonCall.n().B("customer_info"))
                    if (jsonCall.n().B("customer_info").s()) continue

                    val customer = Customer.fromJSON(jsonCall.n().B("customer_info").n())
                    customer.save()

                    val call = Call.fromJSON(jsonCall.n())
                    call.save()
                }

                // Stored only after every insert has succeeded. If anything throws, lastSyncedDate
                // keeps its old value and the next sync starts from there.
                TsekApp.lastSyncedDate = result.getLong("timestamp")

                refreshCallsFragments(Intent())
                snackbar.s()
            } catch (ex: Exception) {
                p.a.a.c(ex)
            } finally {
                // The finally block runs on both success and failure, so this also happens when
                // the sync throws.
                launch(w0.c()) { snackbar.s() }
            }
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            p.a.a.a("intent " + intent)
            // action!! throws NullPointerException for an intent that has no action.
            p.a.a.a("Broadcast Intent received " + action!!)
            when (action) {
                "net.tortevel.tandroid.NEW_CALL" -> {
                    updateCallsFragment(intent)
                }

                "net.tortevel.tandroid.CUSTOMER_RELEASE",
                "net.tortevel.tandroid.CUSTOMER_HOLD" -> {
                    refreshCallsFragments(intent)
                    updateItemsAction(intent)
                }

                "net.tortevel.tandroid.ITEM_UPDATED" -> {
                }

                "net.tortevel.tandroid.SETTINGS_UPDATED" -> {
                    loadSettings()
                }
            }
        }
    }

    private fun showCalendarPanel() {
        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, CallCalendarFragment())
        transaction.j()
    }

    private fun showMessagePanel() {
        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, MessagingFragment())
        transaction.i()
    }

    private fun showSchedule() {
        if (supportFragmentManager.X(ReportFragment.TAG) as ReportFragment? == null) {
            val transaction = supportFragmentManager.i()
            transaction.r(R.id.main_content, ReportFragment(), ReportFragment.TAG)
            transaction.i()
        }

    }

    private fun showSearchPanel() {

        val transaction = supportFragmentManager.i()
        transaction.q(R.id.main_content, SearchFragment.newInstance())
        transaction.j()
    }

    private fun showUserPanel() {
        val fragment = supportFragmentManager.X("user_dws_fragment") as UserDailyWorkSystemFragment?

        if (fragment == null) {
            val transaction = supportFragmentManager.i()
            transaction.r(R.id.main_content, UserDailyWorkSystemFragment(), "user_dws_fragment")
            transaction.j()
        } else {
            reload(fragment)
        }
    }

    private fun updateCallsFragment(intent: Intent) {
        var fragment: Fragment? = supportFragmentManager.X("CALL_LIST_FRAGMENT") as CallListFragment?
        if (fragment != null) reload(fragment)
        fragment = supportFragmentManager.X("FIRST_CALL_FRAGMENT") as FirstCallFragment?
        if (fragment != null) reload(fragment)
    }

    private fun updateItemsAction(intent: Intent) {
        if (intent.hasExtra("item")) {
            for (fragment in supportFragmentManager.g0()) {
                if (fragment is OrderEntryFragment) {
                    if (fragment.isVisible) {

                    }
                }
            }
        }
    }

    /**
     * defaultHandler must be assigned before this handler is installed. An unassigned lateinit
     * throws here and hides the original exception.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        p.a.a.b("Uncaught exception " + thread)
        p.a.a.b("Uncaught exception " + ex)

        defaultHandler!!.uncaughtException(thread, ex)
    }
}
