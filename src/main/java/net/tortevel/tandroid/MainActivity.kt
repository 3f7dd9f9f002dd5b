/*
 * Hosts the app's main screen: a bottom navigation bar above a single content area, whose
 * fragments it swaps in and out. onCreate loads company settings, starts location updates, wires
 * the navigation listener, starts a data sync and then picks a home screen. That choice depends on
 * the begin-day and first-call settings and on the day state kept by TsekApp. Location fixes are
 * passed to visible fragments that implement LocationUpdateble and to registered listeners. Local
 * broadcasts, received only between onStart and onStop, refresh the call lists or reload settings.
 * syncData writes server items, customers and calls to the database and then refreshes the call
 * fragments.
 */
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

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics

import com.google.gson.JsonObject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber

/**
 * Acts as its own coroutine scope, so a plain launch runs on Dispatchers.Default and needs
 * launch(Dispatchers.Main) before touching views. As an uncaught-exception handler, it logs the
 * thread and error and then hands them to defaultHandler.
 */
class MainActivity : AppCompatActivity(), CoroutineScope, Thread.UncaughtExceptionHandler {
    lateinit var bottomNavigationView: BottomNavigationView
    internal var toolbar: Toolbar? = null
    /**
     * Recomputed by loadSettings: true when begin-day is not required (setting is 0) or TsekApp
     * reports the day as begun. startEndDay and showHomeView read it.
     */
    var hasBegunDay: Boolean = false
    /**
     * Parsed from the company setting. showHomeView treats any nonzero value as required in its
     * outer test, but only a value above 0 selects the first-call screen.
     */
    private var require_first_call_checkin: Float = 0f
    private var require_begin_day: Float = 0f
    /**
     * A getter, so job is read on each access and declaring it later in the class does no harm.
     * Cancelling job in onDestroy cancels every coroutine launched through this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default.plus(job)

    lateinit var locationProviderClient: com.google.android.gms.location.FusedLocationProviderClient
    lateinit var locationCallback: com.google.android.gms.location.LocationCallback
    /**
     * Newest fix from the most recent location batch, or null until one arrives. startEndDay needs
     * it before it can send a check-in.
     */
    var lastLocation: Location? = null
    /**
     * Extra listeners told of every fix, on top of the visible fragments. registerLocationUpdate
     * adds each listener only once.
     */
    val locationUpdatebles = ArrayList<LocationUpdateble>()
    lateinit var defaultHandler: Thread.UncaughtExceptionHandler

    private val job = Job()
    /**
     * Each key is checked on its own, so one response can run several branches in order. For
     * example, BEGIN_DAY plus FIRST_CALL calls showHomeView twice, and END_DAY shows the user
     * panel.
     */
    private fun checkinStatus(res: JsonObject) {
        if (res.has("BEGIN_DAY")) {
            TsekApp.setDayHasBegun()
            enableBottomNavigation(true)
            showHomeView()
        }

        if (res.has("END_DAY")) {
            TsekApp.setDayHasEnded()
            showUserPanel();
        }

        if (res.has("FIRST_CALL")) {
            TsekApp.enableCalls()
            enableBottomNavigation(true)
            showHomeView()
        }
    }

    /**
     * The user item always stays enabled, so the user panel can still be reached to begin the day
     * when everything else is switched off. With an empty menu the range 0..-1 is empty and
     * nothing runs.
     */
    private fun enableBottomNavigation(enabled: Boolean) {
        val menu = bottomNavigationView.menu
        for (i in 0..menu.size() - 1) {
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

    /**
     * The intent is not read. Each call fragment is updated only if its tag is found, and it is
     * given fresh data from Call.today() or Call.first(). The casts assume each tag always belongs
     * to that fragment type.
     */
    fun refreshCallsFragments(intent: Intent) {
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag("CALL_LIST_FRAGMENT")
        if (fragment != null)
            (fragment as CallListFragment).setCalls(Call.today())

        fragment = supportFragmentManager.findFragmentByTag("FIRST_CALL_FRAGMENT")
        if (fragment != null)
            (fragment as FirstCallFragment).updateCalls(Call.first())
    }

    /**
     * Asks for fine location only when both the application context and the activity lack it. It
     * uses request code 0, the same code as the storage request, which is fine because
     * onRequestPermissionsResult only logs.
     */
    fun enableLocationPermission(view: View) {
        val appContext = applicationContext
        if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        0)
            }
        }
    }

    fun hideBottomNavigation() {
        bottomNavigationView.visibility = View.GONE
    }

    /**
     * Settings go through toFloatOrZero, and any value other than 0 counts as required. For
     * example, with require_begin_day at 0, hasBegunDay becomes true whatever day state is stored.
     */
    fun loadSettings() {
        require_first_call_checkin = TsekApp.getCompanySetting("require_first_call_checkin").toFloatOrZero()
        require_begin_day = TsekApp.getCompanySetting("require_begin_day").toFloatOrZero()

        hasBegunDay = (require_begin_day == 0.0f || TsekApp.hasBegunDay())
    }

    /**
     * Runs in GlobalScope on the main thread, so cancelling job does not stop it. TsekApp.logout
     * sits in the finally block and runs even when TS.service.logout throws; that exception is
     * logged and the switch to LoginActivity still happens.
     */
    fun logout(view: View) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val resp = try { TS.service.logout() } finally { TsekApp.logout() }
            } catch (ex: Exception) {
                Timber.e(ex)
            }

            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to this screen
            // after logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("req code : " + requestCode + " intent : " + data)
    }

    /**
     * Order matters here. loadSettings must run before showHomeView reads the flags, and
     * bottomNavigationView must be assigned before syncData, which anchors its snackbar to that
     * view when no view is passed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mTracker = FirebaseAnalytics.getInstance(getBaseContext())
        mTracker.setCurrentScreen(this, MainActivity::class.java.simpleName, MainActivity::class.java.simpleName)

        val model = ViewModelProviders.of(this).get(CallsViewModel::class.java)
        loadSettings()
        startLocationUpdates()

        setContentView(R.layout.main_bottom_navigation_view)
        bottomNavigationView = findViewById(R.id.bottom_navigation)

        bottomNavigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                Timber.d("backstack coount : " + supportFragmentManager.backStackEntryCount)

                // Repeats until supportFragmentManager.backStackEntryCount returns 0 before the new panel is
                // chosen.
                while (supportFragmentManager.backStackEntryCount > 0)
                    supportFragmentManager.popBackStackImmediate()

                // Each tab replaces the content area. The back stack is already empty at this
                // point, so an order or settings screen cannot stay behind the new panel.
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
                // Returning true makes the tapped item show as selected.
                return true
            }
        })

        // Only the write permission is checked, but read and write are requested together, under
        // request code 0.
        if (androidx.core.content.ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
        // With no arguments, the sync starts from TsekApp.lastSyncedDate and anchors its snackbar
        // to the navigation bar.
        syncData()
        showHomeView()
    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.tag("TA").d("main is being destroyed")
        // Cancels syncData and showSavedOrders coroutines still running in this scope. The toolbar
        // listeners are cleared so they no longer point at this activity.
        job.cancel()
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener(null)
            toolbar!!.setOnMenuItemClickListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: updates stop while the activity is in the background and restart
        // when it comes back.
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d("Permissions")
    }

    override fun onResume() {
        super.onResume()
        // Settings are read again on each resume, so a change made while paused affects the next
        // showHomeView.
        loadSettings()
        startLocationUpdates()
    }

    override fun onStart() {
        super.onStart()
        Timber.d("main on start")
        // The receiver is registered here and removed in onStop, so broadcasts sent while the
        // activity is stopped are never seen.
        val filter = IntentFilter("net.tortevel.tandroid.CUSTOMER_HOLD")
        filter.addAction("net.tortevel.tandroid.CUSTOMER_RELEASE")
        filter.addAction("net.tortevel.tandroid.NEW_CALL")
        filter.addAction("net.tortevel.tandroid.ITEM_UPDATED")
        filter.addAction("net.tortevel.tandroid.SETTINGS_UPDATED")

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
    }

    /**
     * contains relies on equals, so the same listener is never added twice.
     */
    fun registerLocationUpdate(update: LocationUpdateble) {
        if (!locationUpdatebles.contains(update)) {
            locationUpdatebles.add(update)
        }
    }

    /**
     * Same as startNewOrder, except the saved order is also passed in the arguments. The bottom
     * bar is hidden and the screen goes on the back stack under the call's customer.
     * commitAllowingStateLoss lets this run from the popup or a coroutine even after state is
     * saved.
     */
    fun resumeOrder(call: Call, order: SavedOrder) {
        val fragment = OrderEntryFragment()
        val bundle = Bundle()
        bundle.putLong("call_id", call.id)
        bundle.putParcelable("call", call)
        bundle.putParcelable("saved_order", order)
        fragment.arguments = bundle
        hideBottomNavigation()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, fragment)
        transaction.addToBackStack("order_entry_" + call.customer)
        transaction.commitAllowingStateLoss()
    }

    fun showBottomNavigation() {
        bottomNavigationView.visibility = View.VISIBLE
    }

    /**
     * A visible call list is reloaded in place. Otherwise a new one replaces the content area
     * under its tag, without a back-stack entry.
     */
    fun showCallsView() {
        val fragment = supportFragmentManager.findFragmentByTag("CALL_LIST_FRAGMENT") as CallListFragment?
        Timber.d("fragment " + fragment)
        if (fragment == null || !fragment.isVisible) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_content, CallListFragment(), "CALL_LIST_FRAGMENT")
            transaction.commitAllowingStateLoss()
        } else {
            Timber.d("backstack = " + supportFragmentManager.backStackEntryCount)
            fragment.reload()
        }
    }

    /**
     * The back-stack entry is named after the customer code, so Back returns to the screen that
     * was shown before.
     */
    fun showCustomerTransaction(customer: Customer) {
        Timber.d("beginning show transaction for " + customer.code + " - " + customer.name)
        val fragment = CustomerTransactionFragment.newInstance(customer)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, fragment)
        transaction.addToBackStack("CUSTOMER_TRANSACTION_" + customer.code)
        transaction.commitAllowingStateLoss()
    }

    /**
     * An existing first-call fragment is reloaded even when it is not visible, unlike
     * showCallsView, which also checks visibility.
     */
    fun showFirstCallView() {
        val fragment = supportFragmentManager.findFragmentByTag("FIRST_CALL_FRAGMENT") as FirstCallFragment?

        if (fragment == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_content, FirstCallFragment(), "FIRST_CALL_FRAGMENT")
            transaction.commit()
        } else {
            fragment.reload()
        }
    }

    /**
     * Example: both settings are 1, the day has begun and calls are not enabled, so the outer test
     * holds and the first-call view is shown. If the day has not begun, the user panel is shown
     * instead. If require_begin_day is 0, hasBegunDay is true and the first clause fails, so the
     * call list is shown.
     */
    fun showHomeView() {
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

    /**
     * The fragment gets no arguments; the call's customer_code only names the back-stack entry.
     */
    fun showInventoryEntry(view: View, call: Call) {
        val fragment = CustomerInventoryEntry()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, fragment)
        transaction.addToBackStack("CUSTOMER_INVENTORY_" + call.customer_code)
        transaction.commitAllowingStateLoss()
    }

    /**
     * The saved-order query runs on Dispatchers.Default. Exactly one saved order resumes at once.
     * Any other count builds a popup with one entry per order, and picking an entry resumes that
     * order. The popup is shown on the main thread.
     */
    fun showSavedOrders(view: View, call: Call) {
        launch {
            val list = TsekApp.db.savedOrders().getSavedOrders(call.id)

            if (list.size == 1) {
                launch(Dispatchers.Main) { resumeOrder(call, list.first()) }
            } else {
                // Create a new popup menu with the anchor
                val popup = PopupMenu(this@MainActivity, view)

                for (order in list) {
                    Timber.d(order.toString() + " " + order.name)
                    popup.menu.add(order.name).
                            setOnMenuItemClickListener(
                                    {
                                        resumeOrder(call, order)
                                        true
                                    }
                            )
                }
                launch(Dispatchers.Main) { popup.show() }
            }
        }
    }

    /**
     * Put on the back stack, so Back returns from settings to the previous panel.
     */
    fun showSettingsPanel(view: View) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, SettingsFragment())
        transaction.addToBackStack("settings_panel")
        transaction.commitAllowingStateLoss()
    }

    /**
     * If TsekApp says the day has not begun, the day begins. Otherwise, if hasBegunDay is true,
     * the day ends. loadSettings runs after setDayHasBegun so that hasBegunDay is updated before
     * showHomeView picks a screen.
     */
    fun startEndDay(view: View) {
        Timber.d("has begun day " + hasBegunDay)
        Timber.d("has ended day " + TsekApp.hasEndedDay())
        if (!TsekApp.hasBegunDay()) {
            //Begining Day
            Timber.d("Beginnig Day")
            // The BEGIN_DAY check-in runs inside this log expression, so it only happens when a
            // location is known.
            Timber.d("Beginnig Day at " + if (lastLocation != null) lastLocation!!.checkin("BEGIN_DAY") else null)

            TsekApp.setDayHasBegun()
            loadSettings()
            enableBottomNavigation(true)
            showHomeView()
        } else if (hasBegunDay) {
            //Ending Day
            if (!TsekApp.hasEndedDay() && lastLocation != null) {
                // End-day check-in is sent only once per day and only with a known location. The
                // day is still marked ended without one.
                lastLocation!!.checkin("END_DAY")
            }

            Timber.d("Ending Day")
            TsekApp.setDayHasEnded()
            enableBottomNavigation(false)
            showUserPanel()
        }
    }

    /**
     * Runs from both onCreate and onResume; each call builds a new callback and a new client. High
     * accuracy, a 10-second interval and a 1-second fastest interval control how often
     * onLocationResult fires. A null looper delivers callbacks on the calling thread, here the
     * main thread, so fragments can be updated directly.
     */
    fun startLocationUpdates() {
        val permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // onCreate and onResume both come here: the callback of the earlier call stops before a new one starts
            if (::locationCallback.isInitialized) locationProviderClient.removeLocationUpdates(locationCallback)
            locationCallback = object : com.google.android.gms.location.LocationCallback() {
                override fun onLocationAvailability(availability: LocationAvailability?) {
                    super.onLocationAvailability(availability)
                }

                // The last entry of the batch is the newest fix; a null result sets lastLocation
                // to null. A fragment that is both visible and registered gets two calls per
                // result.
                override fun onLocationResult(locationResult: LocationResult?) {
                    val result = locationResult?.locations
                    lastLocation = result?.lastOrNull()

                    for (fragment in supportFragmentManager.fragments.filter { it.isVisible && it is LocationUpdateble }) {
                        (fragment as LocationUpdateble).updateLocation(lastLocation)
                    }

                    for (fragment in locationUpdatebles) {
                        fragment.updateLocation(lastLocation)
                    }
                }
            }

            //We have permission
            locationProviderClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this)
            //Locating user
            val mLocationRequest = LocationRequest()
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            mLocationRequest.setFastestInterval(1000)
            mLocationRequest.setInterval((10 * 1000).toLong())

            locationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, null)
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, the system dialog pauses the activity. The onResume that
            // follows calls this method again and starts updates if access was granted.
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    0)
        }
    }

    /**
     * The bottom bar is hidden while the order screen is shown, and Back returns through the named
     * back-stack entry.
     */
    fun startNewOrder(call: Call) {
        val fragment = OrderEntryFragment()
        val bundle = Bundle()
        bundle.putLong("call_id", call.id)
        bundle.putParcelable("call", call)
        fragment.arguments = bundle
        hideBottomNavigation()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, fragment)
        transaction.addToBackStack("order_entry_" + call.customer)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Uses the same permission check as startLocationUpdates, so updates are removed only when
     * they could have been started.
     */
    fun stopLocationUpdates() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationProviderClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Anchors the progress snackbar to the tapped view and resumes from the last sync time.
     */
    fun sync(view: View) {
        syncData(TsekApp.lastSyncedDate, view)
    }

    @JvmOverloads
    fun syncData(since: Long = TsekApp.lastSyncedDate, view: View? = null) {
        val snackbar = Snackbar.make(if (view != null) view else bottomNavigationView, "Syncing Data", Snackbar.LENGTH_INDEFINITE)
        launch(Dispatchers.Main) { snackbar.show() }

        launch {
            try {
                val result = TS.service.sync(since)
                val content = result.getAsJsonObject("content")

                val jsonItems = content.getAsJsonArray("items")
                val items = ArrayList<ItemEntity>()
                val units = ArrayList<ItemUnit>()
                for (jsonItem in jsonItems) {
                    val code: String = jsonItem.getString("code")
                    val name: String = jsonItem.getString("name")
                    val brand: String = jsonItem.getString("brand")
                    val category: String = jsonItem.getString("category")
                    val supplier: String = jsonItem.getString("supplier")

                    items.add(ItemEntity(code, name, brand, category, supplier))
                    // Each entry of the item's um array becomes one ItemUnit, keyed by the parent
                    // item's code, with conversion and price read as BigDecimal.
                    for (unit in jsonItem.asJsonObject.getAsJsonArray("um")) {
                        val unitJson = unit.asJsonObject
                        units.add(
                                ItemUnit(
                                        jsonItem.getString("code"),
                                        unitJson.getString("barcode"),
                                        unitJson.getString("unit"),
                                        unitJson.get("conversion").asBigDecimal,
                                        unitJson.get("price").asBigDecimal
                                )
                        )
                    }
                }

                val calls = content.getAsJsonArray("calls")

                val db = TsekApp.db

                if (since == 0L) {
                    db.calls().clear()
                    db.customers().clear()
                    db.items().clear()
                }

                db.items().insertAllItems(items)
                db.items().insertAllUnits(units)

                for (jsonCall in calls) {
                    Timber.d("call " + jsonCall.asJsonObject.get("call_id") + " customer " + jsonCall.asJsonObject.get("customer_info"))
                    // A call with a null customer_info is skipped entirely: neither the customer
                    // nor the call is saved.
                    if (jsonCall.asJsonObject.get("customer_info").isJsonNull) continue

                    val customer = Customer.fromJSON(jsonCall.asJsonObject.get("customer_info").asJsonObject)
                    customer.save()

                    val call = Call.fromJSON(jsonCall.asJsonObject)
                    call.save()
                }

                // Saved only after every write succeeds. An exception earlier leaves the old
                // timestamp, so the next sync asks again from the same point.
                TsekApp.lastSyncedDate = result.getLong("timestamp")

                // Call lists are refreshed on the main thread once the database holds the new
                // calls.
                launch(Dispatchers.Main) { refreshCallsFragments(Intent()) }
                snackbar.dismiss()
            } catch (ex: Exception) {
                Timber.e(ex)
            } finally {
                launch(Dispatchers.Main) { snackbar.dismiss() }
            }
        }
    }

    /**
     * NEW_CALL reloads the call fragments. CUSTOMER_HOLD and CUSTOMER_RELEASE push fresh call
     * data, then pass the intent to updateItemsAction. SETTINGS_UPDATED rereads the company
     * settings, and ITEM_UPDATED does nothing.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            Timber.d("intent " + intent)
            Timber.d("Broadcast Intent received " + action!!)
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
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, CallCalendarFragment())
        transaction.commitAllowingStateLoss()
    }

    private fun showMessagePanel() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, MessagingFragment())
        transaction.commit()
    }

    /**
     * If a ReportFragment is already attached under its tag, nothing is replaced, so tapping the
     * tab again keeps the current report.
     */
    private fun showSchedule() {
        if (supportFragmentManager.findFragmentByTag(ReportFragment.TAG) as ReportFragment? == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_content, ReportFragment(), ReportFragment.TAG)
            transaction.commit()
        }

    }

    private fun showSearchPanel() {

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_content, SearchFragment.newInstance())
        transaction.commitAllowingStateLoss()
    }

    /**
     * The existing user fragment is reloaded when found by tag; otherwise a new one is added under
     * that tag.
     */
    private fun showUserPanel() {
        val fragment = supportFragmentManager.findFragmentByTag("user_dws_fragment") as UserDailyWorkSystemFragment?

        if (fragment == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_content, UserDailyWorkSystemFragment(), "user_dws_fragment")
            transaction.commitAllowingStateLoss()
        } else {
            fragment.reload()
        }
    }

    /**
     * Unlike refreshCallsFragments, this asks each fragment to reload itself instead of passing it
     * new call lists.
     */
    private fun updateCallsFragment(intent: Intent) {
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag("CALL_LIST_FRAGMENT") as CallListFragment?
        if (fragment != null) fragment.reload()
        fragment = supportFragmentManager.findFragmentByTag("FIRST_CALL_FRAGMENT") as FirstCallFragment?
        if (fragment != null) fragment.reload()
    }

    private fun updateItemsAction(intent: Intent) {
        if (intent.hasExtra("item")) {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is OrderEntryFragment) {
                    if (fragment.isVisible) {

                    }
                }
            }
        }
    }

    /**
     * defaultHandler is lateinit and must be assigned before an exception arrives here.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        Timber.e("Uncaught exception " + thread)
        Timber.e("Uncaught exception " + ex)

        defaultHandler.uncaughtException(thread, ex)
    }
}
