/*
 * A call record that is stored as a row in Room's "calls" table and passed between Android
 * components as a Parcelable. Instances are built from server JSON, from a parcel, or by Room
 * through the calls() DAO. The companion methods query that DAO by today's date or by customer
 * code. Every construction also loads the matching Customer, which compareTo uses as the last
 * tie-breaker.
 */
package net.tortevel.tandroid.calls

import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.tools.getInt
import net.tortevel.tandroid.tools.getLong
import net.tortevel.tandroid.tools.getString

import java.math.BigDecimal

@Entity(
    indices = [
        Index(value = ["date"]),
        Index(value = ["customer_code"])
    ], tableName = "calls"
)
/**
 * Creator and fromJSON pass arguments by position, so any reordering here must be mirrored in both
 * places.
 */
class Call(
    @PrimaryKey(autoGenerate = false)
    var id: Long,
    @ColumnInfo(index = true)
    var date: String = "",
    var sequence: Int,
    @ColumnInfo(index = true)
    var customer_code: String,
    var volumeTarget: BigDecimal = BigDecimal.ZERO,
    var linesTarget: BigDecimal = BigDecimal.ZERO,
    var objectives: String,
    var status: Int = 0,
    var start: String,
    var end: String
) : Comparable<Call>, Parcelable {

    /**
     * Stored in the table but not written to the parcel, so it returns to 0 after unparcelling.
     */
    var savedOrders: Long = 0

    @Ignore
    val customer = Customer.loadCustomer(customer_code)!!

    // Ordered by date, then sequence, then customer name.
    override fun compareTo(other: Call): Int {
        // This is a lexical string comparison, so it orders chronologically only if the date
        // strings sort that way.
        var c = date.compareTo(other.date)
        // The sign of the difference decides the order. For example, sequence 3 against 5 gives
        // -2, so the first call sorts first.
        if (c == 0) c = sequence - other.sequence
        if (c == 0) c = customer.name.compareTo(other.customer.name)

        return c
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A call counts as begun once start holds any non-empty string.
     */
    val isBegun: Boolean get() {
        return start.isNotEmpty()
    }

    val isEnded: Boolean get() {
        return end.isNotEmpty()
    }

    /**
     * Suspends until the DAO insert returns, so it must be called from a coroutine.
     */
    suspend fun save() {
        TsekApp.instance.database.calls().add(this)
    }

    /**
     * Fire-and-forget: it returns before the write completes, and the coroutine writes whatever
     * field values this instance holds when it runs.
     */
    fun update() {
        GlobalScope.launch {
            TsekApp.instance.database.calls().update(this@Call)
        }
    }

    /**
     * The write order must match createFromParcel exactly. The BigDecimals go through Java
     * serialization.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeLong(id)
        p.writeString(date)
        p.writeInt(sequence)
        p.writeString(customer_code)
        p.writeSerializable(volumeTarget)
        p.writeSerializable(linesTarget)
        p.writeString(objectives)
        p.writeInt(status)
        p.writeString(start)
        p.writeString(end)
    }


    class Creator : Parcelable.Creator<Call> {
        override fun createFromParcel(p: Parcel): Call {
            // The !! calls throw if a null string was parcelled.
            return Call(
                p.readLong(), p.readString()!!, p.readInt(), p.readString()!!,
                p.readSerializable() as BigDecimal, p.readSerializable() as BigDecimal,
                p.readString()!!, p.readInt(), p.readString()!!, p.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Call?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Call> = Creator()

        fun first(): Call? {
            var call: Call? = null
            // Blocks the calling thread until the DAO query returns, then hands back the captured
            // result, which may be null.
            runBlocking {
                call = TsekApp.instance.database.calls().first(T.today())
            }
            return call
        }

        fun getForCustomers(customer_code: String): LiveData<List<Call>> =
            TsekApp.instance.database.calls().queryByCustomer(customer_code)

        fun todayLiveData(): LiveData<List<Call>> =
            TsekApp.instance.database.calls().queryByDateWithOrdersLiveData(T.today())

        fun today(): List<Call> {
            return TsekApp.instance.database.calls().queryByDateWithOrders(T.today())
        }

        /**
         * Keeps the array's order, and an empty array yields an empty list. Any element that is
         * not an object throws from asJsonObject.
         */
        fun fromJSON(data: JsonArray): List<Call> {
            return arrayListOf<Call>().apply {
                data.forEach { add(fromJSON(it.asJsonObject)) }
            }
        }

        /**
         * "target" feeds volumeTarget and "lines" feeds linesTarget. Status is not read, so it
         * stays at its default of 0.
         */
        fun fromJSON(datum: JsonObject): Call {
            return Call(
                datum.getLong("call_id"),
                datum.getString("date"),
                datum.getInt("sequence"),
                datum.getString("customer_code"),
                datum.get("target").asBigDecimal,
                datum.get("lines").asBigDecimal,
                datum.getString("objectives"),
                start = datum.getString("start"),
                end = datum.getString("end")
            )
        }

    }
}
