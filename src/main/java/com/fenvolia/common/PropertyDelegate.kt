/*
 * Stores a String property in screen preferences through property delegation. Both null and empty
 * stored values read as defaultValue. An optional callback can replace a value before it is saved.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

open class PropertyDelegate(
    private val defaultValue: String? = null,
    private val suffix: String = "",
    private val prefName: String,
    private val onChanged: ((String?) -> String?)? = null
) {

    operator fun getValue(any: Any?, property: KProperty<*>): String? {
        return (runCatchingValue {
            Preferences.getScreenPreference(
                CommonApplication.getInstance(),
                PreferenceKeys.getKey(property, suffix, prefName)
            )
        } ?: defaultValue).let {
            // For example, a stored "" with defaultValue "x" reads as "x".
            if (it.isNullOrEmpty()) defaultValue else it
        }
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: String?) {
        Preferences.setScreenPreference(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            onChanged?.invoke(value) ?: value
        )
    }
}
