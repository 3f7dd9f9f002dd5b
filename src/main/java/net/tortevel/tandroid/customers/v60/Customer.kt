/*
 * Represents a customer as a Room row in the "customer" table that can also be passed in a Parcel
 * and sorted by name. Instances are built from Gson JSON through fromJSON, or read back from the
 * database by code. A customer counts as on hold whenever hold_code is non-empty, and updateHold
 * changes that field and saves the row before returning. Parcel reading and writing must use the
 * same field order.
 */
package net.tortevel.tandroid.customers.v60

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.tools.getDouble
import net.tortevel.tandroid.tools.getString

// fromJSON reads its fields through these, in the form it calls them
private fun getString(datum: JsonObject, key: String) = datum.getString(key)
private fun getDouble(datum: JsonObject, key: String, fallback: Double) = datum.getDouble(key, fallback)

@Entity(tableName = "customer")
data class Customer(
        @PrimaryKey
        var code: String,
        var name: String,
        var street: String?,
        var barangay: String?,
        var town: String,
        var province: String,
        var type: String,
        var latitude: Double,
        var longitude: Double,
        var hold_code: String?

): Parcelable, Comparable<Customer> {
    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<Customer> = object : Parcelable.Creator<Customer> {
            // Reads the fields in the exact order writeToParcel writes them. The !! calls mark
            // code, name, town, province and type as required, so a null in any of those slots
            // throws NullPointerException.
            override fun createFromParcel(source: Parcel): Customer = Customer(
                source.readString()!!, source.readString()!!, source.readString(), source.readString(),
                source.readString()!!, source.readString()!!, source.readString()!!, source.readDouble(),
                source.readDouble(), source.readString()
            )
            override fun newArray(size: Int): Array<Customer?> = arrayOfNulls(size)
        }

        /**
         * Each array element must be a JSON object, since Gson's getAsJsonObject throws
         * IllegalStateException for other element kinds. The result keeps the array's order.
         */
        fun fromJSON(data: JsonArray) : List<Customer>
                = data.map(JsonElement::getAsJsonObject)
                      .map { fromJSON(it) }

        /**
         * Missing coordinates fall back to 1111.11, which lies outside hasLocation's range checks.
         * A customer built without latitude therefore reports hasLocation false, because 1111.11 >
         * 90.
         */
        fun fromJSON(datum: JsonObject) : Customer
                = Customer(
                    getString(datum, "code"),
                    getString(datum, "name"),
                    getString(datum, "street_address"),
                    getString(datum, "barangay"),
                    getString(datum, "town"),
                    getString(datum, "province"),
                    getString(datum, "type_of_account"),
                    getDouble(datum, "latitude", 1111.11),
                    getDouble(datum, "longitude", 1111.11),
                    getString(datum, "hold_code")
                )


        /**
         * Loads a customer from the database.
         */
        fun loadCustomer(code: String) : Customer? {
            // Passes the DAO's result through unchanged, and the nullable return type leaves room
            // for a code with no stored row. The call runs on the calling thread.
            return TsekApp.instance.database.customers().queryByCode(code)
        }
    }

    /**
     * Get address.
     */
    fun address()
        = listOf(street, town, province)
            .filter { !it.isNullOrEmpty() }
            .joinToString()

    /**
     * Comparable<Customer> implementation.
     */
    override fun compareTo(other: Customer): Int
        = name.compareTo(other.name)

    /**
     * Parcelable implementation.
     */
    override fun describeContents() = 0
    // Any change to this field order must be mirrored in createFromParcel, or every later field is
    // read into the wrong slot.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(street)
        dest.writeString(barangay)
        dest.writeString(town)
        dest.writeString(province)
        dest.writeString(type)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(hold_code)
    }

    /**
     * Customer latitude and longitude in LatLng.
     */
    val latLng : LatLng
        get() = LatLng(latitude, longitude)

    /**
     * Location of customer.
     */
    val location : Location
        get() {
            // The provider name is only a label on the Location; the coordinates are the only
            // other values set.
            val loc = Location("tsek.data.provider")

            loc.latitude = latitude
            loc.longitude = longitude

            return loc
        }

    /**
     * True if customer has a valid gps coordinates.
     */
    fun hasLocation() : Boolean
        = -90 <= latitude && latitude <= 90 && -180 <= longitude && longitude <= 180

    /**
     * Returns true if customer is on-hold.
     */
    val isOnHold: Boolean
        get() {
            // An empty string counts as not on hold, which is how releaseHold's "" clears the
            // hold.
            return !hold_code.isNullOrEmpty()
        }

    /**
     * Releases the customer's hold.
     */
    fun releaseHold() {
        // Stores "" through updateHold, so isOnHold becomes false and the cleared value is saved.
        updateHold("")
    }

    /**
     * Updates the customer's on-hold status.
     */
    fun updateHold(reason: String) {
        // The row is stored before updateHold returns, so those told of the hold next (the push
        // service's broadcast) read the new hold_code.
        kotlinx.coroutines.runBlocking {
            // The field is set before the write so the stored row carries the new reason. If the
            // add fails, the in-memory object still keeps the new value.
            hold_code = reason

            val customers = TsekApp.instance.database.customers()
            customers.add(this@Customer)
        }
    }

    /**
     * Saves the customer immediately to the customers database.
     */
    suspend fun save() {
        // Makes the same DAO add call as updateHold, but it suspends instead of blocking, so it
        // must be called from a coroutine.
        TsekApp.instance.database.customers().add(this)
    }
}
