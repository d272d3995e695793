/*
 * Holds typed settings in an ArrayList that also compares them with an older list. getDifferences
 * pairs each setting here with the old entry of the same name and type, and keeps only those whose
 * value changed. The overridden members only forward to ArrayList.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
class SettingsWithType: ArrayList<SettingWithType> {
    constructor()
    constructor(c: Collection<SettingWithType>) : super(c)

    override fun contains(element: SettingWithType): Boolean {
        return super.contains(element)
    }

    // Settings whose value differs from the one with the same name and type in the old list
    fun getDifferences(old: SettingsWithType): List<SettingWithChange> =
        mapNotNull { settingWithType ->
            val setting = settingWithType.setting
            // find returns the first match, so if the old list holds duplicates only the first
            // counts. A setting that exists only in this list has no match and is skipped.
            val oldSetting =
                old.find { it.setting.name == setting.name && it.type == settingWithType.type }
            // Values are compared with ==. For example, "volume" with value 3 in old and 5 here
            // gives one SettingWithChange, while equal values give none.
            if (oldSetting == null || oldSetting.setting.value == setting.value) return@mapNotNull null
            SettingWithChange(oldSetting, settingWithType)
        }

    override val size: Int
        get() = super.size

    override fun indexOf(element: SettingWithType): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SettingWithType): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SettingWithType): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): SettingWithType {
        return super.removeAt(index)
    }
}
