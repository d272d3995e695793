/*
 * Reads and writes a target object's field, which it finds by name through reflection. The field
 * is found once, on first use, among the class's own declared fields and is made accessible. A
 * null target or a missing field makes reads return null and writes do nothing.
 */
package com.fenvolia.common

import java.lang.reflect.Field
import kotlin.reflect.KProperty

class FieldDelegate(private val target: Any?, private val name: String) {

    private val field: Field? by lazy {
        target?.javaClass?.declaredFieldsCompat()?.firstOrNull { it.name == name }?.apply {
            isAccessible = true
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(any: Any?, property: KProperty<*>): T? = target?.let { field?.get(it) as T? }

    operator fun setValue(any: Any?, property: KProperty<*>, value: Any?) {
        target ?: return
        field?.set(target, value)
    }
}
