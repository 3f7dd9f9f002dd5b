/*
 * Handles Firebase Cloud Messaging data messages by switching on the "tsek_msg_code" field,
 * updating local records (customers, messages, calls, company settings), showing a system
 * notification for some codes, and telling the rest of the app through local broadcasts. The
 * companion sends the device's messaging token to the backend, both on demand and whenever
 * onNewToken reports a fresh one. The broadcaster field is assigned in onCreate, which runs before
 * onMessageReceived, so every handler can broadcast.
 */
package net.tortevel.tandroid.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import retrofit2.Call as RetrofitCall
import retrofit2.Callback
import retrofit2.Response

import com.google.gson.JsonParser

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.messaging.Message

import java.math.BigDecimal

class TsekFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * onMessageReceived compares the incoming code against these strings by value; a code that
     * matches none of its branches is only logged.
     */
    companion object {
        val POST_NEW = "3EGM-CT4Y-7NI9-VX2F"
        val CALLS_UPLOADED = "5X0R-GZMF-WIEV-U9NS"
        const val CALL_NEW = "T59F-W14D-HE80-AZKB"
        val CALL_UPDATE = "C2BT-WSLA-3GZ5-JVN8"
        const val CALL_BEGIN = "8PTM-5E5D-NSTD-4KTZ"
        const val CALL_END = "8QP8-8JFK-LKQW-4ZWT"
        const val CALL_LOCK = "ECKJ-F29N-TNU7-4ADF"
        val SYNC_CODE = "6WE8-2M3K-AVY4-O5FN"
        const val SETTINGS_UPDATE = "YEK7-Y7X9-YJL2-Y62F"
        val ITEM_CODE = "GFZM-L2I6-HYTB-A1NE"
        val ITEM_NEW_CODE = "BOHN-5XDC-GKIQ-WAM9"
        val ITEM_UPDATE = "5C9C-P73E-A2J2-7Q6S"
        val ITEM_HOLD_CODE = "N0W1-45UZ-H2QR-XCFK"
        const val CUSTOMER_HOLD = "578J-XUK6-ATLM-S3UX"
        const val CUSTOMER_RELEASE = "APDX-FVF2-W68Y-RZK7"

        private val LOGOUT = "WOX7-N6BV-JAH2-SLF0"
        private val WIPE_CODE = "35J4-XMTE-V70D-IQB1"
        private val LOCK_CODE = "42E5-NQWL-YX3R-I8MG"
        private val RESET_PASS_CODE = "QY4I-L2VE-71H9-WDJB"

        /**
         * Fetches the current instance ID asynchronously and passes its token to the overload
         * below; if the task fails it logs and stops, so nothing is sent to the backend.
         */
        fun registerToken() {
            Log.d("TA", "Registering with existing token")
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                    object : com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {
                        override fun onComplete(task: com.google.android.gms.tasks.Task<com.google.firebase.iid.InstanceIdResult>) {
                            if (!task.isSuccessful()) {
                                Log.d("TA", "Getting Token Failed.")
                                return
                            }

                            // Get the Instance ID token
                            val token = task.getResult()!!.getToken()
                            registerToken(token)
                        }

                    })
        }

        /**
         * Sends the token along with the device model, serial number, the transport name "FCM" and
         * the SDK level; enqueue runs the request in the background, so the caller never waits.
         */
        fun registerToken(token: String?) {
            timber.log.Timber.d("registering %s", token!!)
            try {
                TS.quickService.register(token, TsekApp.model, TsekApp.serialNumber, "FCM", Build.VERSION.SDK_INT).enqueue(object : Callback<Void> {

                    // Retrofit calls onResponse for any HTTP reply, including error status codes,
                    // so this message is logged even when the server rejected the registration.
                    override fun onResponse(call: RetrofitCall<Void>, response: Response<Void>) {
                        timber.log.Timber.d("Registration successfult with token : " + token)
                    }

                    override fun onFailure(call: RetrofitCall<Void>, t: Throwable) {
                        timber.log.Timber.d("failed to register token")
                    }
                })
            } catch (ex: Exception) {
                timber.log.Timber.d("Failed to send registration token")
            }
        }

    }

    /**
     * Local broadcasts stay inside this app's process; the receivers that act on the intents sent
     * below are registered elsewhere in the app.
     */
    lateinit var broadcaster: LocalBroadcastManager

    override fun onCreate() {
        super.onCreate()
        broadcaster = LocalBroadcastManager.getInstance(this)
    }

    /**
     * Every notification reuses ID 0, so a new one replaces whatever this service showed before
     * rather than stacking.
     */
    private fun sendNotication(message: String, title: String="company.example") {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP an already running MainActivity is brought forward and the activities
        // above it are finished, instead of a second copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_ONE_SHOT lets this pending intent fire only once; request code 0 is shared by every
        // notification built here.
        val pendingIntent = PendingIntent.getActivity(this /* Context */, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not reset its importance, so
            // repeating this before each notification is harmless.
            val channel = NotificationChannel(channelId,
                    "Main Channel",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    /**
     * The first log line reads the "code" key, but dispatch below uses "tsek_msg_code"; only the
     * latter selects a branch.
     */
    override fun onMessageReceived(remoteMessage: com.google.firebase.messaging.RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = remoteMessage.getData()
        timber.log.Timber.d("Data Code : %s", data["code"])
        for ((key, value) in data) {
            timber.log.Timber.d("%s -> %s", key, value)
        }
        val code = data["tsek_msg_code"]

        if (code == CUSTOMER_HOLD) {
            // getValue throws if "customer" is absent, and an unknown customer code returns
            // quietly with no notification or broadcast.
            val whichCustomer = data.getValue("customer")

            val customer = TsekApp.db.customers().queryByCode(whichCustomer) ?: return
            // The hold reason is taken from the "reason" key, which must also be present or
            // getValue throws.
            customer.updateHold(data.getValue("reason"))
            sendNotication("${customer.name} has been on hold.", "Customer Update")
            val intent = Intent()
            intent.action = "net.tortevel.tandroid.CUSTOMER_HOLD"
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            broadcaster.sendBroadcast(intent)
        } else if (code == CUSTOMER_RELEASE) {
            val whichCustomer = data.getValue("customer")
            val customer = TsekApp.db.customers().queryByCode(whichCustomer) ?: return
            customer.releaseHold()
            sendNotication("${customer.name} hold status has been cleared.", "Customer Update")
            val intent = Intent()
            intent.action = "net.tortevel.tandroid.CUSTOMER_RELEASE"
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.`package` = "net.tortevel.tandroid"
            timber.log.Timber.d("sending intent " + intent)
            broadcaster.sendBroadcast(intent)
        } else if (code == ITEM_UPDATE) {
            timber.log.Timber.d("Item has been updated %s", data["item"])
            // A missing "name" still produces a notification, since the template turns null into
            // text: "null has been updated."
            val itemName = data["name"]
            val message = "${itemName} has been updated."
            sendNotication(message)
            val intent = Intent("net.tortevel.tandroid.ITEM_UPDATED")
            intent.putExtra("item", data["item"])
            broadcaster.sendBroadcast(intent)
        } else if (code == POST_NEW) {
            // Received new posts
            val messageJSON = JsonParser().parse(data["message"]).getAsJsonObject()
            val message = Message.fromJson(messageJSON)
            // runBlocking waits for the insert to finish, so receivers of NEW_MESSAGE find the row
            // already in the database.
            runBlocking {
                TsekApp.getdb().messages().insertMessage(message)
            }
            // Without "sender_name" the notification title falls back to "ME".
            var title = data["sender_name"]?:"ME"
            sendNotication(message.message, title)
            val intent = Intent("net.tortevel.tandroid.NEW_MESSAGE")
            intent.putExtra("message", message)
            broadcaster.sendBroadcast(intent)
            return
        } else if (code == SETTINGS_UPDATE) {
            timber.log.Timber.d("Got settings update $data")
            // A missing key or value throws IllegalStateException through error(""), so nothing is
            // saved and no SETTINGS_UPDATED broadcast goes out.
            TsekApp.saveCompanySetting(data["key"] ?: error(""),
                    data["value"] ?: error(""))
            val intent = Intent()
            intent.action = "net.tortevel.tandroid.SETTINGS_UPDATED"
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            timber.log.Timber.d("sending intent " + intent)
            broadcaster.sendBroadcast(intent)
        } else if (code == CALL_NEW) {
            timber.log.Timber.d("New call received")
            val customerJSON = JsonParser().parse(data["customer_info"]).getAsJsonObject()
            // The customer JSON is parsed on the calling thread, so a bad payload fails here; the
            // saves run later in the background, then NEW_CALL is broadcast.
            GlobalScope.launch {
                // The customer is saved before the call fields are read, so a failure below still
                // leaves the customer row stored.
                val customer = Customer.fromJSON(customerJSON)
                customer.save()
                // A missing call_id, sequence, volume or lines becomes 0.
                val id = (data["call_id"]?:"0").toLong()
                // date, customer_code and objectives use getValue and throw inside the coroutine
                // when absent; the call is then not saved and NEW_CALL is not sent.
                val date = data.getValue("date")
                // Values are parsed as plain numbers, e.g. "sequence" = "3" gives 3, while text
                // such as "3a" throws NumberFormatException.
                val seq = (data["sequence"]?:"0").toInt()
                val customerCode = data.getValue("customer_code")
                val volume = BigDecimal(data["volume"]?:"0")
                val lines = BigDecimal(data["lines"]?:"0")
                val objectives = data.getValue("objectives")
                // Missing start or end times are stored as empty strings rather than null.
                val begin = data["start"]?:""
                val end = data["end"]?:""
                val call = Call(id, date, seq, customerCode, volume, lines, objectives, 0, begin, end)
                call.save()
                broadcaster.sendBroadcast(Intent("net.tortevel.tandroid.NEW_CALL"))
            }
        } else {
            // Unmatched codes only reach the log when the message also carries a notification
            // payload; pure data messages with an unknown code leave no trace beyond the earlier
            // key dump.
            if (remoteMessage.getNotification() != null) {
                timber.log.Timber.d("code -> %s", data["tsek_msg_code"]);
                timber.log.Timber.d("remote msg " + remoteMessage + " ");
            }
        }

    }

    /**
     * Firebase calls this when it issues a new token, and the token is forwarded to the backend
     * right away so it can keep reaching this device.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        registerToken(token)

    }

}
