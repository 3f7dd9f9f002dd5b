/*
 * Defines an issue record that can be written into an Android Parcel, for example to travel inside
 * a Bundle. writeToParcel and CREATOR.createFromParcel must handle the six fields in the same
 * order: five strings, then the timestamp as a long.
 */
package net.tortevel.tandroid.customers.v60

import android.os.Parcel
import android.os.Parcelable

data class Issues(var id: String, var customer_code: String, var issue: String, var createdBy: String, var status: String, var timestamp: Long): Parcelable {
    override fun describeContents(): Int {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(customer_code)
        parcel.writeString(issue)
        parcel.writeString(createdBy)
        parcel.writeString(status)
        parcel.writeLong(timestamp)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Issues> {
            override fun createFromParcel(parcel: Parcel): Issues {
                return Issues(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Issues?> {
                return arrayOfNulls(size)
            }
        }
    }

}
