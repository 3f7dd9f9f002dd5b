/*
 * Holds one key-value pair as a Room row in tsek_key_value, keyed by keyword so each keyword maps
 * to a single row, and lets the pair travel in a Parcel.
 */
package net.tortevel.tandroid.settings

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import kotlinx.android.parcel.Parcelize

@Entity(tableName = "tsek_key_value", primaryKeys = ["keyword"])
@Parcelize
data class Setting(val keyword: String, val value: String) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    // Writes keyword before value, and createFromParcel must read the two in that same order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyword)
        parcel.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Setting> {
            override fun createFromParcel(parcel: Parcel): Setting {
                // The non-null assertions throw if either string read back is null.
                return Setting(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Setting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
