package com.fenvolia.common

import kotlin.reflect.KProperty

class RunOnceFlag(
    private val suffix: String,
    private val prefName: String,
) {
    /**
     * Per-instance guard; a new instance rereads the stored flag.
     */
    private var written = false

    // True only if the stored flag was not set yet; the flag is stored on that first call
    fun isFirstRun(any: Any?, property: KProperty<*>): Boolean {
        try {
            if (written)
                return false
            val app = CommonApplication.getInstance()
            val key = PreferenceKeys.getKey(property, suffix, prefName)
            written = Preferences.getScreenPreferenceBoolean(app, key, false)
            if (!written)
                Preferences.setScreenPreference(app, key, true)
            return !written
        } finally {
            // Set even on exception, so later calls on this instance return false without touching
            // preferences.
            written = true
        }
    }
}
