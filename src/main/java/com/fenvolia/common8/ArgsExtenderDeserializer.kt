/*
 * A Gson deserializer that reads the concrete class name from the "className" field. It checks
 * that the class is an ArgsNotificationInfoExtender subtype and then parses the whole object as
 * that class with UtilGson's Gson. A null element or a missing className gives null.
 */
package com.fenvolia.common8

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.fenvolia.common.UtilGson
import java.lang.reflect.Type

class ArgsExtenderDeserializer: JsonDeserializer<ArgsNotificationInfoExtender?> {
    override fun deserialize(jsonElement: JsonElement?, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): ArgsNotificationInfoExtender? {
        jsonElement?.asJsonObject?.let {
            it.get("className")?.asString?.let { className ->
                val clazz = Class.forName(className, false, ArgsExtenderDeserializer::class.java.classLoader)
                if (!ArgsNotificationInfoExtender::class.java.isAssignableFrom(clazz)) {
                    throw JsonParseException("Class $className is not an ArgsNotificationInfoExtender")
                }
                return UtilGson.getGson().fromJson(jsonElement, clazz) as ArgsNotificationInfoExtender
            }
        }
        return null
    }
}
