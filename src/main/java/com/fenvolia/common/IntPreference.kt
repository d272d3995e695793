/*
 * Stores an Int property in screen preferences through property delegation. defaultValue comes
 * back both when the key is absent, since it is passed to the store as the fallback, and when
 * runCatchingValue yields null. Writes are not wrapped.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * Int delegate; unlike FloatPreference, reads go through runCatchingValue.
 */
internal class IntPreference(
    private val defaultValue: Int = 0,
    private val suffix: String = "",
    private val prefName: String
) {
    operator fun getValue(any: Any?, property: KProperty<*>): Int {
        // A null result from runCatchingValue falls back to defaultValue.
        return runCatchingValue {
            Preferences.getScreenPreferenceInt(
                CommonApplication.getInstance(),
                PreferenceKeys.getKey(property, suffix, prefName),
                defaultValue
            )
        } ?: defaultValue
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: Int) {
        Preferences.setScreenPreference(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            value
        )
    }
}
