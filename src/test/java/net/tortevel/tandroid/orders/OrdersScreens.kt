package net.tortevel.tandroid.orders

import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.CallsScreens
import net.tortevel.tandroid.calls.CallsScreens.cards
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.orders.v60.OrderEntryFragment
import net.tortevel.tandroid.service.TS

/** What the order tests share: the call list after sign-in, a call's order entry opened from its card, item cards. */
object OrdersScreens {
    /** jose.reyes's call 5102, which the other tests leave alone (the server's state lasts the whole test run) */
    const val MANG_BEN = "Tindahan ni Mang Ben"
    /** maria.santos's call 5003, customer on hold */
    const val BAYANIHAN = "Bayanihan Mini Mart"
    private val places = mapOf(MANG_BEN to (14.6298 to 121.0967), BAYANIHAN to (14.6253 to 121.1245))

    /** Signs in (jose.reyes unless told) with the day begun and shows today's calls, the customer's card among them. */
    fun callList(customer: String = MANG_BEN): MainActivity {
        val intent = if (customer == MANG_BEN) CallsScreens.signIn("jose.reyes", "route66") else CallsScreens.signIn()
        TsekApp.setDayHasBegun()
        TsekApp.enableCalls()
        val activity = CallsScreens.main(intent)
        waitFor("call cards", 40) { cards(activity).any { texts(it).firstOrNull() == customer } }
        return activity
    }

    fun callCard(activity: MainActivity, customer: String): View = cards(activity).first { texts(it).firstOrNull() == customer }

    /** At the customer's place: starts the call from its card if not yet started, then taps the card's order button. */
    fun openOrder(activity: MainActivity, customer: String): OrderEntryFragment {
        val place = places.getValue(customer)
        waitFor("call list") { cards(activity).any { texts(it).firstOrNull() == customer } }
        CallsScreens.deliver(activity, CallsScreens.fix(place.first, place.second))
        val start = callCard(activity, customer).findViewById<View>(R.id.start_button)
        if (start.isShown) start.performClick()
        waitFor("order button") { callCard(activity, customer).findViewById<View>(R.id.order_button).isShown }
        callCard(activity, customer).findViewById<View>(R.id.order_button).performClick()
        waitFor("item cards") { activity.findViewById<RecyclerView>(R.id.order_items_rv)?.childCount ?: 0 > 0 }
        return activity.supportFragmentManager.fragments.first { it is OrderEntryFragment } as OrderEntryFragment
    }

    fun itemCards(order: OrderEntryFragment): List<View> {
        val rv = order.requireView().findViewById<RecyclerView>(R.id.order_items_rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun item(order: OrderEntryFragment, name: String): View = itemCards(order).first { texts(it)[0] == name }

    fun quantity(order: OrderEntryFragment, name: String): TextView = item(order, name).findViewById(R.id.orderQuantity)

    fun header(order: OrderEntryFragment): String =
        order.requireView().findViewById<TextView>(R.id.lines_total).text.toString() + " / " +
            order.requireView().findViewById<TextView>(R.id.volume_total).text

    /** No network while block runs: the app's requests go to a closed port of this machine. */
    fun offline(block: () -> Unit) {
        val endPoint = TS::class.java.getDeclaredField("END_POINT").apply { isAccessible = true }
        val server = endPoint.get(null)
        endPoint.set(null, "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}/")
        try { block() } finally { endPoint.set(null, server) }
    }

    fun toolbarMenu(order: OrderEntryFragment): Menu = order.requireView().findViewById<Toolbar>(R.id.toolbar).menu

    fun menu(order: OrderEntryFragment, id: Int) {
        toolbarMenu(order).performIdentifierAction(id, 0)
        CallsScreens.waitFor("menu action") { true }
    }
}
