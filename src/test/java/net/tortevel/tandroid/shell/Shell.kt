package net.tortevel.tandroid.shell

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationResult
import com.squareup.picasso.PicassoProvider
import companyserver.CompanyServer
import net.tortevel.tandroid.LoginActivity
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TestServer
import net.tortevel.tandroid.TsekApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Shared steps of the shell tests: the server, the host's part, waiting on the main looper, signing in. */
object Shell {
    val server: CompanyServer get() = TestServer.get()

    /** The host's part: a device serial (ANDROID_ID), the manifest's providers, a battery state; location if [location]. */
    fun start(serial: String = "TEST-DEVICE", location: Boolean = true) {
        server
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, serial)
        Robolectric.setupContentProvider(PicassoProvider::class.java, "net.tortevel.tandroid.com.squareup.picasso")
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100))
        if (location) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Idles the main looper until [done] holds (network replies arrive on other threads). */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Idles the main looper for [ms] while replies come in. */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The next activity [from] started for [cls], skipping others (permission requests, pages). */
    fun started(from: Activity, cls: Class<*>): Intent? {
        while (true) {
            val i = shadowOf(from).nextStartedActivity ?: return null
            if (i.component?.className == cls.name) return i
        }
    }

    fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Types the credentials on [login] and taps sign in. */
    fun type(login: LoginActivity, user: String, password: String) {
        login.findViewById<EditText>(R.id.usernameTF).setText(user)
        login.findViewById<EditText>(R.id.passwordTF).setText(password)
        login.findViewById<android.view.View>(R.id.signin_button).performClick()
    }

    /** Signs in through the login screen as a user would; returns the screen and the intent it started MainActivity with. */
    fun signIn(user: String = "maria.santos", password: String = "sales2020"): Pair<LoginActivity, Intent> {
        val login = login()
        type(login, user, password)
        var intent: Intent? = null
        waitFor { intent = started(login, MainActivity::class.java); intent != null }
        return Pair(login, intent!!)
    }

    /**
     * Signed in, then MainActivity as the login screen starts it. The day state of the session is set with the app's
     * own setters (the shared server remembers earlier tests' check-ins, which sign-in turns into day flags).
     */
    fun main(begun: Boolean = false, callsEnabled: Boolean = false, user: String = "maria.santos", password: String = "sales2020"): ActivityController<MainActivity> {
        val (_, intent) = signIn(user, password)
        if (begun) TsekApp.setDayHasBegun() else TsekApp.saveCompanySetting("day_has_begun", "")
        if (callsEnabled) TsekApp.enableCalls() else TsekApp.saveCompanySetting("enable_calls", "")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    fun content(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.main_content)

    fun fix(accuracy: Float) = Location("fused").apply {
        latitude = 14.6331
        longitude = 121.0994
        this.accuracy = accuracy
        time = System.currentTimeMillis()
    }

    /** Google's host delivering a location fix to the app's callback. */
    fun deliver(main: MainActivity, location: Location) {
        main.locationCallback.onLocationResult(LocationResult.create(listOf(location)))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
