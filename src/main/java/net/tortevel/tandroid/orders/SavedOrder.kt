/*
 * Stores a saved order as a Room row in saved_orders, with the items and remarks kept as plain
 * strings. save and delete hand the row to the app database's savedOrders DAO on GlobalScope. A
 * hand-written Parcelable lets the row be passed in bundles; writeToParcel and Creator must keep
 * the same field order: id, call, name, items, remarks, then sent.
 */
package net.tortevel.tandroid.orders

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.tortevel.tandroid.TsekApp
import java.util.UUID

@Entity(tableName = "saved_orders")
class SavedOrder(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var call: Long = 0L,

    var name: String = UUID.randomUUID().toString(),

    var items: String = "",
    var remarks: String = "",

    var sent: Boolean = false

) : Parcelable {

    fun save() {
        // Fire-and-forget: returns before the write finishes and reports no result or error to the
        // caller.
        GlobalScope.launch {
            TsekApp.db.savedOrders().save(this@SavedOrder)
        }
    }

    fun delete() {
        GlobalScope.launch {
            TsekApp.db.savedOrders().delete(this@SavedOrder)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeLong(call)
        parcel.writeString(name)
        parcel.writeString(items)
        parcel.writeString(remarks)
        // The Boolean is written as 1 or 0 and read back as readInt() != 0.
        parcel.writeInt(if (sent) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SavedOrder> {
        override fun createFromParcel(parcel: Parcel): SavedOrder {
            // Arguments are read in the exact order writeToParcel wrote them; the !! holds because
            // every string field is non-null.
            return SavedOrder(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SavedOrder?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedOrder> = Creator()
    }

}
