/*
 * Shows the stored messages in a list, builds a new message from text and picked images, and sends
 * it. Messages come from a database LiveData, and the observer refreshes the adapter. Sending
 * locks the box, calls TS.service and stores the returned message, which makes the observer show
 * it, and then resetMessageBox unlocks the box. imagesForUpload and imageLL are kept in step by
 * showImage and are cleared together. Every lateinit view is set in onCreateView, so the other
 * methods need that to have run first.
 */
package net.tortevel.tandroid.messaging

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Picasso
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.tools.px
import net.tortevel.tandroid.tools.toMultiPartBody
import timber.log.Timber

class MessagingFragment : Fragment(), CoroutineScope {
    private val job = Job()
    /**
     * Coroutines launched in this fragment's own scope run on the IO dispatcher under job, but
     * sendMessage starts its own Main scope instead.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Queued URIs are in the same order as their thumbnails in imageLL.
     */
    val imagesForUpload: ArrayList<Uri> = ArrayList()

    /**
     * The result returns through onActivityResult, matched by READ_REQUEST_CODE.
     */
    private fun showFileChooser() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, READ_REQUEST_CODE)
    }

    /**
     * msgTV stays enabled here, and resetMessageBox undoes the two disabled buttons.
     */
    fun lockMessageBox() {
        attachButton.isEnabled = false
        sendButton.isEnabled = false
        msgTV.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        // A cancelled picker or a different request code is ignored.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null) {
            val clip = resultData.clipData
            val single = resultData.data
            // Pickers that fill clipData often give its first image as data too: clipData then lists them all.
            if (single != null && clip == null) {
                showImage(single)
                requireView().findViewById<ScrollView>(R.id.attachment_pane).visibility = View.VISIBLE
            }
            if (clip != null) {
                // Each picked item is queued: picking three images gives itemCount 3, so three
                // thumbnails and three queued URIs.
                for (i in 0 until clip.itemCount) {
                    val clipItem = clip.getItemAt(i)
                    val uri = clipItem.uri
                    showImage(uri)
                }
                requireView().findViewById<ScrollView>(R.id.attachment_pane).visibility = View.VISIBLE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The guard is needed because a configuration change can arrive before onCreateView has
        // set messagesRV.
        if (this::messagesRV.isInitialized)
            messagesRV.scrollToPosition(messagesAdapter.itemCount - 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root view is kept so resetMessageBox can still reach the attachment pane later.
        fView = inflater.inflate(R.layout.messaging_fragment, container, false)

        msgTV = fView.findViewById(R.id.message_tv)
        sendButton = fView.findViewById(R.id.sendButton)
        sendButton.setOnClickListener {
            sendMessage()
        }

        attachButton = fView.findViewById(R.id.attachButton)
        attachButton.setOnClickListener {
            showFileChooser()
        }


        messagesRV = fView.findViewById(R.id.messages)
        messagesRV.layoutManager = LinearLayoutManager(messagesRV.context)
        messagesAdapter = MessageAdapter(ArrayList())
        messagesRV.adapter = messagesAdapter

        // The value read right away may still be null before the first database load.
        val messages = TsekApp.getdb().messages().getAll()

        val value = messages.value
        if (value != null) {
            value.sort() // sort in place
        }
        // The list is refreshed only when it grows. For example, an adapter holding 5 with an
        // update of 6 sorts, replaces and scrolls to index 5. Updates of equal or smaller size,
        // such as edits or deletions, are ignored.
        messages.observe(viewLifecycleOwner) { new ->
            if (new.size > messagesAdapter.itemCount){
                // The list is sorted in place by its elements' natural order.
                new.sort()

                messagesAdapter.update(new)
                messagesAdapter.notifyDataSetChanged()
                messagesRV.scrollToPosition(new.size - 1)
            }
        }

        imageLL = fView.findViewById(R.id.images_upload_layout)

        // The pane stays hidden until onActivityResult shows a picked image.
        fView.findViewById<ScrollView>(R.id.attachment_pane).visibility = View.GONE

        return fView
    }

    /**
     * This is called after every send attempt, including an IOException, so the draft and
     * attachments are cleared either way.
     */
    fun resetMessageBox() {
        msgTV.text?.clear()
        sendButton.isEnabled = true
        attachButton.isEnabled = true
        msgTV.isEnabled = true
        imagesForUpload.clear()
        imageLL.removeAllViews()
        // fView, not requireView(): the answer may come after the screen was left
        fView.findViewById<ScrollView>(R.id.attachment_pane).visibility = View.GONE
        msgTV.requestFocus()
    }

    fun sendMessage() {
        lockMessageBox()

        // The coroutine runs on Main, so the view calls after the suspending request happen on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {

                // A send without images uses the text-only call. Otherwise each queued URI becomes
                // a multipart part named "photo".
                val post = if (imagesForUpload.isEmpty())
                    TS.service.sendMessage(
                        msgTV.text.toString(),
                    )
                else
                    TS.service.sendMessage(
                        msgTV.text.toString(),
                        parts = imagesForUpload.map {
                            it.toMultiPartBody("photo")
                        })
                // The insert makes the LiveData list grow, so the observer in onCreateView shows
                // the new message.
                TsekApp.getdb().messages().insertMessage(Message.fromJson(post))
            } catch (e: IOException) {
                Timber.e("NO INTERNET CONNECTION")
            }
            resetMessageBox()
        }
    }

    fun showImage(uri: Uri) {
        val img = ImageView(context)
        // The thumbnail is resized to px(64) on both sides and centre-cropped.
        Picasso.get().load(uri).resize(px(64), px(64)).centerCrop().into(img)
        img.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        imageLL.addView(img)
        // Queuing at the same point as the thumbnail keeps imagesForUpload matching imageLL.
        imagesForUpload.add(uri)
    }

    /**
     * All of these are assigned in onCreateView, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fView: View
    lateinit var msgTV: TextInputEditText
    lateinit var messagesRV: RecyclerView
    lateinit var attachButton: MaterialButton
    lateinit var sendButton: MaterialButton
    lateinit var imageLL: LinearLayout

    lateinit var messagesAdapter : MessageAdapter
    companion object {
        const val READ_REQUEST_CODE = 12785
    }
}
