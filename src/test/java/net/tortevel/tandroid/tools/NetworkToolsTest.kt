/*
 * Calls the Location.checkin and Uri.toMultiPartBody extensions directly and reads back what the
 * test server stored or what the part would send. The setup gives the device an Android ID, then
 * signs in with a session opened for that same ID. battery() fakes the charge that each check-in
 * reads.
 */
package net.tortevel.tandroid.tools

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.BatteryManager
import android.provider.Settings

import java.io.File

import net.tortevel.tandroid.TestServer
import net.tortevel.tandroid.TsekApp

import okio.Buffer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The network tools as the jobs use them, against the company server replacement that TS points at
 * (system property "tsek.server"): the Begin/End Day check-in with the battery charge, and a photo as a multipart part.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkToolsTest {
    private val server = TestServer.get()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedInOnADevice() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "R58M41ZXK2P")
        TsekApp.setToken(server.openSession("maria.santos", "R58M41ZXK2P"))
    }

    @Test
    fun checkinSendsTheFixAndTheChargeOfTheMoment() {
        val fix = Location("fused")
        fix.latitude = 14.6507
        fix.longitude = 121.1029
        fix.accuracy = 8f

        // The charge changes between the two check-ins, so each one must read it when sent: 45 of
        // 100 is stored as 0.45, and 80 of 100 as 0.80.
        battery(45)
        val begin = fix.checkin("BEGIN_DAY")
        battery(80)
        val end = fix.checkin("END_DAY")

        val checkins = server.checkins()
        // The two check-ins made here must be the server's last two, so no other check-in may
        // reach it in between.
        val first = checkins[checkins.size - 2]
        val last = checkins[checkins.size - 1]
        assertEquals(begin, first.get("id").asString)
        assertEquals(end, last.get("id").asString)
        assertEquals("BEGIN_DAY", first.get("type").asString)
        assertEquals("END_DAY", last.get("type").asString)
        assertEquals(14.6507, first.get("latitude").asDouble, 1e-9)
        assertEquals(8.0, first.get("accuracy").asDouble, 1e-9)
        assertEquals("fused", first.get("provider").asString)
        assertEquals(0.45, first.get("battery").asDouble, 1e-9)
        assertEquals(0.80, last.get("battery").asDouble, 1e-9)
    }

    @Test
    fun photoBecomesANamedImagePartThatCountsItsBytes() {
        val photo = File(app.cacheDir, "shelf.jpg")
        // 20000 bytes counting up and wrapping every 256, so a dropped, repeated or reordered
        // chunk changes the content.
        val bytes = ByteArray(20000) { it.toByte() }
        photo.writeBytes(bytes)

        val part = Uri.fromFile(photo).toMultiPartBody("photo")

        assertEquals("form-data; name=\"photo\"; filename=\"shelf.jpg\"", part.headers()!!.get("Content-Disposition"))
        assertEquals("image/*", part.body().contentType().toString())
        val sent = Buffer()
        part.body().writeTo(sent)
        assertTrue(sent.readByteArray().contentEquals(bytes))
    }

    private fun battery(level: Int) {
        // Sticky, so the battery intent stays available after it is sent, and each call replaces
        // the previous level. The scale is always 100.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
        )
    }
}
