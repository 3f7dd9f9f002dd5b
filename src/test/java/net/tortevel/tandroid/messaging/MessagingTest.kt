/*
 * Drives TsekFirebaseMessagingService with data messages and drives the messaging board of
 * MainActivity. It checks board rows, posts on the test server, notifications, local broadcasts
 * and stored rows. push builds a RemoteMessage from key-value pairs and hands it to a newly
 * created service. listen registers a LocalBroadcastManager receiver that appends each matching
 * intent to broadcasts, so tests can count them and check their order. notification reads the
 * latest notification from the shadow NotificationManager. mainScreen signs in against the test
 * server, board switches the bottom navigation to messaging, and waitFor covers the results that
 * arrive later.
 */
package net.tortevel.tandroid.messaging

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.PicassoProvider
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.calls.CallsScreens.main
import net.tortevel.tandroid.calls.CallsScreens.server
import net.tortevel.tandroid.calls.CallsScreens.signIn
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.service.TsekFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class MessagingTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test object for each test, so this list starts empty in every test.
     */
    private val broadcasts = mutableListOf<Intent>()

    /** Firebase's part: a data message handed to the app's service. */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(TsekFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("tsek@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Builds the JSON that the service reads from the "message" key. The text is inserted as it
     * is, so test texts must not contain quotes.
     */
    private fun post(id: String, text: String, time: String) =
        """{"id":"$id","channel":"northwind","sender":"Office","message":"$text","timestamp":"$time","message_type":"text"}"""

    private fun mainScreen(): MainActivity {
        // the system's part: it creates the providers of the manifest (Picasso's among them)
        Robolectric.setupContentProvider(PicassoProvider::class.java, "net.tortevel.tandroid.com.squareup.picasso")
        return main(signIn())
    }

    private fun board(): MainActivity {
        val activity = mainScreen()
        // Selecting the item by id switches tabs, and the test then waits until the messages list
        // exists.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.messaging
        waitFor("board") { activity.findViewById<View>(R.id.messages) != null }
        return activity
    }

    /**
     * Only laid-out children are read, so rows that RecyclerView has not bound would not be
     * counted. Each row becomes the list of its texts, and tests use index 1 as the message text.
     */
    private fun rows(activity: Activity): List<List<String>> {
        val list = activity.findViewById<RecyclerView>(R.id.messages)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    private fun listen(vararg actions: String) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
        }, filter)
    }

    /**
     * Returns null when nothing has been posted yet.
     */
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()

    /** Job 1: the board lists the stored messages oldest first, newest last, and grows when one is stored. */
    @Test
    fun boardShowsStoredMessagesInOrder() {
        val activity = board()
        // The later post is pushed first, so rows in timestamp order show that the board sorts
        // rather than keeping arrival order.
        push("tsek_msg_code" to TsekFirebaseMessagingService.POST_NEW, "message" to post("7", "Later", "2020-06-02 09:00:00"))
        push("tsek_msg_code" to TsekFirebaseMessagingService.POST_NEW, "message" to post("6", "Earlier", "2020-06-01 09:00:00"))
        // The test waits for two rows before the third push, so that growth on a new store is seen
        // as a separate step.
        waitFor("two rows") { rows(activity).size == 2 }
        push("tsek_msg_code" to TsekFirebaseMessagingService.POST_NEW, "message" to post("8", "Newest", "2020-06-03 09:00:00"))
        waitFor("three rows") { rows(activity).size == 3 }
        assertEquals(listOf("Earlier", "Later", "Newest"), rows(activity).map { it[1] })
    }

    /** Job 2: Send posts the text; the field clears and the board shows the post. */
    @Test
    fun sendText() {
        val activity = board()
        val field = activity.findViewById<TextView>(R.id.message_tv)
        field.text = "Truck arrives at 3 pm"
        activity.findViewById<View>(R.id.sendButton).performClick()
        waitFor("post on the board") { rows(activity).any { "Truck arrives at 3 pm" in it } }
        assertEquals("", field.text.toString())
        // The server's last post must hold the text as sent, not only the board.
        assertEquals("Truck arrives at 3 pm", server.posts().last()["message"].asString)

        // leaving the board while a post is on its way: the answer comes to a screen that is gone, and the app lives on
        // (on a device an uncaught exception ends the app: here the main thread's handler records it)
        val crashes = mutableListOf<Throwable>()
        // The current handler is kept so it can be restored once the check is done.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        field.text = "Leaving now"
        activity.findViewById<View>(R.id.sendButton).performClick()
        // Switching to home leaves the board while the post is still pending.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.bottom_home
        // The wait needs both the field reset and the server's receipt, which shows the answer was
        // handled after the board was left.
        waitFor("box reset after the answer") { field.text.isEmpty() && server.posts().any { it["message"].asString == "Leaving now" } }
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** Job 3: picked images show their thumbnails in the attachment pane and go as multipart parts with the text. */
    @Test
    fun sendWithImage() {
        val activity = board()
        // Two real 96 by 128 PNG files are written to the cache directory, so the picked URIs have
        // content and a length for the size check below.
        val images = listOf("shelf.png", "aisle.png").map { name ->
            File(app.cacheDir, name).also { ImageIO.write(BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB), "png", it) }
        }
        activity.findViewById<View>(R.id.attachButton).performClick()
        // The attach button starts an activity for result, and the shadow captures that request so
        // a result can be returned to it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Both URIs go into one ClipData, the form in which a picker returns several selected
        // documents.
        val picked = ClipData.newRawUri("images", Uri.fromFile(images[0])).apply { addItem(ClipData.Item(Uri.fromFile(images[1]))) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.attachment_pane).visibility)
        val thumbnails = activity.findViewById<ViewGroup>(R.id.images_upload_layout)
        assertEquals(2, thumbnails.childCount)
        // Thumbnails are filled in later than the children are added, so the test waits until both
        // ImageViews have a drawable.
        waitFor("thumbnails") { (0 until 2).all { (thumbnails.getChildAt(it) as ImageView).drawable != null } }

        activity.findViewById<TextView>(R.id.message_tv).text = "New shelf display"
        activity.findViewById<View>(R.id.sendButton).performClick()
        waitFor("post on the board") { rows(activity).any { "New shelf display" in it } }
        val sent = server.posts().last()
        assertEquals("New shelf display", sent["message"].asString)
        assertEquals(images.map { listOf("photo", it.name, "image/*", "${it.length()}") },
            sent["images"].asJsonArray.map { part -> listOf("part", "filename", "content_type", "size").map { part.asJsonObject[it].asString } })
        // After a send with images, the attachment pane is hidden again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.attachment_pane).visibility)
    }

    private fun signedInAndSynced(): MainActivity {
        val activity = mainScreen()
        // The hold and release texts use the customer's name, so the test waits for sign-in's sync
        // to store C-1002 before pushing.
        waitFor("customers synced") { TsekApp.db.customers().queryByCode("C-1002") != null }
        return activity
    }

    /** Jobs 4 and 5: hold and release are stored and broadcast; the notification on the app's channel opens MainActivity. */
    @Test
    fun customerHoldAndRelease() {
        signedInAndSynced()
        // The receiver is registered before the pushes, so no broadcast is missed.
        listen("net.tortevel.tandroid.CUSTOMER_HOLD", "net.tortevel.tandroid.CUSTOMER_RELEASE")
        push("tsek_msg_code" to TsekFirebaseMessagingService.CUSTOMER_HOLD, "customer" to "C-1002", "reason" to "Overdue balance")
        // The reason becomes the stored hold_code.
        waitFor("hold stored") { TsekApp.db.customers().queryByCode("C-1002")!!.hold_code == "Overdue balance" }
        val shown = notification()!!
        assertEquals(app.getString(R.string.default_notification_channel_id), shown.channelId)
        assertEquals("Customer Update", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Golden Grains Grocery has been on hold.", shown.extras.getString(Notification.EXTRA_TEXT))
        // contentIntent is a PendingIntent, and its shadow exposes the wrapped intent, whose
        // component must be MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)

        push("tsek_msg_code" to TsekFirebaseMessagingService.CUSTOMER_RELEASE, "customer" to "C-1002")
        // The release resets hold_code to an empty string rather than null.
        waitFor("hold cleared") { TsekApp.db.customers().queryByCode("C-1002")!!.hold_code == "" }
        assertEquals("Golden Grains Grocery hold status has been cleared.", notification()!!.extras.getString(Notification.EXTRA_TEXT))
        // The broadcasts are checked after the stored data, and they must arrive hold first, then
        // release.
        waitFor("two broadcasts") { broadcasts.size == 2 }
        assertEquals(listOf("net.tortevel.tandroid.CUSTOMER_HOLD", "net.tortevel.tandroid.CUSTOMER_RELEASE"), broadcasts.map { it.action })
    }

    /** Jobs 4 and 5: a new post is stored, broadcast and notified. */
    @Test
    fun newPost() {
        signedInAndSynced()
        listen("net.tortevel.tandroid.NEW_MESSAGE")
        // sender_name becomes the notification's title, and the message text becomes its body.
        push("tsek_msg_code" to TsekFirebaseMessagingService.POST_NEW, "sender_name" to "Office", "message" to post("9", "Price list updated", "2020-06-04 08:00:00"))
        waitFor("broadcast") { broadcasts.size == 1 }
        // The broadcast carries the parsed Message as a Parcelable extra under "message".
        assertEquals("Price list updated", (broadcasts[0].getParcelableExtra<Message>("message"))!!.message)
        assertEquals("Office", notification()!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Price list updated", notification()!!.extras.getString(Notification.EXTRA_TEXT))
    }

    /** Job 4: settings update, new call, item update, and a code the service does not handle. */
    @Test
    fun settingsCallAndItemPushes() {
        signedInAndSynced()
        listen("net.tortevel.tandroid.SETTINGS_UPDATED", "net.tortevel.tandroid.NEW_CALL", "net.tortevel.tandroid.ITEM_UPDATED")
        push("tsek_msg_code" to TsekFirebaseMessagingService.SETTINGS_UPDATE, "key" to "require_begin_day", "value" to "0")
        // The setting is read without waiting, so it is saved before onMessageReceived returns,
        // while the broadcast may come later.
        assertEquals("0", TsekApp.getCompanySetting("require_begin_day"))
        waitFor("settings broadcast") { broadcasts.size == 1 }

        // A new call carries its targets and a customer_info JSON object, and both the call and
        // that customer are stored.
        push("tsek_msg_code" to TsekFirebaseMessagingService.CALL_NEW, "call_id" to "6001", "date" to T.today(), "sequence" to "9",
            "customer_code" to "C-2001", "volume" to "900", "lines" to "3", "objectives" to "First visit",
            "customer_info" to """{"code":"C-2001","name":"Bagong Tindahan","street_address":"1 Luna St.","town":"Pasig","province":"Metro Manila"}""")
        waitFor("new call broadcast") { broadcasts.size == 2 }
        // single fails if the call was stored twice or not at all.
        assertEquals("First visit", TsekApp.db.calls().queryByDate(T.today()).single { it.id == 6001L }.objectives)
        assertEquals("Bagong Tindahan", TsekApp.db.customers().queryByCode("C-2001")!!.name)

        push("tsek_msg_code" to TsekFirebaseMessagingService.ITEM_UPDATE, "item" to "NW-COF-3IN1", "name" to "Kapeng Barako")
        waitFor("item broadcast") { broadcasts.size == 3 }
        assertEquals("NW-COF-3IN1", broadcasts[2].getStringExtra("item"))
        assertEquals("Kapeng Barako has been updated.", notification()!!.extras.getString(Notification.EXTRA_TEXT))
        // The actions, compared by their last segment, must come in the same order as the pushes.
        assertEquals(listOf("SETTINGS_UPDATED", "NEW_CALL", "ITEM_UPDATED"), broadcasts.map { it.action!!.substringAfterLast('.') })

        // The notification count is taken before SYNC_CODE so it can be compared after it.
        val notified = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size
        push("tsek_msg_code" to TsekFirebaseMessagingService.SYNC_CODE)
        // Running the main looper's pending work lets any late broadcast or notification show
        // before the counts are compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, broadcasts.size)
        assertEquals(notified, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)

        // a new call that comes without volume and lines targets is kept with zero for both
        push("tsek_msg_code" to TsekFirebaseMessagingService.CALL_NEW, "call_id" to "6002", "date" to T.today(),
            "customer_code" to "C-2001", "objectives" to "No targets", "customer_info" to """{"code":"C-2001","name":"Bagong Tindahan"}""")
        waitFor("call without targets") { broadcasts.size == 4 }
        val call = TsekApp.db.calls().queryByDate(T.today()).single { it.id == 6002L }
        // signum compares value and ignores scale, so both 0 and 0.00 count as zero here.
        assertEquals(0, call.volumeTarget.signum() + call.linesTarget.signum())
    }

    /** Job 6: after sign-in, the token goes to msg.register with the device's model, serial and OS version. */
    @Test
    fun pushTokenRegistration() {
        signIn()
        // sign-in asks Firebase for the token; with no Google host here, the test hands it over as onNewToken would
        assertTrue(ShadowLog.getLogsForTag("TA").any { it.msg == "Registering with existing token" })
        // The token is handed to registerToken directly, as onNewToken would hand it on a device.
        TsekFirebaseMessagingService.registerToken("fcm-token-1")
        waitFor("registration") { server.registrations().any { it["token"].asString == "fcm-token-1" } }
        // Exactly one registration may carry this token.
        val r = server.registrations().single { it["token"].asString == "fcm-token-1" }
        // The device field must equal TsekApp.model. The other four fields are compared with fixed
        // expected values.
        assertEquals(listOf(TsekApp.model, "R58M41ZXK2P", "FCM", "35", "maria.santos"),
            listOf("device", "device_id", "type", "os_version", "user").map { r[it].asString })
    }
}
