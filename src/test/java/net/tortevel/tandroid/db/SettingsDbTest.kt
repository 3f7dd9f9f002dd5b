/*
 * Checks TsekApp's two key-value stores, its session getters, its day flags, its switching between
 * company databases and clearData. save/get and saveCompanySetting/getCompanySetting are separate
 * stores: a key written to one reads as "" from the other. Values of any type come back as their
 * string form. clearData wipes the company tables and the company-level token, but keeps the
 * username saved through save.
 */
package net.tortevel.tandroid.db

import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.messaging.Message
import net.tortevel.tandroid.orders.SavedOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking

/** Device and company settings, the session, day flags and the company database of TsekApp. */
@RunWith(RobolectricTestRunner::class)
class SettingsDbTest {

    @Test
    fun settingsSaveReadAndMissingKey() {
        TsekApp.save("username", "juan")
        TsekApp.saveCompanySetting("settings_include_tax", true)
        assertEquals("juan", TsekApp.get("username"))
        assertEquals("true", TsekApp.getCompanySetting("settings_include_tax"))
        // The company setting written above is not visible through get, so the two stores do not
        // share keys.
        assertEquals("", TsekApp.get("settings_include_tax"))
        // A missing key reads as an empty string, not null.
        assertEquals("", TsekApp.getCompanySetting("no_such_key"))
    }

    @Test
    fun sameKeyIsReplaced() {
        TsekApp.saveCompanySetting("require_begin_day", 1)
        TsekApp.saveCompanySetting("require_begin_day", 0)
        // The second save replaces the first, and the Int comes back as its string "0".
        assertEquals("0", TsekApp.getCompanySetting("require_begin_day"))
    }

    @Test
    fun sessionValues() {
        TsekApp.setToken("abc")
        // userId reads the company setting "user_id" back as a Long, while name joins first and
        // last name with one space, as in "Juan" and "Cruz" giving "Juan Cruz".
        TsekApp.saveCompanySetting("user_id", 42L)
        TsekApp.save("username", "juan")
        TsekApp.saveCompanySetting("first_name", "Juan")
        TsekApp.saveCompanySetting("last_name", "Cruz")
        assertEquals("abc", TsekApp.token)
        assertEquals(42L, TsekApp.userId)
        assertEquals("juan", TsekApp.username)
        assertEquals("Juan Cruz", TsekApp.name)
        // logout leaves the token as an empty string.
        TsekApp.logout()
        assertEquals("", TsekApp.token)
    }

    @Test
    fun dayFlagsHoldOnlyOnTheDaySet() {
        TsekApp.setDayHasBegun()
        TsekApp.setDayHasEnded()
        TsekApp.enableCalls()
        assertTrue(TsekApp.hasBegunDay() && TsekApp.hasEndedDay() && TsekApp.isCallsEnabled())
        // Overwriting each flag's stored value with another day's date turns all three false, so
        // each flag holds only for the day it was set on.
        for (key in listOf("day_has_begun", "day_has_ended", "enable_calls")) {
            TsekApp.saveCompanySetting(key, "2000-01-01")
        }
        assertFalse(TsekApp.hasBegunDay() || TsekApp.hasEndedDay() || TsekApp.isCallsEnabled())
    }

    @Test
    fun companyDatabaseIsReopenedByANewStart() {
        // This token goes into the database that is open before any company database is chosen.
        TsekApp.saveCompanySetting("token", "before sign-in")
        // Switches to a named company database, so the token set next is stored there and not in
        // the first one.
        TsekApp.instance.initializeDatabase("c1__42")
        TsekApp.setToken("t42")
        TsekApp.instance.onCreate()
        // onCreate reopens the company database chosen last, since the token written there is
        // still read.
        assertEquals("t42", TsekApp.token)
        // An empty name goes back to the first database, where the earlier token is still stored.
        TsekApp.instance.initializeDatabase("")
        assertEquals("before sign-in", TsekApp.token)
    }

    @Test
    fun clearDataEmptiesEveryCompanyTable() = runBlocking {
        val db = TsekApp.db
        Customer("C1", "Store", null, null, "Town", "Prov", "R", 0.0, 0.0, null).save()
        // The call's customer code and call id tie it to the customer above and to the saved order
        // below.
        Call(1, T.today(), 1, "C1", BigDecimal.ONE, BigDecimal.ONE, "", start = "", end = "").save()
        db.savedOrders().save(SavedOrder(call = 1, name = "draft"))
        db.messages().insertMessage(Message("m1", "all", "me", "hi", "1", "text"))
        TsekApp.saveCompanySetting("token", "t")
        TsekApp.save("username", "juan")

        TsekApp.clearData()

        assertNull(Customer.loadCustomer("C1"))
        assertTrue(Call.today().isEmpty())
        assertTrue(db.savedOrders().getSavedOrders(1).isEmpty())
        assertEquals("", TsekApp.token)
        assertEquals("juan", TsekApp.username)
        // The messages DAO only offers getAll as LiveData, so the row count is read with raw SQL
        // through the open helper.
        val left = db.openHelper.readableDatabase.query("SELECT count(*) FROM messages")
        left.moveToFirst()
        assertEquals(0, left.getInt(0))
        // The cursor is closed by hand because it is not opened in a use block.
        left.close()
    }
}
