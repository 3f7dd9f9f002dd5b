package net.tortevel.tandroid.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.location.Location
import android.text.Editable
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.maps.model.LatLng

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.runBlocking

import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

import net.tortevel.tandroid.R
import net.tortevel.tandroid.service.TS

import timber.log.Timber

/**
 * Sets the visibility of a TextView as GONE if there is no text or VISIBLE otherwise.
 */
fun TextView.hideIfEmpty()
{
    visibility = if (text.isNullOrEmpty())
    {
        View.GONE
    }
    else
    {
        View.VISIBLE
    }
}

/**
 * Returns a [Editable] from a String.
 */
fun String.toEditable(): Editable
{
    return Editable.Factory.getInstance().newEditable(this)
}

/**
 * Attempts to create a Double from a String. Results in 0.0 in case of error.
 */
fun String.toDoubleOrZero(): Double
{
    return try
    {
        toDouble()
    }
    catch (_: NumberFormatException)
    {
        0.0
    }
}

fun String.toFloatOrZero(): Float
{
    return try
    {
        toFloat()
    }
    catch (_: NumberFormatException)
    {
        0.0f
    }
}

fun String.toLongOrZero(): Long
{
    return try
    {
        // Decimal text such as "12.5" doesn't parse as a Long and gives 0, the same as "0" does.
        toLong()
    }
    catch (_: NumberFormatException)
    {
        0L
    }
}

/**
 * Converts the UTS to a date in the format yyyy-MM-dd.
 */
fun Long.toDate(): String
{
    // The receiver is taken as milliseconds and formatted in the device's default time zone.
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
}

/**
 * Converts a date in the format yyyy-MM-dd HH:mm:ss to the corresponding UTS.
 */
fun String.toUTS(): Long
{
    try
    {
        // Parsing uses the device's default time zone, so the same text gives different values on
        // different devices. Unparsable text and a null parse both give 0L, which can't be told
        // apart from the epoch.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this)?.time ?: 0L
    }
    catch (ignored: Exception)
    {
        return 0L
    }
}

/**
 * Returns the coordinates of this Location object.
 */
fun Location.toLatLng(): LatLng
{
    return LatLng(latitude, longitude)
}

/**
 * Gets the activity hosting this View.
 */
fun View.getActivity(): Activity?
{
    var ctx: Context? = context

    // Wrappers are unwrapped one baseContext at a time until an Activity appears. A chain that
    // ends without one, such as an application context, yields null.
    while (ctx is ContextWrapper)
    {
        if (ctx is Activity)
        {
            return ctx
        }

        ctx = ctx.baseContext
    }

    return null
}

/**
 * Replaces the current Fragment in a FragmentActivity with this Fragment.
 */
fun Fragment.activate(activity: FragmentActivity?)
{
    // With a null activity every step is skipped and nothing is replaced.
    val transaction = activity?.supportFragmentManager?.beginTransaction()
    transaction?.replace(R.id.main_content, this, tag)
    transaction?.commitAllowingStateLoss()
}

/**
 * Destroys a fragment.
 */
fun Fragment.destroy()
{
    // Any other kind of context makes this a silent no-op.
    if (context is androidx.appcompat.app.AppCompatActivity)
    {
        val manager = (context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager

        manager.beginTransaction().run {
            remove(this@destroy)
            commitAllowingStateLoss()
        }
    }
}

/**
 * Converts a dp value to a px value.
 */
fun px(dp: Int): Int
{
    // Uses the system density, not a context's, and truncates. At density 2.75, 10 dp gives 27.5,
    // which becomes 27.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Converts a px value to a dp value.
 */
fun dp(px: Int): Int
{
    return (px / Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Checks if two Location objects are within a given radius from each other.
 * The target must not be mocked and its accuracy must be within the radius.
 */
fun Location.isWithinRadius(to: Location, radius: Double = 25.0): Boolean
{
    // A target that is mocked, has no accuracy, or whose accuracy exceeds the radius is rejected
    // before any distance is measured. With the default 25, a fix at accuracy 30 fails even at
    // distance 0.
    if (to.isFromMockProvider || !to.hasAccuracy() || to.accuracy > radius)
    {
        return false
    }

    // distanceTo returns metres, so the radius is in metres too.
    return distanceTo(to) <= radius
}

/**
 * Sets the color of a TextView from a resource id.
 */
fun TextView.setTextColorRes(@ColorRes id: Int)
{
    setTextColor(context.getColorCompat(id))
}

/**
 * Returns the color corresponding to a color resource.
 */
fun Context.getColorCompat(@ColorRes id: Int): Int
{
    return androidx.core.content.ContextCompat.getColor(this, id)
}

/**
 * Returns the drawable corresponding to a drawable resource.
 */
fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable?
{
    return androidx.core.content.ContextCompat.getDrawable(this, id)
}

/**
 * Returns the drawable corresponding to a drawable resource.
 */
fun Fragment.getDrawable(@DrawableRes id: Int): Drawable?
{
    return requireActivity().getDrawable(id)
}

/**
 * Restarts this fragment.
 */
fun Fragment.reload()
{
    requireActivity().supportFragmentManager.beginTransaction().run {
        detach(this@reload)
        attach(this@reload)
        show(this@reload)
        commit()
    }
}

/**
 * Checks a location in real-time.
 */
fun Location.checkin(type: String = "", callId: Long = 0): String
{
    // runBlocking holds the calling thread until the request returns. Only IOException is caught
    // and turned into an empty result; any other exception reaches the caller.
    return runBlocking {
        try
        {
            TS.service.checkin(
                latitude, longitude, accuracy.toDouble(), provider, Monitoring.getBatteryCharge(), type, callId
            )
        }
        catch (e: IOException)
        {
            Timber.e("NO INTERNET CONNECTION")
            ""
        }
    }
}

/**
 * Converts a location to a JSON-Object.
 */
fun Location.toJson(): com.google.gson.JsonObject {
    val json = com.google.gson.JsonObject()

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
 * Returns a double from a JSON Object or a default value if the attribute could not be found.
 */
fun com.google.gson.JsonElement.getDouble(index: String, default: Double = Double.MIN_VALUE): Double
{
    return when
    {
        isJsonNull -> default
        asJsonObject.has(index) -> when
        {
            asJsonObject.isJsonNull || asJsonObject.get(index).isJsonNull -> default
            else -> asJsonObject.get(index).asDouble
        }

        else -> default
    }
}

/**
 * Returns a String from a JSON Object or an empty String if the attribute could not be found.
 */
fun com.google.gson.JsonElement.getString(index: String, default: String = ""): String
{
    return when
    {
        isJsonNull -> default
        asJsonObject.has(index) -> when
        {
            asJsonObject.isJsonNull || asJsonObject.get(index).isJsonNull -> default
            else -> asJsonObject.get(index).asString
        }

        else -> default
    }
}

/**
 * Returns an Int from a JSON Object or zero if the attribute could not be found.
 */
fun com.google.gson.JsonElement.getInt(index: String, default: Int = 0): Int
{
    return when
    {
        isJsonNull -> default
        asJsonObject.has(index) -> when
        {
            asJsonObject.isJsonNull || asJsonObject.get(index).isJsonNull -> default
            else -> asJsonObject.get(index).asInt
        }

        else -> default
    }
}

/**
 * Returns a Long from a JSON Object or zero if the attribute could not be found.
 */
fun com.google.gson.JsonElement.getLong(index: String, default: Long = 0): Long
{
    return when
    {
        isJsonNull -> default
        asJsonObject.has(index) -> when
        {
            asJsonObject.isJsonNull || asJsonObject.get(index).isJsonNull -> default
            else -> asJsonObject.get(index).asLong
        }

        else -> default
    }
}

/**
 * Returns an array containing the days of the week sorted according to the locale.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek>
{
    val firstDay = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    val daysOfWeek = DayOfWeek.values()

    return when
    {
        firstDay != DayOfWeek.MONDAY ->
        {
            // Rotates the values so firstDay comes first. With seven values and firstDay at
            // ordinal 6, the order becomes index 6, then 0 to 5.
            val indexFirstDay = firstDay.ordinal
            daysOfWeek.sliceArray(indexFirstDay..daysOfWeek.lastIndex) + daysOfWeek.sliceArray(0 until indexFirstDay)
        }

        else -> daysOfWeek
    }
}
