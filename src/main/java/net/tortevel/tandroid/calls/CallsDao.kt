/*
 * Room DAO for the calls table. Every insert and update replaces a row that has a conflicting key.
 * Reads filter by date or by customer. The LiveData variants are re-run by Room when their tables
 * change. The joined queries also fill savedOrders with a count from saved_orders.
 */
package net.tortevel.tandroid.calls

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import net.tortevel.tandroid.gx.T

@Dao
interface CallsDao {
    /**
     * With REPLACE, a call whose primary key already exists overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(call: Call)

    /**
     * Not suspend, so the whole list is written on the caller's thread.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCalls(calls: List<Call>)

    /**
     * No WHERE clause: removes calls of every date.
     */
    @Query("DELETE FROM calls")
    fun clear()

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(call: Call)

    /**
     * Sorted by status first; within one status by sequence; customer code breaks remaining ties.
     */
    @Query("SELECT * FROM calls WHERE date = :date ORDER BY status, sequence, customer_code")
    fun queryByDateLiveData(date: String): LiveData<List<Call>>

    /**
     * Only statuses 0, 1 and 2 are returned.
     */
    @Query("SELECT * FROM calls WHERE (status = 0 OR status = 1 OR status = 2) AND date = :date ORDER BY date")
    fun queryByDate(date: String): List<Call>

    /**
     * Left join: every call of the date comes with its count of saved orders, 0 when it has none.
     */
    @Query("SELECT calls.id, calls.date, calls.sequence, calls.customer_code, calls.volumeTarget, calls.linesTarget, calls.objectives, calls.status, calls.start, calls.end, count(saved_orders.id) AS savedOrders FROM calls LEFT JOIN saved_orders ON calls.id = saved_orders.call WHERE date = :date GROUP BY calls.id ORDER BY status, sequence, customer_code")
    fun queryByDateWithOrdersLiveData(date: String): LiveData<List<Call>>

    @Query("SELECT calls.id, calls.date, calls.sequence, calls.customer_code, calls.volumeTarget, calls.linesTarget, calls.objectives, calls.status, calls.start, calls.end, count(saved_orders.id) AS savedOrders FROM calls LEFT JOIN saved_orders ON calls.id = saved_orders.call WHERE date = :date GROUP BY calls.id ORDER BY status, sequence, customer_code")
    fun queryByDateWithOrders(date: String): List<Call>

    /**
     * DESC applies to date only, so a customer's newest day comes first and the calls within a day
     * keep the ascending status, sequence and customer order.
     */
    @Query("SELECT calls.id, calls.date, calls.sequence, calls.customer_code, calls.volumeTarget, calls.linesTarget, calls.objectives, calls.status, calls.start, calls.end, count(saved_orders.id) AS savedOrders FROM calls LEFT JOIN saved_orders ON calls.id = saved_orders.call WHERE customer_code = :customer GROUP BY calls.id ORDER BY date DESC, status, sequence, customer_code")
    fun queryByCustomer(customer: String): LiveData<List<Call>>

    /**
     * Returns the lowest-status call of statuses 0 to 2 on the date, or null when there is none;
     * among calls sharing that status, which one comes back is not fixed by the query.
     */
    @Query("SELECT * FROM calls WHERE (STATUS BETWEEN 0 and 2) AND date = :date ORDER BY status LIMIT 1")
    suspend fun first(date: String = T.today()): Call?
}
