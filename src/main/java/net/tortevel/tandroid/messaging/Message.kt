/*
 * Models a message stored in the messages table keyed by uid. It is built from JSON, ordered by
 * timestamp text and passed between Android components through a Parcel, whose write order must
 * match Creator's read order.
 */
package net.tortevel.tandroid.messaging

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity

import com.google.gson.JsonObject

import net.tortevel.tandroid.tools.getString

@Entity(tableName = "messages", primaryKeys = ["uid"])
data class Message(
    val uid: String,
    val topic: String,
    val sender: String,
    val message: String,
    val timestamp: String,
    val type: String,
    val version: String = "0",
    val status: String = "Unread"

) : Parcelable, Comparable<Message> {
    /**
     * Compares timestamp strings character by character, so "9" sorts after "10"; the order is
     * chronological only when every timestamp uses one fixed-width format.
     */
    override fun compareTo(other: Message): Int {
        return this.timestamp.compareTo(other.timestamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = Creator()
        /**
         * Fills the first six fields from keys id, channel, sender, message, timestamp and
         * message_type; version and status keep "0" and "Unread".
         */
        fun fromJson(message: JsonObject): Message {
            return Message(
                message.getString("id"),
                message.getString("channel"),
                message.getString("sender"),
                message.getString("message"),
                message.getString("timestamp"),
                message.getString("message_type")
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all eight fields in constructor order, which createFromParcel reads back in the same
     * sequence; reordering either side shifts every value into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(topic)
        dest.writeString(sender)
        dest.writeString(message)
        dest.writeString(timestamp)
        dest.writeString(type)
        dest.writeString(version)
        dest.writeString(status)
    }

    /**
     * Regenerates messages from a parcel, individually or as arrays
     */
    class Creator : Parcelable.Creator<Message> {
        /**
         * Each !! throws if a field was written as null.
         */
        override fun createFromParcel(source: Parcel): Message {
            return Message(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
