/*
 * Puts a MessagingStyle on a notification builder, built from notificationInfo's messaging args.
 * It returns without touching the builder when the device is below N, when there are no messaging
 * args, or when the message list is null or empty. On P and later the user is a Person, with an
 * icon when one is given. Earlier versions use only the formatted name.
 */
package com.fenvolia.common8

import android.app.Notification
import android.app.Person
import android.os.Build

import com.fenvolia.common.web.toIcon

class MessagingStyleApplier(private val notificationInfo: NotificationInfo) {
    fun applyMessagingStyle(builder: Notification.Builder) {
        if (AndroidVersion.isBelow(Build.VERSION_CODES.N)) return
        val messagingInfo = notificationInfo.argsMessaging ?: return
        val messages = messagingInfo.messages?.takeIf { it.size != 0 } ?: return
        // A null or empty name falls back to defaultSenderName. The same fallback is used again if
        // formatting returns null.
        val myName = if (messagingInfo.myName.isNullOrEmpty()) defaultSenderName else messagingInfo.myName ?: defaultSenderName
        val formattedText = myName.formatText(notificationInfo.isUseHtml) ?: defaultSenderName

        val style = if (AndroidVersion.isAtLeast(Build.VERSION_CODES.P)) {
            val person = Person.Builder()
                .setName(formattedText)
                .setImportant(true)
                .setBot(false)
                .setKey("ownuserandnooneelse")

            // The icon is scaled to a square of iconSize on each side.
            messagingInfo.myIcon?.toIcon(iconSize, iconSize)?.let {
                person.setIcon(it)
            }
            Notification.MessagingStyle(person.build())
        } else {
            Notification.MessagingStyle(formattedText)
        }
        style.conversationTitle = notificationInfo.title.formatText(notificationInfo.isUseHtml)
        messages.forEach {
            style.addMessage(it.message)
        }
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.P)) {
            // Marked as a group when the args say so, or when notificationInfo has no icon URL.
            style.isGroupConversation =
                messagingInfo.isGroupConversation || notificationInfo.iconUrl.isNullOrEmpty()
        }
        builder.setStyle(style)
    }
}
