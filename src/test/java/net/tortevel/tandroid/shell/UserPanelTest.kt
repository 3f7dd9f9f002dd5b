/*
 * Drives the signed-in main screen under Robolectric from its user panel. Each test starts the
 * shell, and panel() waits until the panel fragment is the content. The test then acts through the
 * toolbar menu, the bottom navigation or the panel's own views, and checks the next fragment, the
 * stored setting or the session. menu() presses a toolbar item by id, as a tap would.
 */
package net.tortevel.tandroid.shell

import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.MapView
import kotlinx.coroutines.runBlocking
import net.tortevel.tandroid.LoginActivity
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.barcode.BarcodeCameraFragment
import net.tortevel.tandroid.search.SearchFragment
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.settings.SettingsFragment
import net.tortevel.tandroid.users.UserDailyWorkSystemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserPanelTest {
    @Before
    fun setUp() = Shell.start()

    private fun panel(): MainActivity {
        val main = Shell.main().get()
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment }
        return main
    }

    private fun menu(main: MainActivity, item: Int) =
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)

    @Test
    fun logoutEndsTheSessionAndOpensSignInOnANewTask() {
        val main = panel()
        // Read before logout, so the last line can ask the server about the very token the logout
        // was meant to end.
        val token = TsekApp.token
        menu(main, R.id.logout)
        var intent: Intent? = null
        // The lambda copies the started intent out into intent, so its flags can be checked after
        // waitFor returns.
        Shell.waitFor { intent = Shell.started(main, LoginActivity::class.java); intent != null }
        // Compares the whole flags value, so any extra flag on the sign-in intent fails the test
        // too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent!!.flags)
        assertEquals("", TsekApp.token)
        assertFalse(runBlocking { TS.service.verifySession(101, token) })
    }

    @Test
    fun settingsPanelShowsAndStoresIncludeTax() {
        val main = panel()
        menu(main, R.id.settings)
        Shell.waitFor { Shell.content(main) is SettingsFragment }
        val tax = main.findViewById<Switch>(R.id.settings_include_tax)
        // The switch starts off, and one click must store the string "true" under the key that
        // matches the switch's id name.
        assertFalse(tax.isChecked)
        tax.performClick()
        assertEquals("true", TsekApp.getCompanySetting("settings_include_tax"))
        // One back-stack entry: the settings screen was added over the panel, not in place of it.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun panelShowsUserMapSearchAndScanner() {
        val main = panel()
        assertEquals("Maria Santos", main.findViewById<android.widget.TextView>(R.id.name).text.toString())
        assertTrue(main.findViewById<View>(R.id.avatar).isShown)
        assertTrue(main.findViewById<MapView>(R.id.customerMapView).isShown)
        menu(main, R.id.search)
        Shell.waitFor { Shell.content(main) is SearchFragment }
        // Back leaves the search screen and the user item is selected again. The wait then needs
        // the scan button as well as the fragment type before it is clicked.
        main.onBackPressed()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.user
        Shell.waitFor { Shell.content(main) is UserDailyWorkSystemFragment && main.findViewById<View>(R.id.scanBarcode) != null }
        main.findViewById<View>(R.id.scanBarcode).performClick()
        // the barcode screen replaces the panel (binding its preview needs a camera, which this host lacks)
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(Shell.content(main) is BarcodeCameraFragment)
        assertEquals("BARCODE_CAMERA_FRAGMENT", Shell.content(main)!!.tag)
    }
}
