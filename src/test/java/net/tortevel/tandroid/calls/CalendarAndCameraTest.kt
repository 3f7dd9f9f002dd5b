package net.tortevel.tandroid.calls

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.kizitonwose.calendarview.CalendarView
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.barcode.BarcodeCameraFragment
import net.tortevel.tandroid.calls.CallsScreens.callList
import net.tortevel.tandroid.calls.CallsScreens.find
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CalendarAndCameraTest {
    private fun tab(activity: MainActivity, item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
    }

    private fun color(view: View) = (view.background as ColorDrawable).color

    /** Job 11: the calendar tab shows month grids ten months back to ten ahead, the legend in locale order, today and
     * the picked day highlighted, and the visible month as the screen's title. */
    @Test
    fun callsCalendar() {
        val activity = callList()
        tab(activity, R.id.calendar)
        val calendar = { activity.findViewById<CalendarView>(R.id.call_calendar) }
        // the title that the screen shows: the texts that the app bar draws
        val title = {
            val bar = activity.findViewById<View>(R.id.collapsing_toolbar_layout)
            val canvas = Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)).also { bar.draw(it) }
            (0 until shadowOf(canvas).textHistoryCount).joinToString(" | ") { shadowOf(canvas).getDrawnTextEvent(it).text }
        }
        waitFor("current month") { calendar() != null && title() == DateTimeFormatter.ofPattern("MMMM").format(YearMonth.now()) }
        assertEquals(21, calendar()!!.adapter!!.itemCount)

        val page = { calendar()!!.getChildAt(0) }
        val legend = page().findViewById<LinearLayout>(R.id.legendLayout)
        assertEquals(listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"), (0 until 7).map { (legend.getChildAt(it) as TextView).text.toString() })
        val inMonth = { box: View -> box.findViewById<TextView>(R.id.dayText).currentTextColor != ContextCompat.getColor(activity, R.color.disabled) }
        val day = { date: Int -> find(page()) { it.id == R.id.dayBox && it.isShown && it.findViewById<TextView>(R.id.dayText).text.toString() == "$date" && inMonth(it) }!! }
        val today = LocalDate.now().dayOfMonth
        val other = if (today == 15) 16 else 15
        assertEquals(ContextCompat.getColor(activity, R.color.primaryVariant), color(day(today)))
        day(other).performClick()
        waitFor("picked day") { color(day(other)) == ContextCompat.getColor(activity, R.color.accent) }

        calendar()!!.smoothScrollToPosition(11)
        val next = YearMonth.now().plusMonths(1)
        waitFor("next month") { title() == DateTimeFormatter.ofPattern(if (next.year == LocalDate.now().year) "MMMM" else "MMMM yyyy").format(next) }
    }

    /** Job 12: the user panel's scan button opens the camera screen, whose preview is bound to the back camera (the
     * stand-in's phone has one): the preview view then shows the camera's picture, here a plain placeholder. */
    @Test
    fun barcodeCameraScreen() {
        val activity = callList()
        tab(activity, R.id.user)
        waitFor("user panel") { activity.findViewById<View>(R.id.scanBarcode) != null }
        activity.findViewById<View>(R.id.scanBarcode).performClick()
        val fragment = { activity.supportFragmentManager.findFragmentByTag("BARCODE_CAMERA_FRAGMENT") as BarcodeCameraFragment? }
        waitFor("preview bound") { fragment()?.previewView?.background is ColorDrawable }
        assertTrue(fragment()!!.isResumed && fragment()!!.previewView.isShown)
    }
}
