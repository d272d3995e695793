/*
 * Stores an object of clazz in screen preferences, with an optional per-instance cache. When
 * useCache is true, the store is read only while cachedValue is null. setValue updates the cache
 * before writing.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class ObjectPreference(
    private val clazz: Class<out Any?>,
    private val defaultValue: Any?,
    private val useCache: Boolean = false,
    private val suffix: String = "",
    private val prefName: String
) {

    private var cachedValue: Any? = null

    operator fun getValue(any: Any?, property: KProperty<*>): Any? {
        // A null cache means "not loaded", so a stored null is read again on every get even with
        // useCache. Writes through another instance with the same key are not seen once this one
        // has cached a value.
        if (cachedValue == null || !useCache)
            cachedValue =
                Preferences.getScreenPreferenceObject(
                    CommonApplication.getInstance(),
                    PreferenceKeys.getKey(property, suffix, prefName),
                    clazz
                )

        // defaultValue is returned but never cached.
        return cachedValue ?: defaultValue
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: Any?) {
        cachedValue = value
        Preferences.setScreenPreferenceObject(
            CommonApplication.getInstance(),
            PreferenceKeys.getKey(property, suffix, prefName),
            value
        )
    }
}
