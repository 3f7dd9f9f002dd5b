/*
 * Tests two ways a new call reaches the home list. In the first, jose.reyes searches for a
 * customer from the user panel, fills in the request dialog, and the posted call comes home after
 * a menu sync. In the second, a NEW_CALL push is passed straight to the messaging service while
 * the list is visible. Tab switching and user-panel menu actions are small helpers, and every step
 * that depends on background work is polled with waitFor.
 */
package net.tortevel.tandroid.calls

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.CallsScreens.callList
import net.tortevel.tandroid.calls.CallsScreens.cards
import net.tortevel.tandroid.calls.CallsScreens.server
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.service.TsekFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class NewCallsTest {
    /**
     * Setting selectedItemId selects the tab the way a tap on the bottom navigation does.
     */
    private fun tab(activity: MainActivity, item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
    }

    private fun userPanelMenu(activity: MainActivity, item: Int) {
        // The start_day view shows that the user panel is inflated. The !! throws if no fragment
        // has the user_dws_fragment tag.
        waitFor("user panel") { activity.findViewById<View>(R.id.start_day) != null }
        activity.supportFragmentManager.findFragmentByTag("user_dws_fragment")!!.requireView()
            .findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
    }

    /** Job 10 (and 9 by sync): a search result's request dialog posts call.request_new; a sync brings the new call home. */
    @Test
    fun requestANewCallFromASearchResult() {
        // as jose.reyes, for a customer he has no call with: the requested call stays on the shared server
        val activity = callList("jose.reyes", "route66")
        tab(activity, R.id.user)
        userPanelMenu(activity, R.id.search)
        // Either the SearchView or the results list appearing shows that the search UI is up.
        waitFor("search") { activity.findViewById<SearchView>(R.id.search) != null || activity.findViewById<View>(R.id.customer_results) != null }
        // Searches the toolbar's view tree depth first for the SearchView.
        val search = CallsScreens.find(activity.findViewById(R.id.toolbar)) { it is SearchView } as SearchView
        // The query is submitted (true), not just typed.
        search.setQuery("Golden", true)
        val results = activity.findViewById<RecyclerView>(R.id.customer_results)
        waitFor("result") { results.childCount > 0 }
        results.getChildAt(0).findViewById<View>(R.id.request_call).performClick()

        var dialog: DialogFragment? = null
        // The dialog is found by tag, and the wait lasts until its view exists.
        waitFor("request dialog") { dialog = activity.supportFragmentManager.findFragmentByTag("CALL_REQUEST_DIALOG") as DialogFragment?; dialog?.view != null }
        val form = dialog!!.requireView()
        // The first three texts are the customer's name, the address and today's date as T.today()
        // formats it.
        assertEquals(listOf("Golden Grains Grocery", "88 J.P. Rizal Ave., Marikina, Metro Manila", T.today()), texts(form).take(3))
        form.findViewById<View>(R.id.request_call).performClick()
        // Submitting with volume and lines empty is refused with a toast and posts nothing.
        waitFor("empty targets refused") { ShadowToast.getTextOfLatestToast() == "Volume and lines must be numbers." }
        // "1200.50" is expected back on the server as the target 1200.5.
        form.findViewById<EditText>(R.id.volume).setText("1200.50")
        form.findViewById<EditText>(R.id.lines).setText("3")
        form.findViewById<EditText>(R.id.objectives).setText("Offer the sardines case")
        form.findViewById<View>(R.id.request_call).performClick()
        dialog!!.dismiss()

        // The server assigns the new call id, so ids 5103 to 5300 are scanned for the unique
        // objectives text.
        waitFor("call.request_new") {
            (5103L..5300L).any { server.call(it)?.get("objectives")?.asString == "Offer the sardines case" }
        }
        val requested = (5103L..5300L).mapNotNull { server.call(it) }.first { it["objectives"].asString == "Offer the sardines case" }
        // C-1002 is Golden Grains Grocery, the searched customer.
        assertEquals("C-1002", requested["customer_code"].asString)
        assertEquals(1200.5, requested["target"].asDouble, 1e-9)
        assertEquals(3, requested["lines"].asInt)

        tab(activity, R.id.user)
        // The sync is started from the user panel's menu. The home tab is then selected so its
        // list is the one checked.
        userPanelMenu(activity, R.id.sync)
        tab(activity, R.id.bottom_home)
        waitFor("new call at home") { cards(activity).any { texts(it).contains("Offer the sardines case") } }
        val card = cards(activity).first { texts(it).contains("Offer the sardines case") }
        assertEquals("Golden Grains Grocery", texts(card)[0])
    }

    /** Job 9: a NEW_CALL push (delivered as Google's host would) shows the new call in the visible call list. */
    @Test
    fun newCallPushShowsInTheVisibleList() {
        val activity = callList()
        val before = cards(activity).size
        // The server's record for this customer is sent as the customer_info string of the push.
        val customer = server.customer("C-1005")!!
        // Push data values are all strings, including call_id, sequence, volume and lines.
        val push = RemoteMessage.Builder("tsek@fcm.example").setData(mapOf(
            "tsek_msg_code" to TsekFirebaseMessagingService.CALL_NEW, "call_id" to "5999", "date" to T.today(),
            "sequence" to "9", "customer_code" to "C-1005", "volume" to "900", "lines" to "2",
            "objectives" to "Pushed by the office", "customer_info" to customer.toString())).build()
        // The service is created by Robolectric, and the message is handed to it directly.
        Robolectric.setupService(TsekFirebaseMessagingService::class.java).onMessageReceived(push)
        // Exactly one more card must appear.
        waitFor("pushed call shown") { cards(activity).size == before + 1 }
        // The pushed call is the last card. Its texts are only name, address and objectives
        // because nothing else is shown.
        assertEquals(listOf("Tindahan ni Mang Ben", "45 Shoe Ave., Marikina, Metro Manila", "Pushed by the office"), texts(cards(activity).last()))
    }
}
