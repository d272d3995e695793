package com.fenvolia.common8

internal val iconSize: Int
    get() = readIconSize()

private fun readIconSize(): Int {
    return 256
}

internal val defaultSenderName: String
    get() = readDefaultSenderName()

private fun readDefaultSenderName(): String {
    return "Me"
}

internal fun String?.formatText(html: Boolean) =
    formatHtml(this, html)

/**
 * Text is passed through unchanged unless html is true and s is not null.
 */
private fun formatHtml(s: String?, html: Boolean): CharSequence? =
    if (s != null && html) NotificationInfo.html(html, s) else s

// Creates the value with initer when it is null, then hands it to reset if one is given.
fun <T> T?.getOrInit(reset: ((T?) -> Unit)?, initer: () -> T?): T? {
    var toReturn = this
    if (toReturn == null) {
        toReturn = initer()
    }
    reset?.invoke(toReturn)
    return toReturn
}
