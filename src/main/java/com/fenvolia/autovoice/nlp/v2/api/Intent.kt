/*
 * Models an intent as a tree of immutable value holders with no methods or logic. The outer Intent
 * class owns arrays of nested types for messages, training phrases, parameters, follow-up links
 * and contexts, and the message type nests further response variants. Every constructor property
 * is nullable and defaults to null, so an instance can be built from any subset of fields, and
 * readers must null-check each one. Enums pair each constant with a description string. Some
 * leaves are untyped HashMap<String, Object> arrays or protobuf Struct values, and this code does
 * not check their contents.
 */
package com.fenvolia.autovoice.nlp.v2.api

import androidx.annotation.Keep
import com.google.protobuf.Struct
import java.util.HashMap

/**
 * Links to other intents are plain name strings (rootFollowupIntentName,
 * parentFollowupIntentName), not object references, so any lookup is left to callers. priority has
 * no range check, and a null webhookState is a separate case from WEBHOOK_STATE_UNSPECIFIED.
 */
@Keep
class Intent(val outputContexts:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.Context>?=null,
             val defaultResponsePlatforms:Array<HashMap<String, Object>>?=null,
             val action:String?=null,
             val name:String?=null,
             val messages:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage>?=null,
             val webhookState: com.fenvolia.autovoice.nlp.v2.api.Intent.WebhookState?=null,
             val inputContextNames:Array<HashMap<String, Object>>?=null,
             val followupIntentInfo:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentFollowupIntentInfo>?=null,
             val rootFollowupIntentName:String?=null,
             val displayName:String?=null,
             val mlDisabled:Boolean?=null,
             val isFallback:Boolean?=null,
             val trainingPhrases:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentTrainingPhrase>?=null,
             val resetContexts:Boolean?=null,
             val parameters:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentParameter>?=null,
             val events:Array<HashMap<String, Object>>?=null,
             val parentFollowupIntentName:String?=null,
             val priority:Int?=null
){
    /**
     * Nothing in this file reads description, so editing that text changes no behavior here.
     * Renaming a constant changes the name that Enum.valueOf matches.
     */
    @Keep
    enum class WebhookState(val description:String) {
        /**
         * Its description treats the unspecified state as disabled, while a null webhookState has
         * no stated meaning at all.
         */
        WEBHOOK_STATE_UNSPECIFIED("Webhook is disabled in the agent and in the intent."),
        WEBHOOK_STATE_ENABLED("Webhook is enabled in the agent and in the intent."),
        /**
         * This constant differs from WEBHOOK_STATE_ENABLED only in also forwarding slot-filling
         * prompts.
         */
        WEBHOOK_STATE_ENABLED_FOR_SLOT_FILLING("Webhook is enabled in the agent and in the intent. Also, each slotfilling prompt is forwarded to the webhook.")
    }

    /**
     * Holds one phrase as an ordered array of parts. No method here joins them, so array order is
     * the only ordering kept, and timesAddedCount is an unchecked nullable Int.
     */
    @Keep
    class IntentTrainingPhrase(val type: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentTrainingPhrase.Type?=null,
                               val parts: Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentTrainingPhrase.IntentTrainingPhrasePart>? =null,
                               val name:String?=null,
                               val timesAddedCount:Int?=null
    ){
        @Keep
        enum class Type(val description:String){
            /**
             * Described as never to be used, yet nothing here rejects it, and type may also be
             * null.
             */
            TYPE_UNSPECIFIED("Not specified. This value should never be used."),
            /**
             * In this mode entity annotations belong on the parts, through their entityType and
             * alias fields, rather than inside the text.
             */
            EXAMPLE("Examples do not contain @-prefixed entity type names, but example partscan be annotated with entity types."),
            /**
             * Described as deprecated for new phrases. The constant stays so that existing data
             * with this value still maps to a constant.
             */
            TEMPLATE("Templates are not annotated with entity types, but they can contain@-prefixed entity type names as substrings. Template mode has been deprecated. Example mode is the only supported way to create new training phrases. If you have existing training phrases that you've created in template mode, those will continue to work.")
        }
        /**
         * A slice of phrase text. Plain segments can leave entityType and alias null, and a null
         * userDefined is a separate case from false.
         */
        @Keep
        class IntentTrainingPhrasePart(val alias:String?=null,
                                       val userDefined:Boolean?=null,
                                       val text:String?=null,
                                       val entityType:String?=null
        )
    }

    /**
     * mandatory and isList are Boolean?, so each has three states: true, false and absent.
     * defaultValue and value stay raw strings with no parsing here.
     */
    @Keep
    class IntentParameter(val displayName:String?=null,
                          val entityTypeDisplayName:String?=null,
                          val prompts:Array<HashMap<String, Object>>?=null,
                          val mandatory:Boolean?=null,
                          val defaultValue:String?=null,
                          val name:String?=null,
                          val isList:Boolean?=null,
                          val value:String?=null
    )

    /**
     * Has one slot per response variant, and nothing enforces that only one is set, so a reader
     * may find several non-null or none. platform may also be null.
     */
    @Keep
    class IntentMessage(val text: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageText?=null,
                        val suggestions: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageSuggestions?=null,
                        val platform: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.Platform?=null,
                        val listSelect: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageListSelect?=null,
                        val quickReplies: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageQuickReplies?=null,
                        val card: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageCard?=null,
                        val basicCard: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageBasicCard?=null,
                        val carouselSelect: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageCarouselSelect?=null,
                        val linkOutSuggestion: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageLinkOutSuggestion?=null,
                        val simpleResponses: com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageSimpleResponses?=null,
                        val image: IntentMessageImage?=null,
                        val payload:Struct?=null
    ){
        @Keep
        enum class Platform(val description:String){
            PLATFORM_UNSPECIFIED("Not specified."),
            FACEBOOK("Facebook."),
            SLACK("Slack."),
            TELEGRAM("Telegram."),
            KIK("Kik."),
            SKYPE("Skype."),
            LINE("Line."),
            VIBER("Viber."),
            ACTIONS_ON_GOOGLE("Actions on Google"),
            GOOGLE_HANGOUTS("Google Hangouts.")
        }

        // text holds untyped maps rather than strings, so readers must fetch entries by key and
        // cast them.
        @Keep
        class IntentMessageText(val text:Array<HashMap<String, Object>>?=null)

        @Keep
        class IntentMessageSuggestions(val suggestions:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageSuggestions.IntentMessageSuggestion>?=null){
            @Keep
            class IntentMessageSuggestion(val title:String?=null)
        }

        // Items share the IntentMessageImage and IntentMessageSelectItemInfo types with carousel
        // items, so changing those types affects both.
        @Keep
        class IntentMessageListSelect(val items:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageListSelect.IntentMessageListSelectItem>?=null,
                                      val title:String?=null
        ){
            @Keep
            class IntentMessageListSelectItem(val title:String?=null,
                                              val image: IntentMessageImage?=null,
                                              val description:String?=null,
                                              val info: IntentMessageSelectItemInfo?=null
            )
        }

        // quickReplies is an array of untyped maps, unlike the typed suggestion objects above.
        @Keep
        class IntentMessageQuickReplies(val quickReplies: Array<HashMap<String, Object>>?=null, val title:String?=null)

        // Each button pairs display text with a postback string, both nullable and unchecked.
        @Keep
        class IntentMessageCard(val imageUri:String?=null,
                                val title:String?=null,
                                val buttons:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageCard.IntentMessageCardButton>?=null,
                                val subtitle:String?=null)
        {
            @Keep
            class IntentMessageCardButton(val text:String?=null, val postback:String?=null)
        }

        // formattedText is stored as given, with no formatting applied here. Its buttons wrap the
        // link in a nested action object, unlike the flat postback on card buttons.
        @Keep
        class IntentMessageBasicCard(val subtitle:String?=null,
                                     val title:String?=null,
                                     val image: IntentMessageImage?=null,
                                     val formattedText:String?=null,
                                     val buttons:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageBasicCard.IntentMessageBasicCardButton>?=null)
        {
            @Keep
            class IntentMessageBasicCardButton(val openUriAction: IntentMessageBasicCardButtonOpenUriAction? = null,
                                               val title: String? = null) {
                /**
                 * A button whose openUriAction is null carries no link.
                 */
                @Keep
                class IntentMessageBasicCardButtonOpenUriAction(val uri: String? = null)
            }
        }

        // Carousel items declare the same fields as list-select items but in a different order.
        // Because description and title are both String?, positional arguments can silently swap
        // them, which named arguments avoid.
        @Keep
        class IntentMessageCarouselSelect(val items:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageCarouselSelect.IntentMessageCarouselSelectItem>?=null){
            @Keep
            class IntentMessageCarouselSelectItem(val description:String?=null,
                                                  val info: IntentMessageSelectItemInfo?=null,
                                                  val title:String?=null,
                                                  val image: IntentMessageImage?=null
            )
        }

        // uri and destinationName are independent and nullable, and neither is validated.
        @Keep
        class IntentMessageLinkOutSuggestion(val uri:String?=null, val destinationName:String?=null)

        // textToSpeech, ssml and displayText are separate nullable fields. Nothing here picks
        // between them or requires that any one is set.
        @Keep
        class IntentMessageSimpleResponses(val simpleResponses:Array<com.fenvolia.autovoice.nlp.v2.api.Intent.IntentMessage.IntentMessageSimpleResponses.IntentMessageSimpleResponse>?=null){
            @Keep
            class IntentMessageSimpleResponse(val textToSpeech:String?=null,
                                              val ssml:String?=null,
                                              val displayText:String?=null
            )
        }
    }

    /**
     * Relates intents only by name strings, so resolving parent and child is up to callers.
     */
    @Keep
    class IntentFollowupIntentInfo(val followupIntentName:String?=null,
                                   val parentFollowupIntentName:String?=null
    )

    /**
     * lifespanCount has no lower bound enforced, and parameters is a protobuf Struct, so its
     * values are typed only by Struct's own value kinds.
     */
    @Keep
    class Context(val lifespanCount:Int?=null, val name:String?=null, val parameters: Struct? = null)
}
