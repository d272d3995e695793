/*
 * Stores a Float property in screen preferences through property delegation. Reads return
 * defaultValue when the key is absent. Unlike IntPreference, there is no runCatchingValue wrapper,
 * and unlike BooleanPreference, there is no change callback.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

internal class FloatPreference(
    private val defaultValue: Float,
    private val suffix: String,
    private val prefName: String
) {
    operator fun getValue(any: Any?, property: KProperty<*>): Float {
        return Preferences.getScreenPreferenceFloat(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            defaultValue
        )
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: Float) {
        Preferences.setScreenPreference(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            value
        )
    }
}
