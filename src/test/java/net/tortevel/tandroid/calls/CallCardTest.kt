/*
 * Drives the call list under Robolectric with helpers from CallsScreens. Each test covers one
 * behaviour. Start and Order follow the distance and accuracy of the latest fix, Order opens order
 * entry for its call, and the saved-order badge opens a single draft directly or several through a
 * popup. A tap on a card opens the customer profile, and order entry lists items with stepping
 * units. The current screen is read from the fragment in the main content container.
 */
package net.tortevel.tandroid.calls

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.CallsScreens.buttons
import net.tortevel.tandroid.calls.CallsScreens.callList
import net.tortevel.tandroid.calls.CallsScreens.card
import net.tortevel.tandroid.calls.CallsScreens.deliver
import net.tortevel.tandroid.calls.CallsScreens.drafts
import net.tortevel.tandroid.calls.CallsScreens.fix
import net.tortevel.tandroid.calls.CallsScreens.popupList
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.customers.v60.CustomerProfileFragment
import net.tortevel.tandroid.orders.SavedOrder
import net.tortevel.tandroid.orders.v60.OrderEntryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CallCardTest {
    /**
     * This returns null until a fragment is in main_content.
     */
    private fun shown(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.main_content)

    /** At Aling Nena's store: starts call 5001 from its card if not yet started, then taps the card's Order. */
    private fun orderAtAlingNena(activity: MainActivity) {
        deliver(activity, fix(14.6331, 121.0994))
        val store = "Aling Nena Sari-Sari Store"
        // The button is clicked only when the card shows it, so the helper works whether or not
        // the call has already begun.
        if (R.id.start_button in buttons(card(activity, store))) card(activity, store).findViewById<View>(R.id.start_button).performClick()
        // Order only appears once the start has taken effect, so the test waits for it.
        waitFor("Order") { R.id.order_button in buttons(card(activity, store)) }
        card(activity, store).findViewById<View>(R.id.order_button).performClick()
    }

    /** Job 3: Start and Order are enabled only while the last fix lies within the company's 30 m of the customer. */
    @Test
    fun startNeedsAFixWithinTheRadius() {
        val activity = callList()
        // The same Start view is checked after every fix, so these assertions rely on the card
        // updating this view in place.
        val start = card(activity, "Bayanihan Mini Mart").findViewById<View>(R.id.start_button)
        assertFalse("no fix yet", start.isEnabled)
        // 0.01° of longitude at about 14.6° latitude is roughly 1.08 km, far outside the 30 m
        // radius.
        deliver(activity, fix(14.6253, 121.1345))
        assertFalse("1 km away", start.isEnabled)
        assertFalse("1 km away", card(activity, "Bayanihan Mini Mart").findViewById<View>(R.id.order_button).isEnabled)
        // An accuracy of 50 m is larger than the 30 m radius, so Start stays disabled even at this
        // position.
        deliver(activity, fix(14.6253, 121.1245, accuracy = 50f))
        assertFalse("fix less accurate than the radius", start.isEnabled)
        // 0.0001° of latitude is about 11 m, which is inside the radius.
        deliver(activity, fix(14.6254, 121.1245))
        assertTrue("11 m away", start.isEnabled)
        assertTrue(card(activity, "Bayanihan Mini Mart").findViewById<View>(R.id.order_button).isEnabled)
    }

    /** Job 4: Order on a begun call's card opens the order entry screen for that call. */
    @Test
    fun orderFromACard() {
        val activity = callList()
        orderAtAlingNena(activity)
        waitFor("order entry") { shown(activity) is OrderEntryFragment }
        // The order entry screen must receive the call id 5001 in its arguments.
        assertEquals(5001L, shown(activity)!!.requireArguments().getLong("call_id"))
    }

    /** Job 5: the badge reopens a single saved order directly and offers several in a popup. */
    @Test
    fun savedOrdersFromTheBadge() {
        // Drafts are seeded before the list shows: one for call 5002, two for call 5003 and none
        // for 5001.
        val activity = callList {
            drafts(SavedOrder(call = 5002, name = "only draft"), SavedOrder(call = 5003, name = "draft A"), SavedOrder(call = 5003, name = "draft B"))
        }
        val badge = { store: String -> card(activity, store).findViewById<View>(R.id.saved_orders) }
        // The badges appear only after the drafts load, so the test waits for them.
        waitFor("badges") { badge("Golden Grains Grocery").isShown && badge("Bayanihan Mini Mart").isShown }
        assertFalse(badge("Aling Nena Sari-Sari Store").isShown)

        badge("Bayanihan Mini Mart").performClick()
        waitFor("popup") { popupList() != null }
        val popup = popupList()!!
        // The names are sorted so that the popup's own order is not part of the check.
        assertEquals(listOf("draft A", "draft B"), (0 until popup.adapter.count).map { popup.adapter.getItem(it).toString() }.sorted())
        // Position 0 opens one of the two drafts. The test does not check which one.
        popup.performItemClick(null, 0, 0)
        waitFor("order entry") { shown(activity) is OrderEntryFragment }
        // Back has to return to the call list before the other badge's card can be found.
        activity.onBackPressed()
        waitFor("call list") { shown(activity) is CallListFragment }

        badge("Golden Grains Grocery").performClick()
        waitFor("order entry") { shown(activity) is OrderEntryFragment }
        // The single draft reaches order entry under the "saved_order" argument.
        assertEquals("only draft", (shown(activity)!!.requireArguments().get("saved_order") as SavedOrder).name)
    }

    /** Job 6: tapping a card opens that customer's profile. */
    @Test
    fun customerProfileFromACard() {
        val activity = callList()
        card(activity, "Golden Grains Grocery").performClick()
        waitFor("profile") { shown(activity) is CustomerProfileFragment }
        assertTrue(CallsScreens.texts(shown(activity)!!.requireView()).contains("Golden Grains Grocery"))
    }

    /** Job 13: after the sync, order entry lists every item by name; a tap orders one of its first unit, the quantity
     * button steps through its units, each with its price. */
    @Test
    fun itemsAndUnitsForOrdering() {
        val activity = callList()
        orderAtAlingNena(activity)
        val items = { activity.findViewById<RecyclerView>(R.id.order_items_rv) }
        // Waits until the adapter is set and rows are laid out. itemCount counts every item,
        // including ones not laid out.
        waitFor("items") { items() != null && items()!!.adapter != null && items()!!.childCount > 0 }
        assertEquals(6, items()!!.adapter!!.itemCount)
        // Only laid-out children are searched, so the coffee row must be on screen. first throws
        // if it is not.
        val coffee = (0 until items()!!.childCount).map { items()!!.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_name).text == "Kapeng Barako 3-in-1 Coffee 20g" }
        val ordered = { coffee.findViewById<TextView>(R.id.orderQuantity).text.toString() to coffee.findViewById<TextView>(R.id.price).text.toString() }
        coffee.performClick()
        // The first reading comes after the row tap, then one after each of two quantity clicks.
        // Comparing them as a set ignores their order, but a repeated unit shrinks the set and
        // fails the check.
        val units = listOf(ordered()) + (1..2).map { coffee.findViewById<View>(R.id.orderQuantity).performClick(); ordered() }
        assertEquals(setOf("1 pc" to T.df(BigDecimal("7.5")), "1 pack" to T.df(BigDecimal("72")), "1 case" to T.df(BigDecimal("1680"))), units.toSet())
    }
}
