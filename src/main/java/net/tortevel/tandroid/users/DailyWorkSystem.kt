/*
 * Carries a set of daily-work flags plus an allowed open-call count, and lets Android pass them
 * between components in a Parcel. writeToParcel writes nine ints in field order, with booleans as
 * 1 or 0. CREATOR reads them back in that same order.
 */
package net.tortevel.tandroid.users

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults give an instance with every flag false and zero open calls allowed.
 */
data class DailyWorkSystem(
    var requireBeginDay : Boolean = false,
    val requireFirstCall : Boolean= false,
    val requireBeginCall : Boolean = false,
    val requireEndCall : Boolean = false,
    val openCallsAllowed : Int = 0,
    val autoOpenCalls : Boolean = false,
    val autoCloseCalls : Boolean = false,
    val requireEndDay : Boolean = false,
    val requireEndDayReport : Boolean = false
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field takes one int slot, so adding or reordering fields here needs the same change in
     * createFromParcel, or values shift into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(requireBeginDay) 1 else 0)
        parcel.writeInt(if(requireFirstCall) 1 else 0)

        parcel.writeInt(if(requireBeginCall) 1 else 0)
        parcel.writeInt(if(requireEndCall) 1 else 0)
        parcel.writeInt(openCallsAllowed)

        parcel.writeInt(if(autoOpenCalls) 1 else 0)
        parcel.writeInt(if(autoCloseCalls) 1 else 0)
        parcel.writeInt(if(requireEndDay) 1 else 0)
        parcel.writeInt(if(requireEndDayReport) 1 else 0)
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances, and any nonzero int is read
     * back as true.
     */
    companion object CREATOR : Parcelable.Creator<DailyWorkSystem> {
        override fun createFromParcel(parcel: Parcel): DailyWorkSystem {
            return DailyWorkSystem(
                requireBeginDay = parcel.readInt() != 0,
                requireFirstCall = parcel.readInt() != 0,
                requireBeginCall = parcel.readInt() != 0,
                requireEndCall =  parcel.readInt() != 0,
                openCallsAllowed = parcel.readInt(),
                autoOpenCalls = parcel.readInt() != 0,
                autoCloseCalls = parcel.readInt() != 0,
                requireEndDay = parcel.readInt() != 0,
                requireEndDayReport = parcel.readInt() != 0
            )
        }

        /**
         * The returned array starts filled with nulls.
         */
        override fun newArray(size: Int): Array<DailyWorkSystem?> {
            return arrayOfNulls(size)
        }
    }
}
