/*
 * Follows a work day through the main screen. With location allowed, the panel's day button sends
 * a Begin Day check-in, moves to the first-call screen and enables the whole bottom bar. Ending
 * the day then leaves only the user item enabled. The second test starts without location
 * permission and walks the panel through asking for it, GPS off and GPS on. It then checks that
 * delivered fixes reach lastLocation, a registered listener and the day button. checkins() picks
 * the server's stored check-ins of one user and type.
 */
package net.tortevel.tandroid.shell

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.FirstCallFragment
import net.tortevel.tandroid.location.LocationUpdateble
import net.tortevel.tandroid.users.UserDailyWorkSystemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkDayTest {
    private fun nav(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)

    private fun checkins(type: String) = Shell.server.checkins().filter { it["user"].asString == "maria.santos" && it["type"].asString == type }

    @Test
    fun beginAndEndTheWorkDayFromTheUserPanel() {
        Shell.start()
        val main = Shell.main().get()
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        Shell.deliver(main, Shell.fix(5f))
        // Counted before the click, so drop(begun) leaves only the check-ins the click made.
        // single() then fails on none or on more than one.
        val begun = checkins("BEGIN_DAY").size
        main.findViewById<Button>(R.id.start_day).performClick()
        Shell.waitFor { Shell.content(main) is FirstCallFragment }
        val checkin = checkins("BEGIN_DAY").drop(begun).single()
        assertEquals(14.6331, checkin["latitude"].asDouble, 1e-9)
        assertEquals(0.64, checkin["battery"].asDouble, 1e-9)
        assertTrue(TsekApp.hasBegunDay())
        // After Begin Day, every bottom-bar item is enabled.
        assertTrue((0 until nav(main).menu.size()).all { nav(main).menu.getItem(it).isEnabled })

        nav(main).selectedItemId = R.id.user
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        val button = main.findViewById<Button>(R.id.start_day)
        assertEquals("End Work Day", button.text.toString())
        val ended = checkins("END_DAY").size
        button.performClick()
        // Waits on the app's own end-of-day flag, then expects exactly one more END_DAY check-in
        // on the server.
        Shell.waitFor { TsekApp.hasEndedDay() }
        assertEquals(ended + 1, checkins("END_DAY").size)
        val menu = nav(main).menu
        // Each item must be enabled exactly when it is the user item, so only the user tab stays
        // usable after End Day.
        assertTrue((0 until menu.size()).all { menu.getItem(it).isEnabled == (menu.getItem(it).itemId == R.id.user) })
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
    }

    @Test
    fun fixesReachTheScreensAndTheUserPanelGatesTheDayButton() {
        Shell.start(location = false)
        val controller = Shell.main()
        val main = controller.get()
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        // no permission: the panel offers it, and its button asks for it
        val ask = main.findViewById<View>(R.id.btn_enable_location)
        assertEquals(View.VISIBLE, ask.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txt_location_permissions_rx).visibility)
        // Kept so assertNotSame can prove the click made a new permission request rather than
        // leaving an earlier one.
        val earlier = shadowOf(main).lastRequestedPermission
        ask.performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertNotSame(earlier, asked)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // granted, GPS off: the panel says so
        val app = RuntimeEnvironment.getApplication()
        // Permission and GPS change while the activity is paused. The resume and the reselected
        // user item then let the panel show the new state.
        controller.pause()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        controller.resume()
        nav(main).selectedItemId = R.id.user
        // The status view can be absent until the panel is rebuilt, so the wait uses a safe call
        // on findViewById.
        Shell.waitFor { main.findViewById<TextView>(R.id.location_status)?.isShown == true }
        assertEquals("GPS is off.", main.findViewById<TextView>(R.id.location_status).text.toString())
        // GPS on: name shown, fixes reach lastLocation, the visible panel and every registered listener
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        nav(main).selectedItemId = R.id.user
        Shell.waitFor { main.findViewById<TextView>(R.id.name)?.isShown == true }
        assertEquals("Maria Santos", main.findViewById<TextView>(R.id.name).text.toString())
        var heard: Location? = null
        // A listener added by the test, to check that fixes reach registered listeners as well as
        // lastLocation.
        main.registerLocationUpdate(object : LocationUpdateble {
            override fun updateLocation(location: Location?) { heard = location }
        })
        val start = main.findViewById<Button>(R.id.start_day)
        val far = Shell.fix(80f)
        Shell.deliver(main, far)
        // assertSame: the very object delivered becomes lastLocation and reaches the listener.
        assertSame(far, main.lastLocation)
        assertSame(far, heard)
        // A fix built from 80f leaves the day button disabled, and the one from 12.5f enables it.
        assertFalse(start.isEnabled)
        Shell.deliver(main, Shell.fix(12.5f))
        assertTrue(start.isEnabled)
    }
}
