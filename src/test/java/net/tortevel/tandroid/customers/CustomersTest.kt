/*
 * Tests the customer screens reached from the user panel's search. These cover the result cards
 * and their actions, the profile with its info and orders tabs, the order detail list and the
 * transactions screen. Each test signs in fresh, searches with CustomersScreens.search, and opens
 * screens by clicking row buttons. It then waits with waitForFragment for the target fragment to
 * be visible. Orders are created first through the app's own service client, and map drawing is
 * checked through MapHost's recorded calls.
 */
package net.tortevel.tandroid.customers

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.CallRequestFragment
import net.tortevel.tandroid.calls.CallsScreens
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.customers.CustomersScreens.click
import net.tortevel.tandroid.customers.CustomersScreens.row
import net.tortevel.tandroid.customers.CustomersScreens.rows
import net.tortevel.tandroid.customers.CustomersScreens.search
import net.tortevel.tandroid.customers.CustomersScreens.signedIn
import net.tortevel.tandroid.customers.CustomersScreens.text
import net.tortevel.tandroid.customers.CustomersScreens.waitForFragment
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.customers.v60.CustomerInfoFragment
import net.tortevel.tandroid.customers.v60.CustomerOrderListFragment
import net.tortevel.tandroid.customers.v60.CustomerProfileFragment
import net.tortevel.tandroid.customers.v60.CustomerTransactionFragment
import net.tortevel.tandroid.search.SearchFragment
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.ui.TListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Only MapHost is installed here, so the map's camera position stays null.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp", shadows = [MapHost::class])
class CustomersTest {

    /** Job 1: typing in the user panel's search finds customers, one card each with name, address, channel, hold mark. */
    @Test
    fun searchShowsACardPerCustomer() {
        // "Rizal" should match exactly two customers: J.P. Rizal Ave. in one address and Antipolo,
        // Rizal in the other.
        val results = search(signedIn(), "Rizal", 2)
        val grocery = row(results, "Golden Grains Grocery")
        val mart = row(results, "Bayanihan Mini Mart")
        assertEquals("88 J.P. Rizal Ave., Marikina, Metro Manila", text(grocery, R.id.street_address))
        assertEquals("Grocery", text(grocery, R.id.channel))
        assertEquals("3 Sumulong Hwy., Antipolo, Rizal", text(mart, R.id.street_address))
        // The status mark is gone for Golden Grains and visible for Bayanihan Mini Mart, the
        // customer on hold.
        assertEquals(View.GONE, grocery.findViewById<View>(R.id.status).visibility)
        assertEquals(View.VISIBLE, mart.findViewById<View>(R.id.status).visibility)
    }

    /** Job 2: a card's navigate, request call, profile and transactions actions. */
    @Test
    fun searchCardActions() {
        val activity = signedIn()
        var card = row(search(activity, "Golden", 1), "Golden Grains Grocery")
        click(card, R.id.navigate_button)
        val navigation = shadowOf(activity).nextStartedActivity
        // The coordinates are written with six decimals: 14.6402 becomes 14.640200.
        assertEquals("google.navigation:q=14.640200,121.115800", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.`package`)

        click(card, R.id.request_call)
        val request = activity.supportFragmentManager.findFragmentByTag("CALL_REQUEST_DIALOG") as CallRequestFragment
        // The dialog receives the Customer parcelable under the key "customer".
        assertEquals("C-1002", request.requireArguments().getParcelable<Customer>("customer")!!.code)
        request.dismiss()

        click(card, R.id.edit_profile)
        assertEquals("C-1002", waitForFragment<CustomerProfileFragment>(activity).customer.code)
        // Back leaves the profile, so a fresh search gives a card to click again.
        activity.onBackPressed()
        card = row(search(activity, "Golden", 1), "Golden Grains Grocery")
        click(card, R.id.transactions)
        assertEquals("C-1002", waitForFragment<CustomerTransactionFragment>(activity).customer.code)
        // The transactions screen contains the order list fragment.
        waitForFragment<CustomerOrderListFragment>(activity)
    }

    /** Job 3: profile title and tabs; the info tab's name, address, map circle and calls; its button moves the customer. */
    @Test
    fun profileAndLocationUpdate() {
        val activity = signedIn()
        click(row(search(activity, "Nena", 1), "Aling Nena Sari-Sari Store"), R.id.edit_profile)
        val profile = waitForFragment<CustomerProfileFragment>(activity).requireView()
        assertEquals("Aling Nena Sari-Sari Store", profile.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).title)
        val tabs = profile.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Profile", "Orders"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val info = waitForFragment<CustomerInfoFragment>(activity).requireView()
        assertEquals("Aling Nena Sari-Sari Store", text(info, R.id.name))
        assertEquals("12 Mabini St., Marikina, Metro Manila", text(info, R.id.address))
        // The calls text begins with the date of the customer's call, today in ISO form.
        waitFor("the customer's calls") { text(info, R.id.calls_text_placehold).startsWith(LocalDate.now().toString()) }
        // The info tab's map is answered only now, so the circle is drawn from the recorded
        // addCircle call.
        MapHost.ready()
        val circle = MapHost.calls.last { it.first == "addCircle" }.second[0] as CircleOptions
        // The circle is centred on the customer's stored location, with radius 20.0 compared
        // exactly.
        assertEquals(LatLng(14.6331, 121.0994), circle.center)
        assertEquals(20.0, circle.radius, 0.0)

        // The update button stays hidden until a fix has been delivered.
        assertEquals(View.GONE, info.findViewById<View>(R.id.update_location).visibility)
        // This fix is 0.00002° north and east of the stored location, about 3 m away.
        CallsScreens.deliver(activity, CallsScreens.fix(14.63312, 121.09942))
        click(info, R.id.update_location)
        // The server's record must take the fix's coordinates exactly.
        waitFor("customer moved") { CallsScreens.server.customer("C-1001").get("latitude").asDouble == 14.63312 }
        assertEquals(121.09942, CallsScreens.server.customer("C-1001").get("longitude").asDouble, 0.0)
    }

    /** Job 4: the Orders tab lists the customer's orders; a row opens the order's lines in the list screen. */
    @Test
    fun orderHistoryAndDetail() {
        val activity = signedIn()
        val number = order("C-1005", "History test")
        click(row(search(activity, "Mang Ben", 1), "Tindahan ni Mang Ben"), R.id.edit_profile)
        // Tab 1 is the "Orders" tab.
        waitForFragment<CustomerProfileFragment>(activity).requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val list = orders(activity)
        waitFor("the order row") { rows(list).any { "History test" in texts(it) } }
        val order = row(list, "History test")
        // Two packs at 72.00 each make the total 144.00. Texts that start with today's date are
        // cut to 10 characters so the time of day does not matter. The order number is compared by
        // its last 12 characters.
        assertEquals(listOf(number.takeLast(12), "144.00", LocalDate.now().toString(), "Maria Santos", "History test"),
            texts(order).map { if (it.startsWith(LocalDate.now().toString())) it.take(10) else it })

        order.performClick()
        val lines = waitForFragment<TListFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor("the order's line") { lines.childCount == 1 }
        // The single line shows name, amount, code, and quantity with unit and unit price.
        assertEquals(listOf("Kapeng Barako 3-in-1 Coffee 20g", "144", "NW-COF-3IN1", "2pack @ 72.00"), texts(lines.getChildAt(0)))
        activity.onBackPressed()
        // After back, the order history must show the row again.
        waitFor("the history again") { rows(orders(activity)).any { "History test" in texts(it) } }
    }

    /** Job 5: the transactions screen: the customer's name, one tab "Orders" with the history; back returns. */
    @Test
    fun transactionsScreen() {
        val activity = signedIn()
        order("C-1005", "Transactions test")
        click(row(search(activity, "Mang Ben", 1), "Tindahan ni Mang Ben"), R.id.transactions)
        val screen = waitForFragment<CustomerTransactionFragment>(activity).requireView()
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Tindahan ni Mang Ben", toolbar.title)
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Orders"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        waitFor("the order row") { rows(orders(activity)).any { "Transactions test" in texts(it) } }
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitForFragment<SearchFragment>(activity)
    }

    private fun orders(activity: MainActivity) =
        waitForFragment<CustomerOrderListFragment>(activity).fView.findViewById<RecyclerView>(R.id.recyclerview)

    /** An order of two coffee packs, sent with the app's own client and session. */
    private fun order(customer: String, remarks: String): String = runBlocking {
        val now = System.currentTimeMillis()
        // Both timestamps are now and both coordinates are 0.0. The server's order_number is
        // returned so rows can be matched to it.
        TS.service.ktxSendOrder(customer, remarks, """[{"c":"NW-COF-3IN1","u":"pack","q":2,"x":10,"s":1}]""", null, now, now, 0.0, 0.0)
    }.get("order_number").asString
}
