/*
 * Tests order entry for a call from start to finish under Robolectric. Each test signs in with
 * callList, opens a customer's order screen with openOrder, taps item cards and toolbar menu
 * items, and then polls the main looper with waitFor until the views, toasts, local database or
 * shared test server show the result. All but one test use MANG_BEN's call. Where the server keeps
 * state, the test reads the size of its order or inventory list before acting and compares
 * afterwards, so records left by earlier tests do not matter. The offline helper points the
 * service at a closed local port to check how failures are reported.
 */
package net.tortevel.tandroid.orders

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.runBlocking
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.CallsScreens.popupList
import net.tortevel.tandroid.calls.CallsScreens.server
import net.tortevel.tandroid.customers.v60.CustomerProfileFragment
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.orders.OrdersScreens.BAYANIHAN
import net.tortevel.tandroid.orders.OrdersScreens.MANG_BEN
import net.tortevel.tandroid.orders.OrdersScreens.callCard
import net.tortevel.tandroid.orders.OrdersScreens.callList
import net.tortevel.tandroid.orders.OrdersScreens.header
import net.tortevel.tandroid.orders.OrdersScreens.item
import net.tortevel.tandroid.orders.OrdersScreens.itemCards
import net.tortevel.tandroid.orders.OrdersScreens.menu
import net.tortevel.tandroid.orders.OrdersScreens.offline
import net.tortevel.tandroid.orders.OrdersScreens.openOrder
import net.tortevel.tandroid.orders.OrdersScreens.quantity
import net.tortevel.tandroid.orders.OrdersScreens.toolbarMenu
import net.tortevel.tandroid.orders.v60.OrderEntryFragment
import net.tortevel.tandroid.orders.v60.RemarksFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/**
 * The tall screen lets the RecyclerView lay out every item card at once. itemCards reads only
 * attached children, and the count of six depends on this.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class OrderEntryTest {
    private val coffee = "Kapeng Barako 3-in-1 Coffee 20g"
    private val noodles = "Instant Noodles Chicken 55g"
    private val soy = "Soy Sauce 1L"
    /**
     * Coffee prices are keyed by unit alone and noodles prices by "noodles " plus the unit.
     * Expected amounts are built from these as BigDecimal and then formatted with T.df, just as
     * the cards are.
     */
    private val prices = mapOf("pc" to "7.5", "pack" to "72", "case" to "1680", "noodles case" to "830", "noodles pc" to "12")

    /**
     * Reads the second space-separated word of the quantity text, so "1 pc" gives "pc".
     */
    private fun unit(order: OrderEntryFragment, name: String) = quantity(order, name).text.split(" ")[1]

    /** Job 6: taps, unit steps, x10 and long press change the cards and the line and volume totals; filters and search. */
    @Test
    fun orderEntryCountsLinesAndVolume() {
        val order = openOrder(callList(), MANG_BEN)
        // MANG_BEN's call lists six items.
        assertEquals(6, itemCards(order).size)
        item(order, coffee).performClick()
        assertEquals("1", quantity(order, coffee).text.split(" ")[0])
        // the server sends pc (1), pack (10), case (240): taps step up by conversion from the smallest, then wrap
        val steps = (0 until 4).map { unit(order, coffee).also { quantity(order, coffee).performClick() } }
        // Each step records the unit before tapping, so the fourth entry shows the wrap from case
        // back to pc.
        assertEquals(listOf("pc", "pack", "case", "pc"), steps)
        // After four taps the unit is one step past pc, namely pack.
        val second = unit(order, coffee)
        // With quantity 1, the x10 button gives 10 in the current unit.
        item(order, coffee).findViewById<View>(R.id.x10_button).performClick()
        assertEquals("10 $second", quantity(order, coffee).text)
        // For pack this is 72 × 10 = 720.
        val coffeeAmount = BigDecimal(prices.getValue(second)).multiply(BigDecimal.TEN)
        assertEquals(T.df(coffeeAmount), item(order, coffee).findViewById<android.widget.TextView>(R.id.price).text)
        item(order, noodles).performClick()
        // One noodles item in its default unit, looked up under the "noodles " prefix, for example
        // "noodles pc" at 12.
        val noodlesAmount = BigDecimal(prices.getValue("noodles " + unit(order, noodles)))
        // The header reads lines / volume. Here that is 2 lines and 720 plus the noodles price.
        assertEquals("2 / " + T.df(coffeeAmount + noodlesAmount), header(order))
        // A long press clears the quantity to 0, which drops both the line and its amount from the
        // header.
        item(order, noodles).performLongClick()
        assertEquals("0", quantity(order, noodles).text.split(" ")[0])
        assertEquals("1 / " + T.df(coffeeAmount), header(order))

        // Noodles is back to 0, so only the coffee card is left.
        menu(order, R.id.filter_ordered)
        waitFor("ordered items only") { itemCards(order).size == 1 }
        menu(order, R.id.filter_none)
        waitFor("all items") { itemCards(order).size == 6 }
        // The lowercase query matches codes beginning NW-S, such as NW-SOY-1L, so code matching
        // ignores case.
        order.search.setQuery("nw-s", false)
        waitFor("code prefix matches") { itemCards(order).map { texts(it)[0] }.sorted() == listOf("Sardines in Tomato Sauce 155g", soy) }
        order.search.setQuery("rice", false)
        waitFor("name matches") { itemCards(order).map { texts(it)[0] } == listOf("Premium Jasmine Rice 5kg") }
    }

    /** Job 7: the remarks dialog hands its text to the order, which sends it. */
    @Test
    fun remarksGoWithTheOrder() {
        val order = openOrder(callList(), MANG_BEN)
        menu(order, R.id.add_remarks)
        // The dialog is a child fragment found by its tag. Its view is read only after it has
        // resumed.
        waitFor("remarks dialog") { order.childFragmentManager.findFragmentByTag("REMARKS_FRAGMENT")?.isResumed == true }
        val remarks = order.childFragmentManager.findFragmentByTag("REMARKS_FRAGMENT") as RemarksFragment
        remarks.requireView().findViewById<EditText>(R.id.edit_text_remarks).setText("Deliver before noon")
        // The first ImageButton child of the dialog's toolbar is the one tapped. Tapping it closes
        // the dialog and passes the text to the order.
        val toolbar = remarks.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor("dialog closed") { order.childFragmentManager.findFragmentByTag("REMARKS_FRAGMENT") == null }
        assertEquals("Deliver before noon", order.remarks)
        // An item is ordered so that the order has a line to send.
        item(order, soy).performClick()
        // The server's order list lasts across tests, so the test compares against the count
        // before sending and reads the newest entry.
        val before = server.orders().size
        menu(order, R.id.send)
        waitFor("order stored") { server.orders().size > before }
        assertEquals("Deliver before noon", server.orders().last().get("remarks").asString)
    }

    /** Job 8: named drafts are stored for the call; the badge's menu resumes one with its items and removes it. */
    @Test
    fun draftIsSavedAndResumed() {
        // One activity is used for both drafts so that the badge count builds up across them.
        val activity = callList()
        // The card is looked up again on every read, because the list may rebuild its views
        // between waits.
        val badge = { callCard(activity, MANG_BEN).findViewById<TextView>(R.id.saved_orders) }
        for ((count, name) in listOf("Morning order", "Afternoon order").withIndex()) {
            val order = openOrder(activity, MANG_BEN)
            // The first draft, "Morning order", gets soy × 2. The second, "Afternoon order", gets
            // soy × 1.
            repeat(2 - count) { item(order, soy).performClick() }
            menu(order, R.id.save)
            // Save asks for the draft's name in an AlertDialog with an input field.
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.findViewById<EditText>(R.id.input)!!.setText(name)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The badge must read "1" after the first save and "2" after the second, once order
            // entry has closed.
            waitFor("draft badge") { activity.supportFragmentManager.fragments.none { it is OrderEntryFragment } && badge().isShown && badge().text == "${count + 1}" }
        }
        badge().performClick()
        waitFor("drafts menu") { popupList() != null }
        val drafts = popupList()!!
        // Drafts are listed in the order they were saved.
        assertEquals(listOf("Morning order", "Afternoon order"), (0 until drafts.count).map { drafts.adapter.getItem(it).toString() })
        drafts.performItemClick(drafts.getChildAt(0), 0, 0)
        waitFor("resumed order") { activity.supportFragmentManager.fragments.any { it is OrderEntryFragment && it.isResumed } }
        val order = activity.supportFragmentManager.fragments.first { it is OrderEntryFragment } as OrderEntryFragment
        // Resuming "Morning order" restores its soy quantity of 2 as its single line.
        waitFor("restored items") { itemCards(order).isNotEmpty() && quantity(order, soy).text.startsWith("2 ") }
        assertTrue(header(order).startsWith("1 / "))
        // The resumed draft is removed from the app database for call 5102, and only the other
        // draft stays.
        waitFor("draft removed") { runBlocking { TsekApp.db.savedOrders().getSavedOrders(5102) }.map { it.name } == listOf("Afternoon order") }
    }

    /** Job 9: Send posts the order once however often it is tapped, the toast gives the server's item count, the screen closes, the customer's history shows it. */
    @Test
    fun orderIsSent() {
        val activity = callList()
        val order = openOrder(activity, MANG_BEN)
        item(order, soy).performClick()
        item(order, "Premium Jasmine Rice 5kg").performClick()
        val before = server.orders().size
        val orderMenu = toolbarMenu(order)
        repeat(2) { orderMenu.performIdentifierAction(R.id.send, 0) }
        assertFalse("no Send while sending", orderMenu.findItem(R.id.send).isEnabled)
        // The item count in the toast comes from the server's reply.
        waitFor("order sent") { ShadowToast.getTextOfLatestToast() == "Order Sent Successfully with 2 items." }
        waitFor("order entry closed") { activity.supportFragmentManager.fragments.none { it is OrderEntryFragment } }
        val sent = server.orders().last()
        assertEquals(before + 1, server.orders().size)
        assertEquals("C-1005", sent.get("customer_id").asString)
        assertEquals(5102L, sent.get("call_id").asLong)
        assertEquals(2, sent.getAsJsonArray("items").size())
        // The start time must be positive and no later than the end time.
        assertTrue(sent.get("order_start").asLong in 1..sent.get("order_end").asLong)
        // The latitude comes from the fix that openOrder delivered at MANG_BEN's place.
        assertEquals(14.6298, sent.get("latitude").asDouble, 1e-6)
        // Tapping the call card opens the customer's profile. Its second pager page holds the
        // order history, which must list the last 12 characters of the order number.
        callCard(activity, MANG_BEN).performClick()
        waitFor("profile") { activity.supportFragmentManager.fragments.any { it is CustomerProfileFragment && it.isResumed } }
        (activity.supportFragmentManager.fragments.first { it is CustomerProfileFragment } as CustomerProfileFragment).pager.currentItem = 1
        waitFor("order in the customer's history") { texts(activity.window.decorView).contains(sent.get("order_number").asString.takeLast(12)) }
    }

    /** Jobs 9 and 10: with no network, sending an order or an inventory is told as failed and can be tried again. */
    @Test
    fun sendingOfflineIsToldAsFailed() {
        val activity = callList()
        val order = openOrder(activity, MANG_BEN)
        item(order, soy).performClick()
        val orderMenu = toolbarMenu(order)
        // Inside this block every request goes to a closed port, so both sends fail.
        offline {
            menu(order, R.id.send)
            waitFor("order failed") { "SENDING FAILED." in texts(activity.window.decorView) }
            // After a failure, Send is enabled again so the user can retry.
            assertTrue(orderMenu.findItem(R.id.send).isEnabled)
            menu(order, R.id.send_inventory)
            waitFor("inventory failed") { "Sending failed ..." in texts(activity.window.decorView) }
            assertTrue(orderMenu.findItem(R.id.send_inventory).isEnabled)
        }
    }

    /** Job 9: order entry for a customer on hold has no Send. */
    @Test
    fun customerOnHoldHasNoSend() {
        // Without jose.reyes, callList signs in as the default user, whose BAYANIHAN call is on
        // hold.
        val held = openOrder(callList(BAYANIHAN), BAYANIHAN)
        assertFalse(toolbarMenu(held).findItem(R.id.send).isVisible)
        // Saving a draft is still offered.
        assertTrue(toolbarMenu(held).findItem(R.id.save).isVisible)
    }

    /** Job 10: an inventory count is posted for the call's customer from order entry. */
    @Test
    fun inventoryCountIsSent() {
        val activity = callList()
        val order = openOrder(activity, MANG_BEN)
        // Three taps give a quantity of 3 in the default unit.
        repeat(3) { item(order, soy).performClick() }
        val before = server.inventories().size
        menu(order, R.id.send_inventory)
        waitFor("inventory sent") { ShadowToast.getTextOfLatestToast() == "Inventory sent successfully." }
        waitFor("order entry closed") { activity.supportFragmentManager.fragments.none { it is OrderEntryFragment } }
        val inventory = server.inventories().last()
        assertEquals(before + 1, server.inventories().size)
        // The inventory names the customer under "customer", while the order uses "customer_id".
        assertEquals("C-1005", inventory.get("customer").asString)
        assertEquals(5102L, inventory.get("call_id").asLong)
        // Each line carries the item code under "c" and the quantity under "q".
        val line = inventory.getAsJsonArray("items")[0].asJsonObject
        assertEquals("NW-SOY-1L", line.get("c").asString)
        assertEquals(3, line.get("q").asInt)
    }
}
