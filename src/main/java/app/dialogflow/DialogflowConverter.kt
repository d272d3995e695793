/*
 * Converts Dialogflow v2 protobuf objects (entity types, intents, training phrases, parameters,
 * contexts and detect-intent responses) into the app's own entity, intent and result models. Each
 * list converter accepts a null receiver and passes null into its wrapper instead of an empty
 * list. Resource names are shortened by removing a prefix built from
 * DialogflowCommunicator.projectId, so that value should be set before any conversion runs. Query
 * results go through getConverted and are then round-tripped through Gson JSON into Result.
 */
package app.dialogflow

import com.google.cloud.dialogflow.v2.Context
import com.google.cloud.dialogflow.v2.DetectIntentResponse
import com.google.cloud.dialogflow.v2.EntityType
import com.google.cloud.dialogflow.v2.QueryResult
import com.fenvolia.assistant.Status
import com.fenvolia.assistant.StatusRoot
import com.fenvolia.assistant.entities.Entity
import com.fenvolia.assistant.entities.Entries
import com.fenvolia.assistant.entities.Entry
import com.fenvolia.assistant.intent.AffectedContext
import com.fenvolia.assistant.intent.AffectedContexts
import com.fenvolia.assistant.intent.Event
import com.fenvolia.assistant.intent.Events
import com.fenvolia.assistant.intent.Intent
import com.fenvolia.assistant.intent.Messages
import com.fenvolia.assistant.intent.Parameter
import com.fenvolia.assistant.intent.Parameters
import com.fenvolia.assistant.intent.Response
import com.fenvolia.assistant.intent.Responses
import com.fenvolia.assistant.intent.usersays.Data
import com.fenvolia.assistant.intent.usersays.Datas
import com.fenvolia.assistant.intent.usersays.UserSays
import com.fenvolia.assistant.intent.usersays.UserSaysList
import com.fenvolia.assistant.v2.getConverted
import com.fenvolia.assistant.v2.ExceptionMissingDialogFlowField
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice
import com.fenvolia.autovoice.nlp.json.Result
import com.fenvolia.common.UtilGson

fun EntityType.toEntity(): Entity {
    return Entity()
        .apply {
            // removePrefix returns the name unchanged when the prefix does not match, so
            // "projects/p1/agent/entityTypes/abc" becomes "abc" only when projectId is "p1".
            id = this@toEntity.name.toResourceName("entityTypes")
            name = displayName
            entries = entitiesList.toEntries()
            // Only KIND_LIST counts as an enum, and only the default expansion mode counts as
            // automated; every other enum value maps to false.
            isEnum = kind == EntityType.Kind.KIND_LIST
            isAutomatedExpansion = autoExpansionMode == EntityType.AutoExpansionMode.AUTO_EXPANSION_MODE_DEFAULT
            count = entries?.size ?: 0
            // The preview joins the previews of up to three entries with ", " and adds "..." when
            // there are more, so five entries give "a, b, c...".
            preview = entries.take(3).joinToString { it.preview }.let {
                if (entries.size > 3)
                    "$it..."
                else
                    it
            }
        }
}

/**
 * A null list becomes Entries(null) rather than an empty Entries.
 */
fun List<EntityType.Entity>?.toEntries() = Entries(this?.map { it.toEntry() })

private fun EntityType.Entity.toEntry(): Entry {
    return Entry()
        .apply {
            value = this@toEntry.value
            synonyms = this@toEntry.synonymsList.toTypedArray()
        }
}

fun com.google.cloud.dialogflow.v2.Intent.toIntent(): Intent {
    return Intent()
        .also { intent ->
            intent.id = name.toResourceName("intents")
            intent.name = displayName
            intent.userSays = trainingPhrasesList.toUserSaysList()
            // isAuto is the inverse of mlDisabled.
            intent.isAuto = !mlDisabled
            intent.contexts = inputContextNamesList?.map { it.toContextName() }?.toTypedArray()
            // The intent's top-level action, contexts, parameters and messages are gathered into a
            // single Response, which Responses then wraps.
            val mainData = Response().apply {
                this.action = this@toIntent.action
                this.isResetContexts = this@toIntent.resetContexts
                this.affectedContexts = this@toIntent.outputContextsList.toAffectedContexts()
                this.parameters = this@toIntent.parametersList.toParameters()
                this.messages = this@toIntent.messagesList.toMessages()
            }
            intent.responses = Responses(mainData)
            intent.priority = priority
            // The webhook state sets at most one of these two flags; any other state, including
            // unspecified, leaves both false.
            intent.isWebhookUsed = webhookState == com.google.cloud.dialogflow.v2.Intent.WebhookState.WEBHOOK_STATE_ENABLED
            intent.isWebhookForSlotFilling = webhookState == com.google.cloud.dialogflow.v2.Intent.WebhookState.WEBHOOK_STATE_ENABLED_FOR_SLOT_FILLING
            intent.isFallbackIntent = isFallback
            intent.events = Events(eventsList?.map { Event().apply {
                this.name = it
            } })
        }
}

private fun List<com.google.cloud.dialogflow.v2.Intent.Message>?.toMessages(): Messages {
    // Converting each message is left to getConverted.
    return Messages(this?.map { it.getConverted() })
}


private fun com.google.cloud.dialogflow.v2.Intent.Parameter.toParameter(): Parameter {
    return Parameter()
        .apply {
            name = displayName
            value = this@toParameter.value
            isRequired = this@toParameter.mandatory
            dataType = entityTypeDisplayName
            isList = this@toParameter.isList
            prompts = promptsList?.toTypedArray()
        }
}

fun List<com.google.cloud.dialogflow.v2.Intent.Parameter>?.toParameters(): Parameters {
    return Parameters(this?.map { it.toParameter() })
}

private fun com.google.cloud.dialogflow.v2.Intent.TrainingPhrase.Part.toData(): Data {
    return Data()
        .apply {
            text = this@toData.text
            // meta holds the entity type name of the annotated part of the phrase.
            this.meta = entityType
            alias = this@toData.alias
            isUserDefined = this@toData.userDefined
        }
}

private fun List<com.google.cloud.dialogflow.v2.Intent.TrainingPhrase.Part>?.toDatas(): Datas {
    return Datas(this?.map { it.toData() })
}

private fun com.google.cloud.dialogflow.v2.Intent.TrainingPhrase.toUserSays(): UserSays {
    return UserSays()
        .apply {
            id = this@toUserSays.name
            data = partsList.toDatas()
            // Only TEMPLATE phrases are marked as templates; every other type maps to false.
            isTemplate = this@toUserSays.type == com.google.cloud.dialogflow.v2.Intent.TrainingPhrase.Type.TEMPLATE
            // This reads data after the line above has set it, so the two assignments must stay in
            // this order.
            count = this.data?.size ?: 0
        }
}

private fun List<com.google.cloud.dialogflow.v2.Intent.TrainingPhrase>?.toUserSaysList(): UserSaysList {
    return UserSaysList(this?.map { it.toUserSays() })
}

fun DetectIntentResponse.toDeviceResult(): NLPResultRootDevice {
    return NLPResultRootDevice()
        .apply {
            // The status is always set to success; a failure shows up only as an exception thrown
            // from toResult.
            status = Status().setCode(StatusRoot.CODE_SUCCESS)
            result = queryResult.toResult()
        }
}

fun QueryResult.toResult(): Result {
    // Throws before any conversion when projectId has not been set, since getConverted needs it.
    val projectId = DialogflowCommunicator.projectId ?: throw ExceptionMissingDialogFlowField("QueryResult projectId")
    // The converted object is written to JSON and read back as Result; if parsing yields null, the
    // elvis operator throws.
    return UtilGson.getGson().toJson(this.getConverted(projectId)).let {
        UtilGson.getGson().fromJson(it, Result::class.java)
    } ?: throw ExceptionMissingDialogFlowField("QueryResult json result")
}

private fun Context.toAffectedContext(): AffectedContext {
    return AffectedContext()
        .also {
            it.name = this.name.toContextName()
            // The lifespan is copied unchanged from lifespanCount.
            it.lifespan = lifespanCount
        }
}

private fun List<Context>?.toAffectedContexts(): AffectedContexts {
    return AffectedContexts(this?.map { it.toAffectedContext() })
}

fun String.toContextName(): String {
    // Only names under the "-" session wildcard are shortened; context names from any other
    // session are returned whole.
    return this.removePrefix("projects/${DialogflowCommunicator.projectId}/agent/sessions/-/contexts/")
}

fun String.toResourceName(type: String): String {
    return this.removePrefix("projects/${DialogflowCommunicator.projectId}/agent/$type/")
}
