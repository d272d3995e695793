/*
 * Looks up Class.getDeclaredMethods and Class.getDeclaredFields once as Method objects and calls
 * them on a target class. getDeclaredField searches the fields either directly or through that
 * path, makes the match accessible, or throws FieldNotFoundException.
 */
package com.fenvolia.common

import java.lang.reflect.Field
import java.lang.reflect.Method

private val declaredMethodsLookup = lazy {
    Class::class.java.declaredMethods.firstOrNull { it.name == "getDeclaredMethods" } as Method
}

private val declaredFieldsLookup = lazy {
    Class::class.java.declaredMethods.firstOrNull { it.name == "getDeclaredFields" } as Method
}

// Invokes Class.getDeclaredFields reflectively instead of calling it directly
fun Class<*>.declaredFieldsCompat(): Array<Field> = declaredFieldsLookup.value.invoke(this) as Array<Field>

/**
 * Only fields declared on this class itself are searched. If description is null, the error text
 * is the class name and field name joined by a colon, for example "com.x.Foo:bar".
 */
fun Class<*>.getDeclaredField(name: String, description: String?, withCompat: Boolean): Field =
    (if (!withCompat) declaredFields
    else declaredFieldsCompat()).firstOrNull { it.name == name }?.apply {
        isAccessible = true
    } ?: throw FieldNotFoundException(description ?: "${this.name}:$name")
