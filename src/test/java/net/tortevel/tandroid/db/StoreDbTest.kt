/*
 * Exercises the company database's calls, customers, items, saved orders and messages, along with
 * the BigDecimal text converters. Each test starts with customers C1 and C2, which the @Before
 * method inserts. LiveData queries are read through await, which observes forever and pumps
 * Robolectric's paused main looper until a value passes its test or about two seconds pass. The
 * checks cover the order of calls for today, the history of calls per customer, saved orders per
 * call in insertion order, items sorted by name with their units, exact decimal text, and
 * messages.
 */
package net.tortevel.tandroid.db

import android.os.Looper
import androidx.lifecycle.LiveData
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.items.ItemEntity
import net.tortevel.tandroid.items.ItemUnit
import net.tortevel.tandroid.messaging.Message
import net.tortevel.tandroid.orders.SavedOrder
import net.tortevel.tandroid.tools.Converters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking

/** Calls, customers, items, saved orders and messages in the company database. */
@RunWith(RobolectricTestRunner::class)
class StoreDbTest {
    /**
     * A getter, so every use reads TsekApp.db as it is at that moment rather than keeping one
     * captured instance.
     */
    private val db get() = TsekApp.db

    /** Waits for the first value the LiveData delivers on the main looper. */
    private fun <V> LiveData<V>.await(test: (V) -> Boolean = { true }): V {
        var last: V? = null
        observeForever { last = it }
        // The loop makes up to 200 tries with 10 ms sleeps between them. Each try first runs the
        // work posted to the main looper, because Robolectric does not run it on its own.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            last?.let { if (test(it)) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value: $last")
    }

    /**
     * Each call gets the same targets, 1500.50 and 12, and empty start and end values, so tests
     * differ only in id, date, sequence and customer.
     */
    private fun call(id: Long, date: String, sequence: Int, customer: String) =
        Call(id, date, sequence, customer, BigDecimal("1500.50"), BigDecimal("12"), "obj", start = "", end = "")

    @Before
    fun customers() = runBlocking {
        Customer("C1", "Alpha Store", "Main St", null, "Town", "Prov", "R", 14.5, 121.0, null).save()
        Customer("C2", "Beta Store", null, null, "Town", "Prov", "R", 1111.11, 1111.11, null).save()
    }

    @Test
    fun customersByCodeAndHold() {
        // The address joins street, town and province with ", ": "Main St", "Town" and "Prov" give
        // "Main St, Town, Prov".
        assertEquals("Main St, Town, Prov", Customer.loadCustomer("C1")!!.address())
        Customer.loadCustomer("C1")!!.updateHold("unpaid")
        var tries = 0
        // The hold is not visible at once, so the test reloads the customer up to 200 times, 10 ms
        // apart, until isOnHold is true.
        while (!Customer.loadCustomer("C1")!!.isOnHold && tries++ < 200) Thread.sleep(10)
        assertEquals("unpaid", Customer.loadCustomer("C1")!!.hold_code)
    }

    @Test
    fun callsTodayFirstAndByCustomerWithSavedOrders() = runBlocking {
        call(2, T.today(), 2, "C2").save()
        call(1, T.today(), 1, "C1").save()
        call(3, "2000-01-01", 1, "C1").save()
        // Saving call 1 a second time replaces the row, since today's list below still holds only
        // two calls.
        call(1, T.today(), 1, "C1").save()
        db.savedOrders().save(SavedOrder(call = 1, name = "a"))
        db.savedOrders().save(SavedOrder(call = 1, name = "b"))

        // Call 1 comes first even though call 2 was saved first, and it counts its two saved
        // orders. The call with the old date is left out.
        assertEquals(listOf(1L to 2L, 2L to 0L), Call.today().map { it.id to it.savedOrders })
        assertEquals(1L, Call.first()!!.id)
        val history = Call.getForCustomers("C1").await()
        // A customer's history includes the call from the past date, listed after today's call 1.
        assertEquals(listOf(1L to 2L, 3L to 0L), history.map { it.id to it.savedOrders })
        val today = Call.todayLiveData().await()
        assertEquals(listOf(2L, 0L), today.map { it.savedOrders })
        // The target keeps its scale, and equals on BigDecimal needs the trailing zero of
        // "1500.50" to compare as equal.
        assertEquals(BigDecimal("1500.50"), today[0].volumeTarget)
    }

    @Test
    fun savedOrdersSaveListDelete() = runBlocking {
        db.savedOrders().save(SavedOrder(call = 7, name = "first", items = "[]", remarks = "r"))
        db.savedOrders().save(SavedOrder(call = 7, name = "second"))
        db.savedOrders().save(SavedOrder(call = 8, name = "other"))
        val saved = db.savedOrders().getSavedOrders(7)
        // Only call 7's orders come back, in the order they were saved. Call 8's order is left
        // out.
        assertEquals(listOf("first", "second"), saved.map { it.name })
        assertEquals("r", saved[0].remarks)
        db.savedOrders().delete(saved[0])
        assertEquals(listOf("second"), db.savedOrders().getSavedOrders(7).map { it.name })
    }

    @Test
    fun itemsWithUnitsForOrdering() = runBlocking {
        db.items().insertAllItems(listOf(ItemEntity("B1", "Bread", "X", "Food", "S1"), ItemEntity("A1", "Apple", "Y", "Fruit", "S2")))
        // B1 gets three units, and two of them share the unit name PC at different prices.
        db.items().insertAllUnits(listOf(ItemUnit("B1", "111", "PC", BigDecimal.ONE, BigDecimal("12.50")),
            ItemUnit("B1", "112", "BOX", BigDecimal("24"), BigDecimal("290.00")),
            ItemUnit("B1", "113", "PC", BigDecimal.ONE, BigDecimal("13.00"))))
        val items = db.items().getAllOrderItem()
        // Apple sorts before Bread although Bread was inserted first, and Apple has no units.
        assertEquals(listOf("Apple", "Bread"), items.map { it.item.name })
        assertTrue(items[0].units.isEmpty())
        // associate keeps the last entry for a repeated unit name, so the expected PC price of
        // 13.00 needs unit 113 either to come after 111 or to have replaced it.
        assertEquals(mapOf("PC" to "13.00", "BOX" to "290.00"), items[1].units.associate { it.unit to it.price.toPlainString() })
        db.items().clear()
        assertTrue(db.items().getAllOrderItem().isEmpty())
    }

    @Test
    fun bigDecimalTextRoundTrip() {
        val converters = Converters()
        // Each text must come back exactly, with its trailing zeros and sign. For example, "0.10"
        // must stay "0.10" and not become "0.1".
        for (text in listOf("0.10", "1500.50", "-3", "1000")) {
            assertEquals(text, converters.decimalToString(converters.fromString(text)))
        }
        // A value in exponent form is written out as the plain "1000".
        assertEquals("1000", converters.decimalToString(BigDecimal("1E+3")))
    }

    @Test
    fun messagesInsertAndObserve() = runBlocking {
        // The LiveData is taken before the inserts, so it may first deliver an empty or one-row
        // list. The predicate waits for two rows.
        val all = db.messages().getAll()
        db.messages().insertMessage(Message("m2", "all", "boss", "second", "2020-01-02 08:00", "text"))
        db.messages().insertMessage(Message("m1", "all", "me", "first", "2020-01-01 08:00", "text"))
        val seen = all.await { it.size == 2 }
        // The order of the delivered list is not relied on; after sort(), the message with the
        // earlier timestamp is expected first.
        seen.sort()
        assertEquals(listOf("first", "second"), seen.map { it.message })
        // The Message constructor gets no status, yet a stored message reads back as "Unread".
        assertEquals("Unread", seen[0].status)
    }
}
