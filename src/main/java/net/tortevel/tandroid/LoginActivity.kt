/*
 * Runs the sign-in screen. On creation it binds the form and starts an immediate in-app update. It
 * also checks the app version against values returned by TS.service. When location permission is
 * already held, it tries the stored session before revealing the form. All network calls run as
 * coroutines on the main dispatcher under one Job, so cancelling that Job in onDestroy stops every
 * pending request. A login ends in one of three ways: signinSuccess stores the returned user data
 * and opens MainActivity in a fresh task, an error appears under the password field, or an
 * unauthorized-device dialog offers to request access. The views are bound in onCreate, so every
 * other method that touches them must run after it.
 */
package net.tortevel.tandroid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.fabric.sdk.android.Fabric
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.service.TsekFirebaseMessagingService
import net.tortevel.tandroid.tools.getString
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException
import kotlin.coroutines.CoroutineContext

class LoginActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Request code that onActivityResult matches to recognise the outcome of the immediate update
     * flow started by requestUpdate.
     */
    val IMMEDIATE_UPDATE_REQUEST = 33129
    /**
     * Created on first use, after the activity exists as a context; every update check and
     * requestUpdate share this one instance.
     */
    val updateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * Starts the blocking full-screen update flow; its result comes back through onActivityResult
     * tagged with IMMEDIATE_UPDATE_REQUEST.
     */
    private fun requestUpdate(info: AppUpdateInfo) {
        updateManager.startUpdateFlowForResult(
            info,
            AppUpdateType.IMMEDIATE,
            this@LoginActivity,
            IMMEDIATE_UPDATE_REQUEST
        )
    }

    private lateinit var mUpdateButton: Button

    /**
     * Parent of every coroutine launched from this scope; coroutineContext joins it with the main
     * dispatcher, so cancelling it in onDestroy cancels them all.
     */
    private val job = Job()

    lateinit var mUsernameView: EditText
    private lateinit var mPasswordView: EditText

    private lateinit var mUsernameLayout: TextInputLayout
    private lateinit var mPasswordLayout: TextInputLayout

    private lateinit var mSignin: Button

    private lateinit var mVersion: TextView

    /**
     * Show the user the login screen
     */
    private fun showLogin() {
        // Reveals the form, called only when the stored session is rejected.
        mSignin.visibility = View.VISIBLE
        mUsernameLayout.visibility = View.VISIBLE
        mPasswordLayout.visibility = View.VISIBLE
    }

    private fun showUnauthorizedErrorDialog(title: String, message: String) {

        val builder = AlertDialog.Builder(this)

        builder.setTitle(title)
        builder.setMessage(message)
        // Sends the trimmed username and device build fields. The dialog closes with the tap; a
        // failure is told in a toast.
        builder.setPositiveButton("Request Access") { di, _ ->
            launch {
                try {
                    TS.service.requestAccess(
                        mUsernameView.text.toString().trim(), Build.MANUFACTURER,
                        Build.MODEL, Build.PRODUCT
                    )

                    // A failed dismiss is swallowed here so it cannot fall into the outer catch
                    // and show the failure toast after a request that succeeded.
                    try {
                        di.dismiss()
                    } catch (ignored: Exception) {
                    }
                } catch (ignore: Exception) {
                    Toast.makeText(this@LoginActivity, "Failed to request access.", Toast.LENGTH_LONG).show()
                }
            }
        }
        builder.setNegativeButton("Cancel") { di, _ ->
            di.dismiss()
        }
        builder.show()
    }

    private fun verifyVersion(result: JsonArray) {

        // Flattens the array of key/value objects into a map; a later entry with the same key
        // overwrites an earlier one.
        val versions = HashMap<String, String?>().apply {
            result.forEach {
                val obj = it.asJsonObject
                this[obj["key"].asString] = obj["value"].asString
            }
        }

        // A missing or non-numeric value gives null, which skips the matching check below.
        var currentVersion =
            versions["current_version"]?.toIntOrNull()
        var minimumVersion =
            versions["minimum_version"]?.toIntOrNull()

        // With appVersion 10: current 12 and minimum 11 disable the form behind a critical-update
        // dialog; current 12 with minimum 9, or with no minimum, only shows the update button;
        // current 10 or lower, or no current value, changes nothing.
        currentVersion?.let { version ->
            if (TsekApp.appVersion < version) {
                minimumVersion?.let { minVersion ->
                    if (TsekApp.appVersion < minVersion) {
                        mUsernameView.isEnabled = false
                        mPasswordView.isEnabled = false
                        mSignin.isEnabled = false

                        val builder =
                            AlertDialog.Builder(this@LoginActivity)
                        builder.setTitle("Critical Update")
                        builder.setMessage("A critical update is required. Please update to the latest version")
                        // Not cancellable, so back or an outside tap cannot dismiss it; the form
                        // stays disabled either way.
                        builder.setCancelable(false)
                        builder.setPositiveButton("Download") { _, _ ->
                            openDownloadLink()
                        }
                        builder.show()
                    } else {
                        mUpdateButton.visibility = View.VISIBLE
                    }
                } ?: kotlin.run {
                    mUpdateButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Clears stored app data; reached by a long press on the privacy-policy button.
     */
    fun debugReset(view: View) {
        TsekApp.clearData()
    }

    fun openDownloadLink() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=net.tortevel.tandroid")
            )
        )
    }

    /**
     * The View parameter only matches a click-handler signature and is ignored.
     */
    fun openDownloadLink(view: View) {
        openDownloadLink()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMMEDIATE_UPDATE_REQUEST) {
            // Any result other than OK, such as the user declining, fetches fresh update info and
            // starts the immediate flow again.
            if (resultCode != Activity.RESULT_OK) {

                updateManager.appUpdateInfo.addOnSuccessListener { info ->
                    requestUpdate(info)
                }
                // If the update is cancelled or fails,
                // you can request to start the update again.
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        // Records this class's simple name as the current analytics screen.
        FirebaseAnalytics.getInstance(baseContext)
            .setCurrentScreen(this, LoginActivity::class.java.getSimpleName(), LoginActivity::class.java.getSimpleName())

        FirebaseApp.initializeApp(this)

        setContentView(R.layout.login_activity)

        mUsernameView = findViewById(R.id.usernameTF)
        mUsernameLayout = findViewById(R.id.layout_email)

        mPasswordView = findViewById(R.id.passwordTF)
        mPasswordLayout = findViewById(R.id.layout_password)

        // Set up the login form.
        val prevUser = TsekApp.username
        // With a remembered username the field is prefilled and focus moves straight to the
        // password.
        if (prevUser.isNotEmpty()) {
            mUsernameView.setText(prevUser)
            mPasswordView.requestFocus()
        }
        else {
            mUsernameView.requestFocus()
        }


        mUpdateButton = findViewById(R.id.update)

        mSignin = findViewById(R.id.signin_button)
        mSignin.setOnClickListener {
            signIn(it)
        }

        mVersion = findViewById(R.id.version)
        // Shows the integer app version, so 42 appears as "v42"; tapping it opens the store page.
        mVersion.text = "v%s".format(TsekApp.appVersion.toString())
        mVersion.setOnClickListener {
            openDownloadLink()
        }

        findViewById<MaterialButton>(R.id.privacy_policy).apply {
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.company.example/privacy")))
            }
            setOnLongClickListener {
                debugReset(it)
                // Returning true consumes the long press, so no ordinary click, and no privacy
                // page, follows it.
                true
            }
        }

        // check if pending updates
        updateManager.appUpdateInfo.addOnSuccessListener { info  ->
            requestUpdate(info)
        }

        // Runs alongside the session check below; any failure of the version request leaves the
        // screen unchanged.
        launch {

            try {
                verifyVersion(TS.service.checkVersion())
            } catch (ignored: Exception) {

            }
        }

        // check if user has access to location
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When permission has to be requested, the stored-session check in the else branch
            // does not run during this creation.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                REQUEST_PERMISSIONS_CODE
            )
        } else {
            launch {
                try {
                    // A valid stored user id and token skip the form and go straight to
                    // MainActivity; otherwise the form is revealed, and an exception leaves the
                    // screen as it is.
                    if (TS.service.verifySession(TsekApp.userId, TsekApp.token)) {
                        signInSuccess()
                    }
                    else {
                        showLogin()
                    }
                } catch (ignored: Exception ) {

                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.login, menu)
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        when {
            // Only the first result is read, since the request asked for a single permission.
            requestCode == REQUEST_PERMISSIONS_CODE && grantResults.isNotEmpty() -> {
                val permissionResult = grantResults[0]
            }
        }
    }

    /**
     * Only an update already in progress is resumed here, so coming back to the screen mid-update
     * reopens the update flow.
     */
    override fun onResume() {
        super.onResume()
        // check if pending updates
        updateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                requestUpdate(info)
            }
        }
    }

    override fun onDestroy() {
        // requests still running stop with the screen
        job.cancel()
        super.onDestroy()
    }

    fun signIn(view: View) {

        // Disabled while the request is in flight to block duplicate submissions, and enabled
        // again after every branch, error ones included, has finished.
        mSignin.isEnabled = false

        launch {
            try {
                // The username is trimmed but the password is sent exactly as typed.
                val res = TS.service.login(mUsernameView.text.toString().trim(), mPasswordView.text.toString())

                // A reply with errorCode is a rejection inside a successful response; HTTP
                // failures arrive as exceptions below instead.
                if (res.has("errorCode")) {
                    val errorMessage = res["errorMsg"].asString
                    val errorCode = res["errorCode"].asString

                    // Compared ignoring case, so "unauthorized" also matches; the message asks for
                    // this device's serial number to be authorized.
                    if (errorCode.equals("UNAUTHORIZED", ignoreCase = true)) {
                        val text = "$errorMessage Please have your system administrator authorize the serial number: ${TsekApp.serialNumber} for your account."

                        showUnauthorizedErrorDialog("Unauthorized Device", text)
                    } else {
                        signinFailure(errorMessage)
                    }
                } else {
                    val result = res["content"].asJsonObject

                    signinSuccess(result)
                }
            } catch (e: HttpException) {
                // Only a 401 is reported as bad credentials; any other HTTP status is shown as a
                // connection problem.
                if (e.code() != 401)
                    signinFailure("Check your internet connection.")
                else
                    signinFailure("Invalid Credentials.")
            } catch (e: IOException) {
                signinFailure("Check your internet connection.")
            } catch (e: Exception) {
                Timber.e("Error found $e")
                signinFailure("Unable to authenticate your credentials.")
            }

            mSignin.isEnabled = true

        }

    }

    /**
     * Used after a stored session verifies: it refreshes the saved timestamp and moves on without
     * storing user data again.
     */
    fun signInSuccess() {
        TsekApp.saveCompanySetting("timestamp", System.currentTimeMillis())
        val intent =
            Intent(applicationContext, MainActivity::class.java).apply {
                // Clearing the task removes this screen, so back from MainActivity cannot return
                // to login.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        startActivity(intent)

        TsekFirebaseMessagingService.registerToken()
    }

    fun signinFailure(error: String) {
        // Dispatched to the main thread explicitly so the view updates are safe wherever the
        // caller runs.
        launch (Dispatchers.Main) {
            mPasswordLayout.error = error
            mPasswordView.requestFocus()
        }
    }

    fun signinSuccess(result: JsonObject) {
        val username = mUsernameView.text.toString().trim()

        // Each of these fields must be present; a missing one throws, which signIn catches as a
        // generic authentication failure.
        val token = result["token"].asString
        val firstName = result["first_name"].asString
        val lastName = result["last_name"].asString
        val userId = result["id"].asLong

        // A user different from the last one clears stored data before the new user's database and
        // settings are written.
        if (TsekApp.username != username) TsekApp.clearData()

        // The database name joins the company value and user id with two underscores, so company
        // "acme" and id 7 give "acme__7".
        @Suppress("DEPRECATION")
        TsekApp.instance.initializeDatabase("${result.getString("company")}__$userId")

        if (result.has("settings")) {
            result.getAsJsonObject("settings").entrySet().forEach {

                // Null settings are skipped; every other value is stored as a string.
                if (!it.value.isJsonNull) TsekApp.saveCompanySetting(it.key, it.value.asString)
            }
        }

        if (result.has("status")) {
            result.getAsJsonObject("status").entrySet().forEach {
                Timber.d("user status ${it.key} : ${it.value}")
                // Only FIRST_CALL and BEGIN_DAY cause an action; other status keys are just
                // logged.
                when (it.key) {
                    "FIRST_CALL" -> {
                        TsekApp.enableCalls()
                    }

                    "BEGIN_DAY" -> {
                        TsekApp.setDayHasBegun(it.value.asString)
                        Timber.d("day has begun ${TsekApp.hasBegunDay()}")
                    }
                }

            }
        }

        Crashlytics.setUserEmail(username)
        Crashlytics.setUserName("$firstName $lastName")

        TsekApp.save("username", username)

        TsekApp.saveCompanySetting("username", username)
        TsekApp.saveCompanySetting("first_name", firstName)
        TsekApp.saveCompanySetting("last_name", lastName)
        TsekApp.saveCompanySetting("token", token)
        TsekApp.saveCompanySetting("user_id", userId)
        TsekApp.saveCompanySetting("timestamp", System.currentTimeMillis())

        // The token is set before the messaging token is registered and MainActivity starts.
        TsekApp.setToken(token)

        TsekFirebaseMessagingService.registerToken()

        val intent =
            Intent(applicationContext, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        startActivity(intent)
    }

    /**
     * Main dispatcher plus job: every launch in this class runs on the UI thread and is cancelled
     * with the activity.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult for the location permission request.
         */
        val REQUEST_PERMISSIONS_CODE = 1
    }
}
