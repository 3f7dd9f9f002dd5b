/*
 * Checks how the sign-in screen reacts to the current and minimum versions the test server
 * reports, and what its version, update and privacy views open. withVersions swaps both server
 * values in for one test body. page() reads the ACTION_VIEW intents the screen started. With the
 * label reading v92, a current of 93 only offers an update, while a minimum of 93 blocks sign-in.
 */
package net.tortevel.tandroid.shell

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import net.tortevel.tandroid.LoginActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VersionTest {
    private val store = "https://play.google.com/store/apps/details?id=net.tortevel.tandroid"

    @Before
    fun setUp() = Shell.start()

    /** The page [login] opened last (ACTION_VIEW), skipping other starts. */
    private fun page(login: LoginActivity): String? {
        while (true) {
            // Each pass consumes one started intent, so intents it skips or returns are gone for
            // the next call. Null means none is left.
            val i = shadowOf(login).nextStartedActivity ?: return null
            if (i.action == Intent.ACTION_VIEW) return i.dataString
        }
    }

    private fun <T> withVersions(current: String, minimum: String, body: () -> T): T {
        val oldCurrent = Shell.server.version("current_version", current)
        val oldMinimum = Shell.server.version("minimum_version", minimum)
        try {
            return body()
        } finally {
            Shell.server.version("current_version", oldCurrent)
            Shell.server.version("minimum_version", oldMinimum)
        }
    }

    @Test
    fun newerVersionShowsTheUpdateButton() = withVersions("93", "80") {
        val login = Shell.login()
        Shell.waitFor { login.findViewById<View>(R.id.update).visibility == View.VISIBLE }
        assert(login.findViewById<View>(R.id.signin_button).isEnabled)
    }

    @Test
    fun minimumAboveTheAppBlocksSignInWithACriticalUpdate() = withVersions("95", "93") {
        val login = Shell.login()
        Shell.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Critical Update", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // The dialog can't be cancelled and all three inputs are disabled. Its positive button
        // must still open the store page.
        assertFalse(shadowOf(dialog).isCancelable)
        for (id in listOf(R.id.usernameTF, R.id.passwordTF, R.id.signin_button))
            assertFalse(login.findViewById<View>(id).isEnabled)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var opened: String? = null
        Shell.waitFor { opened = page(login); opened != null }
        assertEquals(store, opened)
    }

    @Test
    fun storePagePrivacyPageDebugResetAndPlayCore() {
        val (login, _) = Shell.signIn()
        // Play Core's update check ran at start: no store here, so no update flow was started
        assertNull(page(login))
        // Play Core opened nothing, so the update view stays GONE.
        assertEquals(View.GONE, login.findViewById<View>(R.id.update).visibility)
        val version = login.findViewById<TextView>(R.id.version)
        assertEquals("v92", version.text.toString())
        version.performClick()
        assertEquals(store, page(login))
        // The update view is GONE here, but performClick still runs its listener, which opens the
        // same store page as the version label.
        login.findViewById<View>(R.id.update).performClick()
        assertEquals(store, page(login))
        val privacy = login.findViewById<View>(R.id.privacy_policy)
        privacy.performClick()
        assertEquals("https://www.company.example/privacy", page(login))
        // A long press on the privacy link clears the token and the user id and opens no page.
        privacy.performLongClick()
        assertEquals("", TsekApp.token)
        assertEquals(0L, TsekApp.userId)
        assertNull(page(login))
    }
}
