package net.tortevel.tandroid.orders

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

/** What the order tests share: the call list after sign-in, a call's order entry opened from its card, item cards. */
object OrdersScreens {
    const val NENA = "Aling Nena Sari-Sari Store"
    const val GRAINS = "Golden Grains Grocery"
    const val BAYANIHAN = "Bayanihan Mini Mart"
    private val places = mapOf(NENA to (14.6331 to 121.0994), GRAINS to (14.6402 to 121.1158), BAYANIHAN to (14.6253 to 121.1245))

    /** Signs in as maria.santos with the day begun and shows today's calls. */
    fun callList(): MainActivity {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val t0 = System.currentTimeMillis()
        val intent = CallsScreens.signIn()
        println("DEBUG signin " + (System.currentTimeMillis() - t0))
        TsekApp.setDayHasBegun()
        TsekApp.enableCalls()
        val activity = CallsScreens.main(intent)
        try { waitFor("call cards", 40) { cards(activity).size == 3 } } finally { println("DEBUG " + activity.supportFragmentManager.fragments + " " + cards(activity).map { texts(it) }) }
        return activity
    }

    fun callCard(activity: MainActivity, customer: String): View = cards(activity).first { texts(it).firstOrNull() == customer }

    /** At the customer's place: starts the call from its card if not yet started, then taps the card's order button. */
    fun openOrder(activity: MainActivity, customer: String): OrderEntryFragment {
        val place = places.getValue(customer)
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

    fun menu(order: OrderEntryFragment, id: Int) {
        order.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        CallsScreens.waitFor("menu action") { true }
    }
}
