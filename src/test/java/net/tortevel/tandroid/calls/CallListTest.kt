/*
 * Tests the home call list as maria.santos. One test checks the order and content of today's call
 * cards, including the hold line and the drafts badge, before and after a refresh. The other walks
 * one call through Start and End, checking each check-in posted to the test server. Both tests get
 * a signed-in MainActivity from CallsScreens.callList and poll the UI with waitFor, because work
 * finishes off the main thread.
 */
package net.tortevel.tandroid.calls

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.CallsScreens.buttons
import net.tortevel.tandroid.orders.SavedOrder
import net.tortevel.tandroid.calls.CallsScreens.callList
import net.tortevel.tandroid.calls.CallsScreens.card
import net.tortevel.tandroid.calls.CallsScreens.cards
import net.tortevel.tandroid.calls.CallsScreens.deliver
import net.tortevel.tandroid.calls.CallsScreens.drafts
import net.tortevel.tandroid.calls.CallsScreens.fix
import net.tortevel.tandroid.calls.CallsScreens.server
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The fixed tall screen lets the RecyclerView lay out every card of the day, since cards() sees
 * only attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CallListTest {

    /** Job 1: home shows one card per call of today, in sequence: name, address, hold state, objectives, drafts badge. */
    @Test
    fun todaysCallsInSequence() {
        // The draft is saved in the before hook, so it is stored before MainActivity starts and
        // the badge can come from the first load.
        val activity = callList { drafts(SavedOrder(call = 5003)) }
        // Cards can appear before the drafts count is read, so this waits until the third card,
        // Bayanihan Mini Mart (call 5003), shows the badge text "1" for its one draft.
        waitFor("drafts badge") { texts(cards(activity)[2]).contains("1") }
        // texts() skips hidden views, buttons and empty TextViews, so the first two cards list
        // only name, address and objectives, with no hold line or badge.
        val expected =
            listOf(
                listOf("Aling Nena Sari-Sari Store", "12 Mabini St., Marikina, Metro Manila", "Restock coffee and noodles; offer the coffee case promo."),
                listOf("Golden Grains Grocery", "88 J.P. Rizal Ave., Marikina, Metro Manila", "Introduce Palay Ginto rice."),
                listOf("Bayanihan Mini Mart", "3 Sumulong Hwy., Antipolo, Rizal", "Customer is on hold", "Collect overdue balance before new orders.", "1")
            )
        assertEquals(expected, cards(activity).take(3).map { texts(it) })
        // the refresh after a sync sets the same list, badge included
        activity.refreshCallsFragments(Intent())
        // Idles the main looper for 100 ms so the posted list update runs before the cards are
        // read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(expected, cards(activity).take(3).map { texts(it) })
    }

    /** Jobs 2 and 3: at the customer, Start then End post the fix and battery; the card follows the call's state. */
    @Test
    fun startThenEndACall() {
        val activity = callList()
        val store = "Golden Grains Grocery"
        // A fix at Golden Grains' own coordinates puts the user at that customer before Start is
        // pressed.
        deliver(activity, fix(14.6402, 121.1158))
        // Before the call starts, only Start is shown on the card.
        assertEquals(listOf(R.id.start_button), buttons(card(activity, store)))
        card(activity, store).findViewById<View>(R.id.start_button).performClick()
        // The buttons change only after the start check-in is handled, so this polls until End and
        // Order replace Start.
        waitFor("End and Order") { buttons(card(activity, store)) == listOf(R.id.end_button, R.id.order_button) }
        // The last CALL_START check-in for call 5002 is used, so earlier matching check-ins do not
        // affect the check.
        val start = server.checkins().last { it["type"].asString == "CALL_START" && it["call_id"].asLong == 5002L }
        // The server's call record must point at that check-in's id as its start.
        assertEquals(start["id"].asString, server.call(5002)!!["start"].asString)
        // 0.8 comes from the sticky battery broadcast in signIn: level 80 divided by scale 100.
        assertEquals(0.8, start["battery"].asDouble, 1e-9)
        // The latitude comes from the fix delivered above.
        assertEquals(14.6402, start["latitude"].asDouble, 1e-9)

        card(activity, store).findViewById<View>(R.id.end_button).performClick()
        // After End, only Order remains on the card.
        waitFor("Order only") { buttons(card(activity, store)) == listOf(R.id.order_button) }
        val end = server.checkins().last { it["type"].asString == "CALL_END" && it["call_id"].asLong == 5002L }
        // The call's end field must name the CALL_END check-in, just as start named CALL_START.
        assertEquals(end["id"].asString, server.call(5002)!!["end"].asString)
    }
}
