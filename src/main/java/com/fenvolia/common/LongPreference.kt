/*
 * Stores a Long property in screen preferences through property delegation. Every read, including
 * the default, passes through customGetter, but writes store the raw value.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

internal class LongPreference(
    private val defaultValue: Long = 0,
    private val suffix: String = "",
    private val prefName: String,
    private val customGetter: (value: Long) -> Long = { it }
) {
    operator fun getValue(any: Any?, property: KProperty<*>): Long {
        val pref = Preferences.getScreenPreferenceLong(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            defaultValue
        )
        // With customGetter { it * 1000 }, a stored 5 reads as 5000, and writing that 5000 back
        // then reads as 5000000.
        return customGetter(pref)
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: Long) {
        Preferences.setScreenPreference(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            value
        )
    }
}
