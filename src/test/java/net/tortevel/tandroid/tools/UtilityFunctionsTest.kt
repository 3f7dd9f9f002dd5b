package net.tortevel.tandroid.tools

import android.app.Application
import android.location.Location

import com.google.gson.JsonNull
import com.google.gson.JsonParser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules that sync, sign-in and the call screens rest on: JSON fields with their defaults, and the proximity gate.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilityFunctionsTest {

    @Test
    fun jsonGettersGiveTheValueOrTheDefault() {
        val json = JsonParser.parseString(
            """{"code": "C-1001", "qty": 12, "stamp": 1588291200000, "lat": 14.65, "note": null}"""
        )

        assertEquals("C-1001", json.getString("code"))
        assertEquals(12, json.getInt("qty"))
        assertEquals(1588291200000L, json.getLong("stamp"))
        assertEquals(14.65, json.getDouble("lat"), 0.0)

        // missing key and JSON null both give the default
        assertEquals("", json.getString("missing"))
        assertEquals("-", json.getString("note", "-"))
        assertEquals(0, json.getInt("note"))
        assertEquals(1111.11, json.getDouble("missing", 1111.11), 0.0)
        assertEquals(Double.MIN_VALUE, json.getDouble("note"), 0.0)

        // a JSON null element gives the default too
        assertEquals(7L, JsonNull.INSTANCE.getLong("stamp", 7L))
    }

    @Test
    fun isWithinRadiusMeasuresInMetresFromTheCustomer() {
        val customer = location(14.6500, 121.1000)
        val near = location(14.6501, 121.1000, accuracy = 10f) // about 11 m north
        val far = location(14.6510, 121.1000, accuracy = 10f) // about 111 m north

        assertTrue(customer.isWithinRadius(near, 25.0))
        assertFalse(customer.isWithinRadius(far, 25.0))
        assertTrue(customer.isWithinRadius(far, 150.0))
    }

    @Test
    fun isWithinRadiusRejectsMockedAndInaccurateFixes() {
        val customer = location(14.6500, 121.1000)

        val mocked = location(14.6500, 121.1000, accuracy = 5f)
        mocked.setMock(true)
        assertFalse(customer.isWithinRadius(mocked, 25.0))

        // on the spot, but the fix is less accurate than the radius
        assertFalse(customer.isWithinRadius(location(14.6500, 121.1000, accuracy = 30f), 25.0))
        // on the spot, no accuracy at all: the customer's own location has none, so the order of the two matters
        assertFalse(customer.isWithinRadius(location(14.6500, 121.1000), 25.0))
        assertFalse(location(14.6500, 121.1000, accuracy = 5f).isWithinRadius(customer, 25.0))
    }

    private fun location(latitude: Double, longitude: Double, accuracy: Float? = null): Location {
        val location = Location("gps")
        location.latitude = latitude
        location.longitude = longitude
        if (accuracy != null) {
            location.accuracy = accuracy
        }
        return location
    }
}
