/*
 * Converts Dialogflow v2 protobuf results, intents and rich messages into the assistant's own
 * model objects: Result, Message, Contexts and their parts. QueryResult.getConverted is the
 * top-level path: it copies the action and score, converts the parameter Struct and the output
 * contexts, builds a Fulfillment whose messages each go through Intent.Message.getConverted, and
 * adds intent metadata. Struct parameters are unpacked recursively through allFields, MapEntry
 * lists and Value unwrapping, so nested structs and lists come out as ResultParameters and Kotlin
 * lists. Resource names are shortened by stripping a project-specific prefix. The functions share
 * no state and need no call order.
 */
package com.fenvolia.assistant.v2

import com.google.cloud.dialogflow.v2.Intent
import com.google.cloud.dialogflow.v2.QueryResult
import com.google.protobuf.GeneratedMessageV3
import com.google.protobuf.ListValue
import com.google.protobuf.MapEntry
import com.google.protobuf.ProtocolStringList
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.fenvolia.assistant.Context
import com.fenvolia.assistant.Contexts
import com.fenvolia.assistant.ResultParameters
import com.fenvolia.assistant.intent.Message
import com.fenvolia.assistant.query.Fulfillment
import com.fenvolia.assistant.query.Messages
import com.fenvolia.assistant.query.Metadata
import com.fenvolia.assistant.query.Result
import com.fenvolia.assistant.query.select.OptionInfo
import com.fenvolia.assistant.query.select.list.ListItem
import com.fenvolia.assistant.query.select.list.ListItems
import com.fenvolia.assistant.query.suggestionchips.SuggestionChip
import com.fenvolia.assistant.query.suggestionchips.SuggestionChips
import com.fenvolia.assistant.webhook.toassistant.Button
import com.fenvolia.assistant.webhook.toassistant.Buttons
import com.fenvolia.assistant.webhook.toassistant.Image
import com.fenvolia.assistant.webhook.toassistant.OpenUrlAction
import java.util.HashMap

/**
 * Display name is copied as is; the id is the full intent resource name with its project and
 * intents prefix removed.
 */
fun Intent.getConvertedMetadata(projectId: String): Metadata {
    return Metadata().apply {
        intentName = this@getConvertedMetadata.displayName
        intentId = this@getConvertedMetadata.name.getShortIntentId(projectId)
    }
}

/**
 * Nested protobuf lists become Kotlin lists of converted elements and nested Structs become
 * ResultParameters; every other scalar goes through toString, so a number value 3.0 becomes the
 * string "3.0" and a bool becomes "true".
 */
private fun getConvertedValue(value: Any): Any {
    return when (value) {
        is ListValue -> value.valuesList.map { getConverted(it) }
        is Struct -> value.getConvertedResultParameters()
        else -> value.toString()
    }
}

/**
 * Keeps only entries with a String key and a Value value and skips anything else without error; a
 * repeated key overwrites the earlier one.
 */
private fun getConvertedMapEntries(entries: List<Any?>): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    entries.forEach {
        if (it is MapEntry<*, *>) {
            val key = it.key as? String ?: return@forEach
            val value = it.value as? Value ?: return@forEach
            map[key] = getConverted(value)
        }
    }
    return map
}

/**
 * Reads whatever fields are set on the message; for a Struct, the one set field is the repeated
 * fields map, which allFields exposes as a list of MapEntry. Non-list fields add nothing, and an
 * unset Struct yields an empty ResultParameters.
 */
fun GeneratedMessageV3.getConvertedResultParameters(): ResultParameters = ResultParameters().apply {

    this@getConvertedResultParameters.allFields.forEach { (_, value) ->
        if (value is List<*>) {
            if (value.isEmpty())
                return@forEach
            putAll(getConvertedMapEntries(value))
        }
    }
}

// A value with a single set field is unwrapped; otherwise all set fields are returned as a list
private fun getConverted(value: Value): Any {
    // An unset Value has no set fields and so converts to an empty list rather than null.
    val fields = value.allFields
    return if (fields.size == 1) {
        // allFields is a map from descriptor to value; its first pair's second element is the
        // field's value.
        getConvertedValue(fields.toList().first().second)
    } else {
        val list = ArrayList<Any?>(fields.size)
        fields.forEach { (_, v) ->
            list.add(getConvertedValue(v))
        }
        list
    }
}

/**
 * A null string list gives a null array instead of an empty one.
 */
private fun getConverted(strings: ProtocolStringList?) = strings?.toTypedArray()

/**
 * The type is taken from the first variant present, in the order text, simple responses,
 * suggestions, basic card, list, carousel, link out, and is null when none is set. Each property
 * is filled only from its own variant, so properties of other variants stay null.
 */
fun Intent.Message.getConverted(): Message {
    val intentMessage = this
    return Message().apply {
        val isText = intentMessage.hasText()
        val isBasicCard = intentMessage.hasBasicCard()
        val isSuggestions = intentMessage.hasSuggestions()
        val isSimpleResponses = intentMessage.hasSimpleResponses()
        val isList = intentMessage.hasListSelect()
        val isLinkOut = intentMessage.hasLinkOutSuggestion()
        val isCarousel = intentMessage.hasCarouselSelect()

        platform = "google"
        type = when {
            isText -> {
                Message.TYPE_TEXT
            }
            isSimpleResponses -> {
                Message.TYPE_SIMPLE_RESPONSE
            }
            isSuggestions -> {
                Message.TYPE_SUGGESTION_CHIPS
            }
            isBasicCard -> {
                Message.TYPE_BASIC_CARD
            }
            isList -> {
                Message.TYPE_LIST_CARD
            }
            isCarousel -> {
                Message.TYPE_CAROUSEL_CARD
            }
            isLinkOut -> {
                Message.TYPE_LINK_OUT_CHIP
            }
            else -> {
                null
            }
        }

        // For text, this is the first line of the text list; first() throws on an empty list. For
        // simple responses, it is the first response's textToSpeech.
        textToSpeech = if (isText) {
            getConverted(intentMessage.text?.textList)?.first()
        } else {
            val simpleResponse = if (isSimpleResponses) intentMessage.simpleResponses?.let { it.getConverted() } else null
            simpleResponse?.textToSpeech
        }


        // Text messages keep every line as an array here, unlike textToSpeech, which holds just
        // the first.
        speech = if (isText)
            intentMessage.text?.textList?.let { getConverted(it) }
        else if (isSimpleResponses)
            intentMessage.simpleResponses?.let { it.getConverted() }?.textToSpeech
        else
            null

        // Outside simple responses this copies textToSpeech, so a text message ["Hi", "There"]
        // gets displayText "Hi".
        displayText =
                if (isSimpleResponses)
                    intentMessage.simpleResponses?.let { it.getConverted() }?.displayText
                else
                    textToSpeech

        // Non-simple-response messages reuse textToSpeech as ssml, in the same way as displayText.
        ssml = if (isSimpleResponses)
            intentMessage.simpleResponses?.let { it.getConverted() }?.ssml
        else
            textToSpeech

        // Carousels have no title here; only basic cards and list selects supply one.
        title = if (isBasicCard) {
            intentMessage.basicCard?.title
        } else if (isList) {
            intentMessage.listSelect?.title
        } else null
        formattedText = if (isBasicCard) intentMessage.basicCard?.formattedText else null
        subtitle = if (isBasicCard) intentMessage.basicCard?.subtitle else null
        buttons = (if (isBasicCard) intentMessage.basicCard?.buttonsList else null)?.let { convertedButtons(it) }

        image = (if (isBasicCard) intentMessage.basicCard?.image else null)?.let { it.getConverted() }
        suggestions = (if (isSuggestions) intentMessage.suggestions else null)?.let { it.getConverted() }

        // List and carousel items share one ListItems shape, so consumers do not need to know
        // which variant they came from.
        items = if (isList)
            intentMessage.listSelect?.let { it.getConverted() }
        else if (isCarousel)
            intentMessage.carouselSelect?.let { it.getConverted() }
        else if (isSimpleResponses)
            // Every simple response, as the items a simple-response message is read from
            ListItems(intentMessage.simpleResponses.simpleResponsesList.map { ListItem().apply { displayText = it.displayText; textToSpeech = it.textToSpeech } })
        else
            null

        // A link-out message always gets non-null destinationName and url, an empty string if
        // absent, while every other type leaves them null.
        destinationName =
                if (isLinkOut)
                    intentMessage.linkOutSuggestion?.destinationName ?: ""
                else
                    null
        url =
                if (isLinkOut)
                    intentMessage.linkOutSuggestion?.uri ?: ""
                else
                    null
    }
}

/**
 * A null button list still produces a Buttons wrapper, holding null.
 */
private fun convertedButtons(buttons: List<Intent.Message.BasicCard.Button>?) = Buttons(buttons?.map { it.getConverted() })

/**
 * Every basic-card button becomes one Button whose open-url action carries the button's uri.
 */
private fun Intent.Message.BasicCard.Button.getConverted() = Button().apply {
    title = this@getConverted.title ?: ""
    openUrlAction = openUriAction.getConverted()
}

private fun Intent.Message.BasicCard.Button.OpenUriAction.getConverted() = OpenUrlAction().apply {
    url = uri ?: ""
}

fun Intent.Message.Image.getConverted() = Image().apply {
    accessibilityText = this@getConverted.accessibilityText ?: ""
    url = imageUri ?: ""
}

/**
 * The receiver is nullable, so a missing Suggestions gives SuggestionChips wrapping null.
 */
fun Intent.Message.Suggestions?.getConverted() = SuggestionChips(this?.suggestionsList?.map { it.getConverted() })
fun Intent.Message.Suggestion.getConverted() = SuggestionChip().apply {
    title = this@getConverted.title
}

fun Intent.Message.ListSelect?.getConverted() = ListItems(this?.itemsList?.map { it.getConverted() })

fun Intent.Message.CarouselSelect?.getConverted() = ListItems(this?.itemsList?.map { it.getConverted() })

/**
 * List and carousel items copy the same four properties, including option info with key and
 * synonyms.
 */
fun Intent.Message.ListSelect.Item.getConverted() = ListItem().apply {
    description = this@getConverted.description
    image = this@getConverted.image.getConverted()
    optionInfo = this@getConverted.info.getConverted()
    title = this@getConverted.title
}

fun Intent.Message.CarouselSelect.Item.getConverted() = ListItem().apply {
    description = this@getConverted.description
    image = this@getConverted.image.getConverted()
    optionInfo = this@getConverted.info.getConverted()
    title = this@getConverted.title
}

fun Intent.Message.SelectItemInfo.getConverted() = OptionInfo().apply {
    key = this@getConverted.key
    synonyms = getConverted(this@getConverted.synonymsList)
}

/**
 * Speech is the plain fulfillment text; messages are the rich messages, each converted separately.
 */
fun QueryResult.getConvertedFulfillment() = Fulfillment().apply {
    speech = this@getConvertedFulfillment.fulfillmentText
    messages = getConvertedQuery(this@getConvertedFulfillment.fulfillmentMessagesList)
}

/**
 * "projects/p1/agent/intents/abc" with projectId "p1" gives "abc".
 */
fun String.getShortIntentId(projectId: String) = shortId("intents", projectId)

fun String.getShortSessionId(projectId: String) = shortId("sessions", projectId)

// Strips the "projects/<id>/agent/<type>/" resource prefix
fun String.shortId(type: String, projectId: String) = remove("projects/$projectId/agent/$type/")

/**
 * Replaces every occurrence, not only a leading one; a string without the pattern is returned
 * unchanged.
 */
fun String.remove(string: String) = replace(string, "")

/**
 * Context names look like "projects/p/agent/sessions/s1/contexts/c1": the short id is "c1", whatever
 * the session.
 */
fun String.getShortContextId(projectId: String) = substringAfterLast("/contexts/")

/**
 * allRequiredParamsPresent is inverted, so a query still missing required parameters reports
 * isActionIncomplete true; score is the intent detection confidence.
 */
fun QueryResult.getConverted(projectId: String): Result {
    return Result().apply {
        action = this@getConverted.action
        isActionIncomplete = !this@getConverted.allRequiredParamsPresent
        parameters = this@getConverted.parameters.getConvertedResultParameters()
        contexts = this@getConverted.outputContextsList.getConverted(projectId)
        fulfillment = this@getConverted.getConvertedFulfillment()
        score = intentDetectionConfidence
        metadata = intent.getConvertedMetadata(projectId)
    }
}

/**
 * A null context list gives Contexts wrapping null.
 */
private fun List<com.google.cloud.dialogflow.v2.Context>?.getConverted(projectId: String) = Contexts(this?.map { it.getConverted(projectId) })

/**
 * Lifespan comes from lifespanCount, and the name is cut down to the part after "/contexts/".
 */
private fun com.google.cloud.dialogflow.v2.Context.getConverted(projectId: String) = Context().apply {
    name = this@getConverted.name.getShortContextId(projectId)
    lifespan = lifespanCount
    parameters = this@getConverted.parameters.getConvertedResultParameters()
}

/**
 * Only the first simple response is returned; this is null when the receiver is null or the list
 * is empty.
 */
fun Intent.Message.SimpleResponses?.getConverted() = this?.simpleResponsesList?.map { it.getConverted() }?.firstOrNull()

/**
 * Returns the protobuf response itself, so callers read textToSpeech, displayText and ssml
 * straight from it.
 */
fun Intent.Message.SimpleResponse.getConverted() = this

/**
 * A null message list gives Messages wrapping null.
 */
private fun getConvertedQuery(message: List<Intent.Message>?): Messages {
    return Messages(message?.map { it.getConverted() })
}
