/*
 * Tests the main activity's shell: bottom navigation, the choice of home screen, data sync and
 * local broadcasts. Before each test, Shell.start prepares the device. Shell.main then signs in
 * and builds MainActivity with the day state set through the app's own setters. Each check polls
 * the main looper with Shell.waitFor until the fragment in main_content, a button's text, or the
 * last sync time changes. A button text is set to "stale" before a sync or broadcast so that its
 * redraw can be detected.
 */
package net.tortevel.tandroid.shell

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.calls.CallCalendarFragment
import net.tortevel.tandroid.calls.CallListFragment
import net.tortevel.tandroid.calls.FirstCallFragment
import net.tortevel.tandroid.messaging.MessagingFragment
import net.tortevel.tandroid.orders.v60.ReportFragment
import net.tortevel.tandroid.users.UserDailyWorkSystemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    /**
     * Runs before every test. It sets the serial TEST-DEVICE, the Picasso provider, a battery
     * state of 64 out of 100, and the fine location permission.
     */
    @Before
    fun setUp() = Shell.start()

    private fun nav(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)

    private fun menu(main: MainActivity, item: Int) =
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)

    private fun enableButton(main: MainActivity) = main.findViewById<Button>(R.id.enable_call_button)

    @Test
    fun bottomNavigationShowsEachScreenAfterPoppingTheBackStack() {
        // The defaults are maria.santos with the day not begun, so home starts on the user panel.
        val main = Shell.main().get()
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        for ((id, type) in listOf(R.id.calendar to CallCalendarFragment::class.java, R.id.messaging to MessagingFragment::class.java,
                R.id.schedule to ReportFragment::class.java, R.id.user to UserDailyWorkSystemFragment::class.java,
                R.id.bottom_home to UserDailyWorkSystemFragment::class.java)) {
            main.showSettingsPanel(nav(main))
            Shell.waitFor { main.supportFragmentManager.backStackEntryCount == 1 }
            nav(main).selectedItemId = id
            Shell.waitFor { type.isInstance(Shell.content(main)) }
            assertEquals(0, main.supportFragmentManager.backStackEntryCount)
        }
    }

    @Test
    fun homeFollowsTheDaySettingsAndCalls() {
        val controller = Shell.main()
        val main = controller.get()
        // day not begun: the user panel
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        // day begun, first-call check-in required (30), calls not enabled: the first-call screen
        TsekApp.setDayHasBegun()
        // Pausing and resuming makes the activity read the newly begun day.
        controller.pause().resume()
        nav(main).selectedItemId = R.id.bottom_home
        Shell.waitFor { Shell.content(main) is FirstCallFragment }
        assertEquals("FIRST_CALL_FRAGMENT", Shell.content(main)!!.tag)
        // calls enabled: today's calls
        TsekApp.enableCalls()
        nav(main).selectedItemId = R.id.bottom_home
        Shell.waitFor { Shell.content(main) is CallListFragment }
        assertEquals("CALL_LIST_FRAGMENT", Shell.content(main)!!.tag)
    }

    @Test
    fun homeIsTheCallListWhenNeitherBeginDayNorFirstCallIsRequired() {
        // Calling start again replaces the serial set in setUp, so sign-in runs on this device.
        Shell.start(serial = "R58M41ZXK2P")
        val main = Shell.main(user = "jose.reyes", password = "route66").get()
        Shell.waitFor { Shell.content(main) is CallListFragment }
    }

    @Test
    fun syncStoresDataAtStartAndFromTheUserPanelAndRefreshesTheCallsScreen() {
        val main = Shell.main(begun = true).get()
        // at start: everything since the last sync (none: a full sync), then the first-call screen shows the first call
        Shell.waitFor { TsekApp.lastSyncedDate > 0 && Call.first() != null }
        val begin = main.getString(R.string.begin_first_call)
        Shell.waitFor { enableButton(main).text == begin }
        // Only ids below 5004 are kept, which leaves out calls with higher ids from the
        // comparison.
        assertEquals(listOf(5001L, 5002L, 5003L), Call.today().map { it.id }.filter { it < 5004 }.sorted())
        assertTrue(runBlocking { TsekApp.db.items().getAll() }.isNotEmpty())
        // a sync while the first-call screen is visible redraws it (the screen is looked up under its tag)
        enableButton(main).text = "stale"
        main.syncData()
        Shell.waitFor { enableButton(main).text == begin }

        // from the user panel's menu: since the last sync, then a full sync
        nav(main).selectedItemId = R.id.user
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        val snackbars = ArrayList<String>()
        // Records every view holding a snackbar_text that is added to or removed from the content
        // view, so each snackbar is seen once when shown and once when dismissed.
        main.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                child.findViewById<TextView>(R.id.snackbar_text)?.let { snackbars.add("shown " + it.text) }
            }
            override fun onChildViewRemoved(parent: View, child: View) {
                child.findViewById<TextView>(R.id.snackbar_text)?.let { snackbars.add("dismissed " + it.text) }
            }
        })
        // Sync runs first and sync_zero second. Each must move lastSyncedDate forward and show and
        // dismiss one "Syncing Data" snackbar.
        for (item in listOf(R.id.sync, R.id.sync_zero)) {
            val before = TsekApp.lastSyncedDate
            snackbars.clear()
            menu(main, item)
            Shell.waitFor { TsekApp.lastSyncedDate > before && snackbars.size == 2 }
            assertEquals(listOf("shown Syncing Data", "dismissed Syncing Data"), snackbars)
        }
        // After the full sync, calls 5001 to 5003 are each present exactly once.
        assertEquals(3, Call.today().count { it.id in 5001L..5003L })
        assertTrue(runBlocking { TsekApp.db.items().getAll() }.isNotEmpty())
    }

    @Test
    fun broadcastsRefreshCallsScreensAndReloadSettings() {
        val controller = Shell.main()
        val main = controller.get()
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment && TsekApp.lastSyncedDate > 0 }
        val broadcasts = LocalBroadcastManager.getInstance(main)
        // SETTINGS_UPDATED: begin day no longer required, so the day counts as begun
        TsekApp.saveCompanySetting("require_begin_day", 0)
        broadcasts.sendBroadcast(Intent("net.tortevel.tandroid.SETTINGS_UPDATED"))
        Shell.waitFor { main.hasBegunDay }
        // The requirement comes back with the day already begun, so home leads to the first-call
        // screen.
        TsekApp.saveCompanySetting("require_begin_day", 50)
        TsekApp.setDayHasBegun()
        broadcasts.sendBroadcast(Intent("net.tortevel.tandroid.SETTINGS_UPDATED"))
        // Idles the looper once so that the broadcast is handled.
        Shell.waitFor { true }
        nav(main).selectedItemId = R.id.bottom_home
        Shell.waitFor { Shell.content(main) is FirstCallFragment }
        val begin = main.getString(R.string.begin_first_call)
        Shell.waitFor { enableButton(main).text == begin }
        // CUSTOMER_HOLD / CUSTOMER_RELEASE: the calls screen is redrawn
        for (action in listOf("CUSTOMER_HOLD", "CUSTOMER_RELEASE")) {
            enableButton(main).text = "stale"
            broadcasts.sendBroadcast(Intent("net.tortevel.tandroid.$action"))
            Shell.waitFor { enableButton(main).text == begin }
        }
        // NEW_CALL: the calls screen is reloaded
        val old = Shell.content(main)!!.requireView()
        broadcasts.sendBroadcast(Intent("net.tortevel.tandroid.NEW_CALL"))
        Shell.waitFor { Shell.content(main)!!.view.let { it != null && it !== old } }
        assertNotSame(old, Shell.content(main)!!.view)
    }
}
