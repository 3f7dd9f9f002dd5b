/*
 * Pairs a topic with its unread count and last message id.
 */
package net.tortevel.tandroid.messaging

data class Topics(val topic: String, val unread: Long, val lastMessageId: String)
