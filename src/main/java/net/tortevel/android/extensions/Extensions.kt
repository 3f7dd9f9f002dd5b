/*
 * Top-level Kotlin extension helpers for Android code: weekday ordering by locale, fragment
 * removal and reload through fragment transactions, unwrapping a view's context to its Activity,
 * dp/px conversion, location permission and GPS checks, lenient number and date parsing, and Gson
 * field readers that fall back to defaults. The functions share no state and none calls another,
 * except setTextColorRes, which goes through getColorCompat.
 */
package net.tortevel.android.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val weekFields = WeekFields.of(Locale.getDefault())
    val firstDayOfWeek = weekFields.firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
    // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // Example: if the locale's week starts on Sunday (ordinal 6), rhs is Monday through
        // Saturday and lhs is just Sunday, so the result is Sunday, Monday, …, Saturday.
        val rhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        val lhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        daysOfWeek = lhs + rhs
    }
    return daysOfWeek
}

fun Fragment.destroy() {
    // Does nothing unless the fragment's context is an AppCompatActivity. commitAllowingStateLoss
    // lets the removal go through even after the activity has saved its state, but the removal may
    // then be lost if that state is restored.
    if (this.context is AppCompatActivity) (this.context as AppCompatActivity).supportFragmentManager.beginTransaction()
        .apply {
            remove(this@destroy)
            commitAllowingStateLoss()
        }
}

fun View.getActivity(): Activity? {
    var context = context
    // Walks the chain of ContextWrappers through baseContext until it finds an Activity. It
    // returns null once it reaches a context that is not a wrapper.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Fragment.getDrawable(id: Int): Drawable? {
    return requireActivity().getDrawable(id)
}

fun Context.getDrawableCompat(id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

fun Context.getColorCompat(id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * Divides pixels by the system display density and truncates toward zero. For example, 100 px at
 * density 3.0 gives 33, and 90 gives 30. px does the inverse multiplication with the same
 * truncation.
 */
fun Int.dp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.px(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Context.isPermissionGranted(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)
/**
 * A blank or malformed string yields 0f, the same as a literal "0", so callers cannot tell a parse
 * failure from a real zero. The Long and Double variants below behave the same way.
 */
fun String.toFloatOrZero(): Float = try {
    this.toFloat()
} catch (_: NumberFormatException) {
    0f
}

fun String.toLongOrZero(): Long = try {
    this.toLong()
} catch (_: NumberFormatException) {
    0L
}

fun String.toDoubleOrZero(): Double = try {
    this.toDouble()
} catch (_: NumberFormatException) {
    0.0
}

fun Location.toJson(): JsonObject {
    val json = JsonObject()
    json.addProperty("latitude", latitude)
    json.addProperty("longitude", longitude)
    json.addProperty("accuracy", accuracy)
    json.addProperty("altitude", altitude)
    json.addProperty("bearing", bearing)
    json.addProperty("speed", speed)
    json.addProperty("provider", provider)
    return json
}

/**
 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. Any failure,
 * including a null parse result hitting !!, returns 0L.
 */
fun String.toUTS(): Long {
    return try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this)!!.time
    }catch (ex: Exception) {
        0L
    }
}

fun Activity.isGPSEnabled(): Boolean {
    val mgr = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

fun Context.hasLocationPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
}

fun Activity.hasLocationPermissionAndGPS(): Boolean {
    return ContextCompat.checkSelfPermission(
        applicationContext,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED && (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
        LocationManager.GPS_PROVIDER
    )
}

/**
 * All of the following must hold: the target is not from a mock provider, reports an accuracy,
 * that accuracy is within radius, and it lies within radius metres of this location. With the
 * default of 25, accuracy 10 at distance 20 passes, while accuracy 30 fails at any distance.
 */
fun Location.isWithinRadius(target: Location, radius: Double = 25.0): Boolean {
    return !target.isFromMockProvider && target.hasAccuracy() && target.accuracy <= radius && this.distanceTo(
        target
    ) <= radius
}

fun Activity.requestLocationPermission() {
    if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        // Request code 0 is what onRequestPermissionsResult receives for this prompt.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            0
        )
    }
}

fun TextView.setTextColorRes(id: Int) {
    setTextColor(context.getColorCompat(id))
}

fun TextView.hideIfEmpty() {
    // Null or empty text gives GONE, which also frees the view's layout space.
    visibility = if (text?.isEmpty() ?: true) View.GONE else View.VISIBLE
}

/**
 * Returns default when the element is JSON null, when the key is absent, or when the key holds
 * JSON null. A non-null element that is not an object makes asJsonObject throw.
 */
fun JsonElement.getString(index: String, default: String = ""): String {
    return if (isJsonNull || !asJsonObject.has(index) || asJsonObject.get(index)
            .isJsonNull
    ) default else asJsonObject.get(index).asString
}

fun JsonElement.getLong(index: String, fallback: Long = 0L): Long {
    return if (isJsonNull || !asJsonObject.has(index) || asJsonObject.get(index)
            .isJsonNull
    ) fallback else asJsonObject.get(index).asLong
}

fun Long.toDate(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
}

fun JsonElement.getInt(index: String, fallback: Int = 0): Int {
    return if (isJsonNull || !asJsonObject.has(index) || asJsonObject.get(index)
            .isJsonNull
    ) fallback else asJsonObject.get(index).asInt
}

/**
 * Double.MIN_VALUE is the smallest positive double, not a negative number, so the fallback is just
 * above zero.
 */
fun JsonElement.getDouble(index: String, fallback: Double = Double.MIN_VALUE): Double {
    return if (isJsonNull || !asJsonObject.has(index) || asJsonObject.get(index)
            .isJsonNull
    ) fallback else asJsonObject.get(index).asDouble
}

fun Fragment.reload() {
    with(requireActivity()) {
        // Detaching and then attaching in one transaction makes the fragment's view be rebuilt. A
        // plain commit throws if the activity has already saved its state.
        with(supportFragmentManager.beginTransaction()) {
            detach(this@reload)
            attach(this@reload)
            show(this@reload)
            commit()
        }
    }
}
