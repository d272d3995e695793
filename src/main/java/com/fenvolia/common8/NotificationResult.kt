package com.fenvolia.common8

/**
 * What an extender did to the notification: whether it set the style.
 */
class NotificationResult(val isStyleSet: Boolean)
