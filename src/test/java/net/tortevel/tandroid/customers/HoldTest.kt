/*
 * Drives the main screen through a hold push and then a release push for one customer, and checks
 * the call card and the order-entry toolbar after each. The test signs in, sets the day and calls
 * flags, and waits for three cards. It pushes a hold, then checks the card text and the stored
 * hold code. It delivers a location fix and starts the call so the order button appears, then
 * expects Send to be hidden. After going back it pushes a release, waits for the status view to
 * hide, and expects Send again. The helpers look up the card and the Send item anew on each call
 * rather than keeping views.
 */
package net.tortevel.tandroid.customers

import android.view.View
import com.google.firebase.messaging.RemoteMessage
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.CallsScreens
import net.tortevel.tandroid.calls.CallsScreens.cards
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.customers.CustomersScreens.click
import net.tortevel.tandroid.customers.CustomersScreens.waitForFragment
import net.tortevel.tandroid.orders.v60.OrderEntryFragment
import net.tortevel.tandroid.service.TsekFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HoldTest {

    /** Job 12: a hold push stores the hold code: the call card shows it and order entry has no Send; a release undoes both. */
    @Test
    fun holdAndRelease() {
        // The provider is set up before the activity is built, so the image loading that the card
        // screen uses is in place when the screen draws.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "net.tortevel.tandroid.com.squareup.picasso")
        val intent = CallsScreens.signIn()
        // Both flags are set before main(intent) builds the activity, so the screen sees them when
        // it first loads its calls.
        TsekApp.setDayHasBegun()
        TsekApp.enableCalls()
        val activity = CallsScreens.main(intent)
        waitFor("three call cards") { cards(activity).size == 3 }
        // Before any push the card's status view is GONE, which is the state the release step must
        // return to.
        assertEquals(View.GONE, nena(activity).findViewById<View>(R.id.status).visibility)

        // The reason text passed here becomes the customer's hold_code, as the next two checks
        // show.
        push(TsekFirebaseMessagingService.CUSTOMER_HOLD, "C-1001", "OVERDUE")
        waitFor("the hold on the card") { "Customer is on hold" in texts(nena(activity)) }
        assertEquals("OVERDUE", TsekApp.db.customers().queryByCode("C-1001")!!.hold_code)
        // A location fix is delivered before Start is clicked, and the test then waits for the
        // order button instead of expecting it at once.
        CallsScreens.deliver(activity, CallsScreens.fix(14.6331, 121.0994))
        click(nena(activity), R.id.start_button)
        waitFor("the order button") { nena(activity).findViewById<View>(R.id.order_button).visibility == View.VISIBLE }
        click(nena(activity), R.id.order_button)
        // With a hold stored, order entry hides the send item in its toolbar.
        assertFalse(sendShown(activity))

        // Back leaves order entry so the calls screen, and with it the card, is shown again.
        activity.onBackPressed()
        // The release carries an empty reason, and the card's status view going back to GONE is
        // the sign it was applied.
        push(TsekFirebaseMessagingService.CUSTOMER_RELEASE, "C-1001", "")
        waitFor("the card without hold") { nena(activity).findViewById<View>(R.id.status).visibility == View.GONE }
        click(nena(activity), R.id.order_button)
        assertTrue(sendShown(activity))
    }

    /**
     * first throws if no card contains the store's name, which fails the test instead of returning
     * null.
     */
    private fun nena(activity: MainActivity) = cards(activity).first { "Aling Nena Sari-Sari Store" in texts(it) }

    /**
     * Waits until an OrderEntryFragment is attached, then reads the send item's visibility from
     * the menu of that fragment's toolbar.
     */
    private fun sendShown(activity: MainActivity): Boolean =
        waitForFragment<OrderEntryFragment>(activity).requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .menu.findItem(R.id.send).isVisible

    /** Firebase's part: the push reaches the app's messaging service. */
    private fun push(code: String, customer: String, reason: String) {
        // The service is created through Robolectric and onMessageReceived is called directly with
        // the three data keys the service reads.
        Robolectric.setupService(TsekFirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("tsek@gcm.googleapis.com").addData("tsek_msg_code", code)
                .addData("customer", customer).addData("reason", reason).build())
    }
}
