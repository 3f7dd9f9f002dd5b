package net.tortevel.tandroid.calls

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.ListView
import java.time.Duration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationResult
import com.squareup.picasso.PicassoProvider
import net.tortevel.tandroid.LoginActivity
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TestServer
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.orders.SavedOrder
import kotlinx.coroutines.runBlocking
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
        // the host's part: a device has an ANDROID_ID (the device-id header) and the user has granted location
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "R58M41ZXK2P")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Android installs the manifest's content providers at start (Robolectric does not): Picasso's
        Robolectric.setupContentProvider(PicassoProvider::class.java, "net.tortevel.tandroid.com.squareup.picasso")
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

    /** Signed in (maria.santos: 3 calls today; jose.reyes: 2, no check-in radius) with the day begun and calls enabled:
     * home is the call list of today. */
    fun callList(username: String = "maria.santos", password: String = "sales2020", before: () -> Unit = {}): MainActivity {
        val intent = signIn(username, password)
        TsekApp.setDayHasBegun()
        TsekApp.enableCalls()
        before()
        val activity = main(intent)
        waitFor("today's call cards") { cards(activity).size >= if (username == "maria.santos") 3 else 2 }
        return activity
    }

    fun buttons(card: View) = listOf(R.id.start_button, R.id.end_button, R.id.order_button).filter { card.findViewById<View>(it).isShown }

    /** Saves drafts the way the order screen does (SavedOrder.save()) and waits until they are stored. */
    fun drafts(vararg orders: SavedOrder) {
        orders.forEach { it.save() }
        waitFor("drafts stored") {
            orders.map { it.call }.distinct().sumOf { runBlocking { TsekApp.db.savedOrders().getSavedOrders(it).size } } >= orders.size
        }
    }

    fun card(activity: MainActivity, customer: String): View =
        cards(activity).first { it.findViewById<TextView>(R.id.customer_name).text == customer }

    fun waitFor(what: String, seconds: Int = 30, test: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // runs what is due on the main thread, frames included
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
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

    /** The entries of the popup list (an appcompat PopupMenu) showing in a window of its own. */
    fun popupList(): ListView? = WindowManagerGlobal.getInstance().windowViews.asReversed().asSequence()
        .mapNotNull { find(it) { v -> v is ListView && v.isShown } as ListView? }.firstOrNull()

    fun find(view: View, test: (View) -> Boolean): View? = if (test(view)) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), test) }.firstOrNull() }

    fun texts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is Button -> emptyList()
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
