/*
 * Exposes the fragment's messagesRV field as a mutable Kotlin property reference bound to one
 * MessagingFragment. Reads and writes go straight to that fragment's field, and the name and
 * signature describe its JVM getter.
 */
package net.tortevel.tandroid.messaging

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.Reflection

internal class MessagesRvPropertyReference(receiver: MessagingFragment) : MutablePropertyReference0(
    receiver
) {
    override val name: String get() {
        return "messagesRV"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(
            MessagingFragment::class.java
        )
    }

    override fun getSignature(): String {
        return "getMessagesRV()Landroidx/recyclerview/widget/RecyclerView;"
    }

    override fun get(): Any? {
        return (receiver as MessagingFragment).messagesRV
    }

    /**
     * The value is cast to a non-null RecyclerView, so passing null or any other type throws.
     */
    override fun set(value: Any?) {
        (receiver as MessagingFragment).messagesRV = value as RecyclerView
    }
}
