/*
 * Tests sign-in through the login screen. A good sign-in opens the company database and stores the
 * settings and user details. A wrong password shows an error, and an unregistered device is
 * offered an access request. A stored session signs in again after the application restarts, while
 * a refused one leaves the form shown. Every test calls Shell.start first. Checks read TsekApp's
 * stored values, the login screen's views and dialogs, and whether the screen started
 * MainActivity.
 */
package net.tortevel.tandroid.shell

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun signInOpensCompanyDatabaseStoresSettingsAndShowsMain() {
        Shell.start()
        Shell.signIn("maria.santos", "sales2020")
        // The database name holds the company's database name and the user id 101.
        assertEquals("tsek__northwind__101.db", TsekApp.db.openHelper.databaseName)
        assertEquals("50", TsekApp.getCompanySetting("require_begin_day"))
        assertEquals("30", TsekApp.getCompanySetting("require_first_call_checkin"))
        assertEquals(101L, TsekApp.userId)
        assertEquals("Maria Santos", TsekApp.name)
        assertEquals("maria.santos", TsekApp.username)
        assertTrue(TsekApp.token.isNotEmpty())
        // the server reports the day as begun yesterday: that date is kept, so today's is not begun
        assertEquals(java.time.LocalDate.now().minusDays(1).toString(), TsekApp.lastWorkedDate)
        assertFalse(TsekApp.hasBegunDay())
    }

    @Test
    fun wrongPasswordShowsErrorAndStays() {
        Shell.start()
        val login = Shell.login()
        Shell.type(login, "maria.santos", "wrong")
        val layout = login.findViewById<TextInputLayout>(R.id.layout_password)
        // The error comes back from the server asynchronously, so the test waits for it.
        Shell.waitFor { layout.error != null }
        assertEquals("Invalid Credentials.", layout.error.toString())
        assertNull(Shell.started(login, MainActivity::class.java))
    }

    @Test
    fun unauthorizedDeviceShowsSerialAndRequestsAccess() {
        // This serial is not registered on the server, so sign-in stops at the device dialog.
        Shell.start(serial = "UNKNOWN-SERIAL-7")
        val login = Shell.login()
        Shell.type(login, "jose.reyes", "route66")
        Shell.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Unauthorized Device", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("UNKNOWN-SERIAL-7"))
        // The positive button sends an access request carrying the device serial and the username.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Shell.waitFor { Shell.server.accessRequests().any { it["device"].asString == "UNKNOWN-SERIAL-7" } }
        val request = Shell.server.accessRequests().last { it["device"].asString == "UNKNOWN-SERIAL-7" }
        assertEquals("jose.reyes", request["username"].asString)
        assertNull(Shell.started(login, MainActivity::class.java))
    }

    @Test
    fun storedSessionSignsInAtStartAndARefusedOneShowsTheForm() {
        Shell.start()
        Shell.signIn()
        // a new process: the application starts again and reopens the stored company database
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals("tsek__northwind__101.db", TsekApp.db.openHelper.databaseName)
        val again = Shell.login()
        // The new login screen starts MainActivity on its own from the stored session, with
        // nothing typed.
        Shell.waitFor { Shell.started(again, MainActivity::class.java) != null }

        TsekApp.setToken("expired")
        val refused = Shell.login()
        // This checks that something does not happen, so there is no condition to wait on. The
        // test idles for a fixed 1.5 s instead.
        Shell.idle(1500)
        for (id in listOf(R.id.signin_button, R.id.layout_email, R.id.layout_password))
            assertEquals(View.VISIBLE, refused.findViewById<View>(id).visibility)
        assertNull(Shell.started(refused, MainActivity::class.java))
    }
}
