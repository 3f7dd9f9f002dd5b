/*
 * Checks the sales report screen. The test first sends a soy order for MANG_BEN so the report has
 * a sale, then switches the bottom navigation to schedule. It waits until the ReportFragment found
 * by its tag shows its cards, then looks for the summary headings and for a GridLayout that lists
 * the sold item.
 */
package net.tortevel.tandroid.orders

import android.widget.GridLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.orders.OrdersScreens.MANG_BEN
import net.tortevel.tandroid.orders.OrdersScreens.callList
import net.tortevel.tandroid.orders.OrdersScreens.item
import net.tortevel.tandroid.orders.OrdersScreens.menu
import net.tortevel.tandroid.orders.OrdersScreens.openOrder
import net.tortevel.tandroid.orders.v60.OrderEntryFragment
import net.tortevel.tandroid.orders.v60.ReportFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ReportTest {

    /** Job 11: the bottom navigation's schedule item shows GET /salesman/ as cards, an array as a titled grid. */
    @Test
    fun salesReportShowsCardsAndGrid() {
        val activity = callList()
        val order = openOrder(activity, MANG_BEN)
        item(order, "Soy Sauce 1L").performClick()
        menu(order, R.id.send)
        // Order entry closing is the sign that the send finished.
        waitFor("order sent") { activity.supportFragmentManager.fragments.none { it is OrderEntryFragment } }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.schedule
        // The test waits for the "Top Items This Month" heading, because the report is drawn only
        // after its data arrives.
        waitFor("report cards") { activity.supportFragmentManager.findFragmentByTag(ReportFragment.TAG)?.view?.let { texts(it).contains("Top Items This Month") } == true }
        val report = activity.supportFragmentManager.findFragmentByTag(ReportFragment.TAG)!!.requireView()
        val shown = texts(report)
        assertTrue(shown.containsAll(listOf("Sales Today", "Sales This Month", "Calls Today")))
        // The grid is the first GridLayout among the direct children of the report's layout.
        val grid = report.findViewById<android.view.ViewGroup>(R.id.layout).let { l -> (0 until l.childCount).map { l.getChildAt(it) }.first { it is GridLayout } as GridLayout }
        assertTrue(texts(grid).contains("Soy Sauce 1L"))
    }
}
