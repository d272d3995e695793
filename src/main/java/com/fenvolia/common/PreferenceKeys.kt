package com.fenvolia.common

import kotlin.reflect.KProperty

abstract class PreferenceKeys {
    companion object {
        // An explicit prefName wins over the property name plus suffix
        fun getKey(name: String, suffix: String, prefName: String?) =
            prefName ?: "$name$suffix"

        /**
         * Example: property "volume" with suffix "_2" and null prefName gives key "volume_2".
         */
        fun getKey(property: KProperty<*>, suffix: String, prefName: String?) =
            getKey(property.name, suffix, prefName)
    }
}
