package net.tortevel.tandroid.calls

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationResult
import net.tortevel.tandroid.LoginActivity
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TestServer
import net.tortevel.tandroid.TsekApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the call tests share: sign-in through the login screen, waiting, fixes delivered as Google's host would. */
object CallsScreens {
    val server get() = TestServer.get()

    /** Signs in on the login screen; returns the intent it starts MainActivity with. */
    fun signIn(username: String = "maria.santos", password: String = "sales2020"): Intent {
        server
        val app = RuntimeEnvironment.getApplication()
        if (System.getenv("CALLS_LOG") != null) { org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(timber.log.Timber.DebugTree()) }
        // the host's part: a device has an ANDROID_ID (the device-id header) and the user has granted location
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "R58M41ZXK2P")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // and the system keeps the battery state as a sticky broadcast
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.usernameTF).text = username
        login.findViewById<TextView>(R.id.passwordTF).text = password
        var started: Intent? = null
        login.findViewById<View>(R.id.signin_button).performClick()
        waitFor("MainActivity started") {
            started = shadowOf(login).nextStartedActivity ?: started
            started?.component?.className == MainActivity::class.java.name
        }
        return started!!
    }

    fun main(intent: Intent): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Signed in as maria.santos with the day begun and calls enabled: home is the call list of today. */
    fun callList(before: () -> Unit = {}): MainActivity {
        val intent = signIn()
        TsekApp.setDayHasBegun()
        TsekApp.enableCalls()
        before()
        val activity = main(intent)
        waitFor("today's call cards") { cards(activity).size >= 3 }
        return activity
    }

    fun buttons(card: View) = listOf(R.id.start_button, R.id.end_button, R.id.order_button).filter { card.findViewById<View>(it).isShown }

    fun card(activity: MainActivity, customer: String): View =
        cards(activity).first { it.findViewById<TextView>(R.id.customer_name).text == customer }

    fun waitFor(what: String, seconds: Int = 30, test: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (test()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun fix(latitude: Double, longitude: Double, accuracy: Float = 5f) = Location("fused").apply {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        time = System.currentTimeMillis()
    }

    /** Google's host delivering a location fix to the app's callback. */
    fun deliver(activity: MainActivity, location: Location) {
        activity.locationCallback.onLocationResult(LocationResult.create(listOf(location)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun cards(activity: MainActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun texts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is Button -> emptyList()
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
