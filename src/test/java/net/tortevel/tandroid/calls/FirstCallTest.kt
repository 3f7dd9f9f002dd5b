/*
 * Tests the first-call screen that maria.santos sees once the day has begun but calls are not yet
 * enabled. The helper signs in, opens MainActivity, and polls until the FirstCallFragment's
 * toolbar shows the first customer. Location fixes are delivered straight to the activity's
 * callback. They decide whether the check-in button is enabled and become the position the map
 * commands and the customer-location update use. The MapHost shadow records map calls so camera
 * moves can be checked, and MapCamera supplies the camera position that the recording fake would
 * leave null.
 */
package net.tortevel.tandroid.calls

import android.view.View
import androidx.appcompat.widget.Toolbar
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.CallsScreens.cards
import net.tortevel.tandroid.calls.CallsScreens.deliver
import net.tortevel.tandroid.calls.CallsScreens.fix
import net.tortevel.tandroid.calls.CallsScreens.main
import net.tortevel.tandroid.calls.CallsScreens.server
import net.tortevel.tandroid.calls.CallsScreens.signIn
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.customers.MapHost
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Both shadows are needed: MapHost hands out a recording map, and MapCamera answers the camera
 * position on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp", shadows = [MapHost::class, MapCamera::class])
class FirstCallTest {
    /** Signed in as maria.santos (first-call check-in within 30 m) with the day begun: home is the first-call screen. */
    private fun firstCallScreen(): Pair<MainActivity, FirstCallFragment> {
        val intent = signIn()
        // enableCalls is not called here, which is why home shows the first-call screen and not
        // the call list.
        TsekApp.setDayHasBegun()
        val activity = main(intent)
        var fragment: FirstCallFragment? = null
        // The fragment can exist before its data is bound, so the wait ends only when the toolbar
        // title is the first customer's name.
        waitFor("first call of today") {
            fragment = activity.supportFragmentManager.findFragmentByTag(FirstCallFragment.TAG) as FirstCallFragment?
            fragment?.view?.findViewById<Toolbar>(R.id.toolbar)?.title == "Aling Nena Sari-Sari Store"
        }
        return activity to fragment!!
    }

    /** Job 7: the screen shows the first call's customer; within the radius its button enables calls and shows the list. */
    @Test
    fun checkInAtTheFirstCallEnablesCalls() {
        val (activity, fragment) = firstCallScreen()
        val view = fragment.requireView()
        assertEquals("12 Mabini St., Marikina, Metro Manila", view.findViewById<Toolbar>(R.id.toolbar).subtitle)
        val button = view.findViewById<MaterialButton>(R.id.enable_call_button)
        assertEquals(activity.getString(R.string.begin_first_call), button.text)

        // This fix is 0.01° east of the customer at the same latitude, about 1.08 km away, well
        // outside the 30 m radius.
        deliver(activity, fix(14.6331, 121.1094))
        assertFalse("1 km away", button.isEnabled)
        // This fix is 0.0001° north and east of the customer, roughly 11 m by 11 m, so about 15 m
        // away and inside the radius.
        deliver(activity, fix(14.6332, 121.0995))
        assertTrue(button.isEnabled)
        // the map menu and button move the camera to me, to the customer (14.6331, 121.0994), or to bounds of both
        MapHost.ready()
        // me is the second fix; customer is the first call's stored location.
        val (me, customer) = LatLng(14.6332, 121.0995) to LatLng(14.6331, 121.0994)
        val menu = view.findViewById<Toolbar>(R.id.toolbar).menu
        val goto = view.findViewById<View>(R.id.goto_first_call)
        // Clears the record, runs the action, and requires the last recorded call to be
        // moveCamera. It returns the first recorded call, the CameraUpdateFactory call that built
        // the update.
        fun camera(action: () -> Unit): Pair<String, List<Any?>> {
            MapHost.calls.clear()
            action()
            assertEquals("moveCamera", MapHost.calls.last().first)
            return MapHost.calls.first()
        }
        // Both point targets use zoom 18.
        assertEquals("newLatLngZoom" to listOf(me, 18f), camera { menu.performIdentifierAction(R.id.my_location, 0) })
        assertEquals("newLatLngZoom" to listOf(customer, 18f), camera { menu.performIdentifierAction(R.id.customer_location, 0) })
        assertEquals("newLatLngZoom" to listOf(customer, 18f), camera { goto.performClick() })
        // The customer is both south and west of me, so it is the southwest corner and me the
        // northeast; 64 is the padding passed with the bounds.
        val both = "newLatLngBounds" to listOf(LatLngBounds(customer, me), 64)
        assertEquals(both, camera { menu.performIdentifierAction(R.id.show_calls_user, 0) })
        assertEquals(both, camera { goto.performLongClick() })

        // Clicking the enabled button turns calls on, and the screen switches to the three call
        // cards of today.
        button.performClick()
        assertTrue(TsekApp.isCallsEnabled())
        waitFor("call list") { cards(activity).size >= 3 }
    }

    /** Job 8: the menu's "update customer location" posts the last fix as the first call's customer's location. */
    @Test
    fun setTheCustomersLocationFromTheMenu() {
        val (activity, fragment) = firstCallScreen()
        // The accuracy of 7.5 and the bearing of 90 must reach the server as _accuracy and
        // _heading.
        deliver(activity, fix(14.6331, 121.0994, accuracy = 7.5f).apply { bearing = 90f })
        fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.update_customer_location, 0)
        // The record exists before the post, so the wait checks for the _accuracy field before
        // reading it.
        waitFor("location posted") { server.customer("C-1001")!!.has("_accuracy") && server.customer("C-1001")!!["_accuracy"].asDouble == 7.5 }
        val customer = server.customer("C-1001")!!
        assertEquals(14.6331, customer["latitude"].asDouble, 1e-9)
        assertEquals(121.0994, customer["longitude"].asDouble, 1e-9)
        assertEquals(90.0, customer["_heading"].asDouble, 1e-9)
    }
}

/** The map's camera position, which a ready Google map always reports (MapHost's recording fake answers null). */
@Implements(GoogleMap::class)
class MapCamera {
    @Implementation
    fun getCameraPosition() = CameraPosition(LatLng(14.6331, 121.0994), 18f, 0f, 0f)
}
