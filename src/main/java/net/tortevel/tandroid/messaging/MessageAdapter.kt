package net.tortevel.tandroid.messaging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.tortevel.tandroid.R

/**
 * Rows of the message board: sender, text and timestamp of each message, in the list's order.
 */
class MessageAdapter(private var messages: List<Message>) : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sender: TextView = view.findViewById(R.id.message_sender)
        val text: TextView = view.findViewById(R.id.message_text)
        val timestamp: TextView = view.findViewById(R.id.message_timestamp)
    }

    /**
     * Keeps the given list by reference; the caller notifies the change.
     */
    fun update(messages: List<Message>) {
        this.messages = messages
    }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.message_item, parent, false)
        return MessageHolder(v)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position]
        holder.sender.text = message.sender
        holder.text.text = message.message
        holder.timestamp.text = message.timestamp
    }
}
