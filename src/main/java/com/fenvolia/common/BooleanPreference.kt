/*
 * Stores a Boolean property in screen preferences through property delegation. The key comes from
 * PreferenceKeys.getKey, which returns prefName because it is non-null here.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class BooleanPreference(
    private val defaultValue: Boolean = false,
    private val suffix: String = "",
    private val prefName: String,
    private val onChanged: ((Boolean) -> Unit)? = null
) {
    operator fun getValue(any: Any?, property: KProperty<*>): Boolean {
        return Preferences.getScreenPreferenceBoolean(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            defaultValue
        )
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: Boolean) {
        // The callback runs before the write, so reading the property inside it still returns the
        // old stored value.
        onChanged?.invoke(value)
        Preferences.setScreenPreference(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            value
        )
    }
}
