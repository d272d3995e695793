/*
 * Base class for notification style handlers. execute returns an unhandled result on devices below
 * minSdkVersion, and otherwise casts the args and delegates to executeImpl. The context is taken
 * lazily from notificationInfo.
 */
package com.fenvolia.common8

import android.app.Notification
import android.content.Context

abstract class NotificationHandler(val notificationInfo: NotificationInfo) {
    /**
     * Lazy, so notificationInfo.context is read only on first use and then reused.
     */
    private val contextLazy = lazy { createContext(this) }

    fun execute(builder: Notification.Builder, args: Any): NotificationResult {
        if (AndroidVersion.isBelow(minSdkVersion)) {
            return NotificationResult(false)
        }
        // Throws ClassCastException if args is not an ArgsNotificationInfoExtender.
        return executeImpl(builder, args as ArgsNotificationInfoExtender)
    }

    protected abstract fun executeImpl(builder: Notification.Builder, args: ArgsNotificationInfoExtender): NotificationResult

    protected val context: Context
        get() = contextLazy.value

    abstract fun sendUpdate(args: ArgsNotificationInfoExtender)

    abstract val minSdkVersion: Int

    companion object {
        private fun createContext(handler: NotificationHandler): Context {
            return handler.notificationInfo.context
        }
    }
}
