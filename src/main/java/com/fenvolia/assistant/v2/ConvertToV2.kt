/*
 * Converts the app's own query, message, context, training-phrase and parameter models into
 * Dialogflow v2 protobuf messages, and turns protobuf messages back into Jackson JSON trees. Short
 * names are expanded into full "projects/…/agent/…" resource paths by the string helpers, which
 * the context and query converters call. Each collection converter maps its elements in order
 * through the matching single-element converter. A top-level call such as Query.getConverted
 * therefore fans out down to the leaf builders for images, buttons, contexts and values. Parameter
 * maps become a Struct by recursing through nested arrays and scalar values.
 */
package com.fenvolia.assistant.v2

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.cloud.dialogflow.v2.Context
import com.google.cloud.dialogflow.v2.DetectIntentRequest
import com.google.cloud.dialogflow.v2.Intent
import com.google.cloud.dialogflow.v2.QueryInput
import com.google.cloud.dialogflow.v2.QueryParameters
import com.google.cloud.dialogflow.v2.TextInput
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.ListValue
import com.google.protobuf.MessageOrBuilder
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.google.protobuf.util.JsonFormat
import com.fenvolia.assistant.ResultParameters
import com.fenvolia.assistant.intent.AffectedContext
import com.fenvolia.assistant.intent.AffectedContexts
import com.fenvolia.assistant.intent.Messages
import com.fenvolia.assistant.intent.Parameter
import com.fenvolia.assistant.intent.Parameters
import com.fenvolia.assistant.intent.usersays.Data
import com.fenvolia.assistant.intent.usersays.Datas
import com.fenvolia.assistant.intent.usersays.UserSays
import com.fenvolia.assistant.intent.usersays.UserSaysList
import com.fenvolia.assistant.query.Message
import com.fenvolia.assistant.query.Query
import com.fenvolia.assistant.query.select.OptionInfo
import com.fenvolia.assistant.query.select.list.ListItem
import com.fenvolia.assistant.query.select.list.ListItems
import com.fenvolia.assistant.query.suggestionchips.SuggestionChip
import com.fenvolia.assistant.query.suggestionchips.SuggestionChips
import com.fenvolia.assistant.webhook.toassistant.Button
import com.fenvolia.assistant.webhook.toassistant.Buttons
import com.fenvolia.assistant.webhook.toassistant.Image
import com.fenvolia.assistant.webhook.toassistant.OpenUrlAction
import java.util.UUID

/**
 * A fresh UUID string, used below as the training phrase name when a UserSays has no id.
 */
fun getRandomId() = UUID.randomUUID().toString()

//======================================= UTIL ==========================================//
fun getAgent(projectId: String) = "projects/$projectId/agent"
/**
 * Expands a bare intent id, e.g. "abc" with project "p" gives "projects/p/agent/intents/abc".
 */
fun String.getLongIntentId(projectId: String) = "projects/$projectId/agent/intents/${this}"
/**
 * Uses "-" as the session segment, so "ctx" with project "p" gives
 * "projects/p/agent/sessions/-/contexts/ctx", a name not tied to one session.
 */
fun String.getLongContextName(projectId: String) = "${getAgent(projectId)}/sessions/-/contexts/$this"
fun String.getLongSessionId(projectId: String) = "projects/$projectId/agent/sessions/${this}"
/**
 * Scopes the context to one session: "ctx".longContextId("s", "p") gives
 * "projects/p/agent/sessions/s/contexts/ctx".
 */
fun String.longContextId(sessionId: String, projectId: String) = "${sessionId.getLongSessionId(projectId)}/contexts/${this}"
//======================================= UTIL ==========================================//

//======================================= QUERY MESSAGES ==========================================//

fun Message.getConvertedText(): Intent.Message.Text {
    // Falls back to the single textToSpeech string when the speech array is empty, so the Text
    // message always gets at least one entry.
    val texts = if (speechAsStringArray.isEmpty()) arrayOf(textToSpeech) else speechAsStringArray
    return Intent.Message.Text.newBuilder()
            .addAllText(texts.toList())
            .build()
}

/**
 * The SSML is copied only for the single-pair case; the per-item responses below carry only the
 * speech and display text.
 */
fun Message.getConvertedSimpleResponses(): Intent.Message.SimpleResponses {
    val simpleResponse = Intent.Message.SimpleResponse.newBuilder()
            .setTextToSpeech(this.textToSpeech)
            .setDisplayText(this.displayText)
            .setSsml(this.ssml)
            .build()
    // The items hold the pairs of a message with several simple responses; without items the
    // message's own pair is the one simple response.
    val simpleResponses = if (items.isNullOrEmpty()) listOf(simpleResponse) else items.map {
        Intent.Message.SimpleResponse.newBuilder().setTextToSpeech(it.textToSpeech).setDisplayText(it.displayText).build()
    }
    return Intent.Message.SimpleResponses.newBuilder()
            .addAllSimpleResponses(simpleResponses)
            .build()
}

fun Message.getConvertedSuggestions(): Intent.Message.Suggestions {
    val builder = Intent.Message.Suggestions.newBuilder()
    // Each suggestion chip becomes a Suggestion that carries only its title.
    return builder.addAllSuggestions(suggestions.getConverted()).build()
}

fun SuggestionChip.getConverted() = Intent.Message.Suggestion.newBuilder().setTitle(title).build()

fun SuggestionChips.getConverted(): Iterable<Intent.Message.Suggestion> = map { it.getConverted() }

fun Message.getConvertedListSelect(): Intent.Message.ListSelect {
    val builder = Intent.Message.ListSelect.newBuilder().setTitle(title)
    return builder.addAllItems(items.getConvertedListItems()).build()
}

/**
 * Copies the option key and its synonyms, which Dialogflow uses to match the user's pick back to
 * an item.
 */
fun OptionInfo.getConverted() = Intent.Message.SelectItemInfo.newBuilder().setKey(key).addAllSynonyms(synonyms.toList()).build()

fun ListItems.getConvertedListItems(): Iterable<Intent.Message.ListSelect.Item> = map { it.getConvertedListItem() }

fun ListItem.getConvertedListItem(): Intent.Message.ListSelect.Item {
    // Each list item nests its own image and option-info sub-messages, built by the converters for
    // Image and OptionInfo.
    val builder = Intent.Message.ListSelect.Item.newBuilder().setDescription(description).setImage(image.getConverted()).setInfo(optionInfo.getConverted()).setTitle(title)
    return builder.build()
}

/**
 * The message's url field becomes the link's uri.
 */
fun Message.getConvertedLinkOutSuggestion(): Intent.Message.LinkOutSuggestion = Intent.Message.LinkOutSuggestion.newBuilder()
        .setDestinationName(destinationName)
        .setUri(url)
        .build()


/**
 * Unlike the list select, no title is set; items use the same ListItem model as the list select.
 */
fun Message.getConvertedCarouselSelect(): Intent.Message.CarouselSelect = Intent.Message.CarouselSelect.newBuilder()
        .addAllItems(items.getConvertedCarousselItems())
        .build()

fun ListItems.getConvertedCarousselItems(): Iterable<Intent.Message.CarouselSelect.Item> = map { it.getConvertedCarousselItem() }

fun ListItem.getConvertedCarousselItem(): Intent.Message.CarouselSelect.Item = Intent.Message.CarouselSelect.Item.newBuilder()
        .setDescription(description)
        .setImage(image.getConverted())
        .setInfo(optionInfo.getConverted())
        .setTitle(title)
        .build()

/**
 * The buttons and the image are converted by the Buttons and Image converters further down.
 */
fun Message.getConvertedBasicCard(): Intent.Message.BasicCard = Intent.Message.BasicCard.newBuilder()
        .setTitle(title)
        .setFormattedText(formattedText)
        .setSubtitle(subtitle)
        .addAllButtons(buttons.getConverted())
        .setImage(image.getConverted())
        .build()

/**
 * The first matching kind, in this order, wins. A message that reports several kinds, for example
 * both text and suggestions, is converted only as Text. When none match, the returned
 * Intent.Message has no content set.
 */
fun Message.getConverted(): Intent.Message {
    val builder = Intent.Message.newBuilder()
    when {
        hasText() -> builder.text = getConvertedText()
        hasSimpleResponses() -> builder.simpleResponses = getConvertedSimpleResponses()
        hasBasicCard() -> builder.basicCard = getConvertedBasicCard()
        hasSuggestions() -> builder.suggestions = getConvertedSuggestions()
        hasListSelect() -> builder.listSelect = getConvertedListSelect()
        hasLinkOutSuggestion() -> builder.linkOutSuggestion = getConvertedLinkOutSuggestion()
        hasCarouselSelect() -> builder.carouselSelect = getConvertedCarouselSelect()
    }
    return builder.build()
}

/**
 * Fully qualified because the intent package's Messages type, converted further down, has the same
 * simple name.
 */
fun com.fenvolia.assistant.query.Messages.getConverted(): Iterable<Intent.Message> = map { it.getConverted() }

/**
 * Gives the same conversion as an array, for callers that need one.
 */
fun com.fenvolia.assistant.query.Messages.getConvertedArray() = getConverted().toList().toTypedArray()

//======================================= QUERY MESSAGES ==========================================//

//======================================= QUERY ==========================================//

fun Query.getConverted(sessionId: String, projectId: String): DetectIntentRequest {
    // Builds a text detect-intent request for the given session, with the query parameters derived
    // from this Query.
    return DetectIntentRequest.newBuilder()
            .setSession(sessionId.getLongSessionId(projectId))
            .setQueryInput(
                    QueryInput.newBuilder()
                            .setText(TextInput.newBuilder()
                                    .setText(query?.first().orEmpty())
                                    .setLanguageCode(lang).build()).build())
            .setQueryParams(
                    QueryParameters.newBuilder()
                            .apply {
                                // Each context is named with the real session id (via
                                // longContextId), not the "-" wildcard used for affected contexts.
                                contexts.forEach {
                                    addContexts(it.getConverted(sessionId, projectId))
                                }
                            }
                            .setResetContexts(isResetContexts)
                            .apply {
                                // The time zone is set only when present; otherwise the protobuf
                                // default, an empty string, stays.
                                timezone?.let { setTimeZone(it) }
                            }
                            .build())
            .build()
}

//======================================= QUERY ==========================================//


fun Image.getConverted(): Intent.Message.Image {
    // The image's url field becomes the proto imageUri.
    return Intent.Message.Image.newBuilder()
            .setAccessibilityText(accessibilityText)
            .setImageUri(url)
            .build()
}

fun Buttons.getConverted(): Iterable<Intent.Message.BasicCard.Button> = map { it.getConverted() }

/**
 * A button carries only its title and an open-URI action built from its openUrlAction.
 */
fun Button.getConverted(): Intent.Message.BasicCard.Button {
    val builder = Intent.Message.BasicCard.Button.newBuilder()
            .setTitle(title)
            .setOpenUriAction(openUrlAction.getConverted())
    return builder.build()
}

fun OpenUrlAction.getConverted(): Intent.Message.BasicCard.Button.OpenUriAction {
    return Intent.Message.BasicCard.Button.OpenUriAction.newBuilder()
            .setUri(url)
            .build()
}

/**
 * Affected contexts get the session-wildcard names from getLongContextName, with their lifespan.
 */
fun AffectedContexts.getConverted(projectId: String): Iterable<Context> = map { it.getConverted(projectId) }

fun AffectedContext.getConverted(projectId: String): Context {
    return Context.newBuilder()
            .setName(name.getLongContextName(projectId))
            .setLifespanCount(lifespan)
            .build()
}

/**
 * A query context becomes a session-scoped Context whose parameters are converted into a protobuf
 * Struct.
 */
fun com.fenvolia.assistant.Context.getConverted(sessionId: String, projectId: String): Context {
    return Context.newBuilder()
            .setName(name.longContextId(sessionId, projectId))
            .setLifespanCount(lifespan)
            .setParameters(parameters.getConverted())
            .build()
}

/**
 * Each key/value entry becomes one Struct field, with the value converted by the private Any
 * converter below.
 */
fun ResultParameters.getConverted(): Struct {
    val builder = Struct.newBuilder()
    forEach {
        builder.putFields(it.key, it.value.getConverted())
    }
    return builder.build()
}

/**
 * Null elements are skipped, so [a, null, b] yields a ListValue of two values.
 */
private fun <T> Array<out T>.getConverted(): ListValue {
    val builder = ListValue.newBuilder()
    forEach {
        if (it != null) {
            builder.addValues(it.getConverted())
        }
    }
    return builder.build()
}

// Unsupported value types produce an empty Value
private fun Any.getConverted(): Value {
    val builder = Value.newBuilder()

    // Arrays recurse through the Array converter, so nested arrays become nested ListValues. All
    // numbers widen to double: Int 3 becomes 3.0, and Float 0.1f becomes 0.10000000149011612.
    when (this) {
        is Array<*> -> builder.setListValue(this.getConverted())
        is String -> builder.setStringValue(this)
        is Boolean -> builder.setBoolValue(this)
        is Double -> builder.setNumberValue(this)
        is Int -> builder.setNumberValue(this.toDouble())
        is Long -> builder.setNumberValue(this.toDouble())
        is Float -> builder.setNumberValue(this.toDouble())
    }
    return builder.build()
}

fun UserSaysList.getConverted(): Iterable<Intent.TrainingPhrase> = map { it.getConverted() }

/**
 * A missing id gets a random UUID name; isTemplate picks TEMPLATE, otherwise EXAMPLE.
 */
fun UserSays.getConverted() = Intent.TrainingPhrase.newBuilder()
        .setName(id ?: getRandomId())
        .addAllParts(data.getConverted())
        .setType(if (isTemplate) Intent.TrainingPhrase.Type.TEMPLATE else Intent.TrainingPhrase.Type.EXAMPLE)
        .build()

fun Datas.getConverted(): Iterable<Intent.TrainingPhrase.Part> = map { it.getConverted() }

/**
 * Null meta and alias become empty strings, since the generated protobuf setters reject null.
 */
fun Data.getConverted() = Intent.TrainingPhrase.Part.newBuilder()
        .setText(text)
        .setEntityType(meta ?: "")
        .setAlias(alias ?: "")
        .setUserDefined(isUserDefined)
        .build()

fun Parameters.getConverted(): Iterable<Intent.Parameter> = map { it.getConverted() }

/**
 * Maps name to displayName, isRequired to mandatory and dataType to the entity type display name,
 * copying all prompts.
 */
fun Parameter.getConverted() = Intent.Parameter.newBuilder()
        .setDisplayName(name)
        .setValue(value)
        .setMandatory(isRequired)
        .setEntityTypeDisplayName(dataType)
        .setIsList(isList)
        .addAllPrompts(prompts.toList())
        .build()

/**
 * Handles the intent package's Messages type, mapping each element through its own getConverted.
 */
fun Messages.getConverted(): Iterable<Intent.Message> = map { it.getConverted() }

@Throws(InvalidProtocolBufferException::class)
fun MessageOrBuilder.getJsonObject(): ObjectNode {
    // The protobuf printer renders proto3 JSON, which a new ObjectMapper parses into a tree; the
    // printer can throw InvalidProtocolBufferException.
    val json = JsonFormat.printer().print(this)
    return ObjectMapper().readValue(json, ObjectNode::class.java)
}

@Throws(InvalidProtocolBufferException::class)
fun <T : MessageOrBuilder> Iterable<T>.getJsonObject(): Array<ObjectNode> = map { it.getJsonObject() }.toTypedArray()
