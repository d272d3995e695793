/*
 * Converts the app's Entity, Entry, Event and Intent models into Dialogflow v2 protobuf messages
 * and request objects. Resource names are built as strings rooted at agentPath, which reads
 * DialogflowCommunicator.projectId on each access, so that id must be set before these builders
 * run. Entity create requests give the agent path as parent and leave the entity type name empty,
 * while update requests carry a name derived from the model's id. Intent conversion hands training
 * phrases, output contexts, parameters and messages to the getConverted helpers.
 */
package app.dialogflow

import com.google.cloud.dialogflow.v2.ContextName
import com.google.cloud.dialogflow.v2.CreateEntityTypeRequest
import com.google.cloud.dialogflow.v2.CreateIntentRequest
import com.google.cloud.dialogflow.v2.EntityType
import com.google.cloud.dialogflow.v2.EntityTypeName
import com.google.cloud.dialogflow.v2.GetIntentRequest
import com.google.cloud.dialogflow.v2.Intent
import com.google.cloud.dialogflow.v2.IntentName
import com.google.cloud.dialogflow.v2.IntentView
import com.google.cloud.dialogflow.v2.UpdateEntityTypeRequest
import com.google.cloud.dialogflow.v2.UpdateIntentRequest
import com.fenvolia.assistant.entities.Entity
import com.fenvolia.assistant.entities.Entries
import com.fenvolia.assistant.entities.Entry
import com.fenvolia.assistant.intent.Event
import com.fenvolia.assistant.intent.Events
import com.fenvolia.assistant.v2.getConverted

/**
 * Passes false so the entity type name stays empty even when the entity has an id; the agent path
 * is given as parent instead.
 */
fun Entity.createEntityTypeRequest() = CreateEntityTypeRequest.newBuilder()
                .setParent(agentPath)
                .setEntityType(toEntityType(false))
                .build()

/**
 * The session segment is "-", so context "greet" under project p becomes
 * "projects/p/agent/sessions/-/contexts/greet".
 */
fun String.contextPath() = "$agentPath/sessions/-/contexts/$this"

/**
 * A null receiver yields null; otherwise the context, the given session id and the shared project
 * id form the ContextName.
 */
fun String?.createContextName(sessionId: String) = this?.let{ context -> ContextName.newBuilder().setContext(context).setProject(DialogflowCommunicator.projectId).setSession(sessionId).build()}
fun Entries.toEntityEntries(): Iterable<EntityType.Entity> = map { it.toEntityEntry() }
fun Event.getEventName() = name
fun Entry.toEntityEntry(): EntityType.Entity = EntityType.Entity.newBuilder()
        .addAllSynonyms(synonyms.toList())
        .setValue(value)
        .build()
fun Events.toEventNames(): Iterable<String> = map { it.getEventName() }
fun com.fenvolia.assistant.intent.Intent.createIntentRequest(projectId: String): CreateIntentRequest =
        CreateIntentRequest.newBuilder()
                .setIntentView(IntentView.INTENT_VIEW_FULL)
                .setParent(agentPath)
                .setIntent(toIntent(projectId))
                .build()

/**
 * The receiver is an intent id, expanded to its full resource path; the full view asks for
 * training phrases as well.
 */
fun String.getIntentRequest(): GetIntentRequest =
GetIntentRequest.newBuilder()
            .setIntentView(IntentView.INTENT_VIEW_FULL)
            .setName(intentPath())
            .build()
/**
 * Relies on the default useId = true, so the entity's id picks the entity type to update; a null
 * id gives an empty name.
 */
fun Entity.updateEntityTypeRequest(): UpdateEntityTypeRequest =
UpdateEntityTypeRequest.newBuilder()
                .setEntityType(toEntityType())
                .build()
/**
 * Returns null for a null receiver, otherwise an IntentName in the shared project.
 */
fun String?.intentName() = this?.let { name ->
    IntentName.newBuilder().setIntent(name).setProject(DialogflowCommunicator.projectId).build()
}

fun String?.entityTypeName() = this?.let { name ->
    EntityTypeName.newBuilder().setEntityType(name).setProject(DialogflowCommunicator.projectId).build()
}
fun com.fenvolia.assistant.intent.Intent.updateIntentRequest(projectId: String): UpdateIntentRequest = UpdateIntentRequest.newBuilder()
            .setIntentView(IntentView.INTENT_VIEW_FULL)
            .setIntent(toIntent(projectId))
            .build()

/**
 * Enum entities become KIND_LIST and others KIND_MAP; automated expansion selects the default
 * mode, otherwise it stays unspecified.
 */
fun Entity.toEntityType(useId: Boolean = true) = EntityType.newBuilder()
                    .setName(if (useId) id?.entityTypePath() ?: "" else "")
                    .setDisplayName(name)
                    .addAllEntities(entries.toEntityEntries())
                    .setKind(if (isEnum) EntityType.Kind.KIND_LIST else EntityType.Kind.KIND_MAP)
                    .setAutoExpansionMode(if (isAutomatedExpansion) EntityType.AutoExpansionMode.AUTO_EXPANSION_MODE_DEFAULT else EntityType.AutoExpansionMode.AUTO_EXPANSION_MODE_UNSPECIFIED)
                    .build()

/**
 * A getter rather than a stored value, so a later change to the project id is picked up.
 */
val agentPath get() = "projects/${DialogflowCommunicator.projectId}/agent"
/**
 * A null id leaves the name empty, isAuto false disables ML, and isWebhookUsed takes precedence
 * over isWebhookForSlotFilling when choosing the webhook state.
 */
fun com.fenvolia.assistant.intent.Intent.toIntent(projectId: String) = Intent.newBuilder()
                .setName(id?.intentPath() ?: "")
                .setDisplayName(name)
                .addAllTrainingPhrases(userSays.getConverted())
                .setMlDisabled(!isAuto)
                .addAllInputContextNames(contexts.map { it.contextPath() }.toList())
                .apply {
                    // Only the first response of the intent is mapped
                    responses.firstOrNull().let {
                        // With no responses, action, reset flag, output contexts, parameters and
                        // messages are left unset; apply still returns the builder.
                        it?.let {
                            setAction(it.action)
                                    .setResetContexts(it.isResetContexts)
                                    .addAllOutputContexts(it.affectedContexts.getConverted(projectId))
                                    .addAllParameters(it.parameters.getConverted())
                                    .addAllMessages(it.messages.getConverted())
                        }
                        this
                    }
                }
                .setPriority(priority.toInt())
                .setWebhookState(if (isWebhookUsed) Intent.WebhookState.WEBHOOK_STATE_ENABLED else if (isWebhookForSlotFilling) Intent.WebhookState.WEBHOOK_STATE_ENABLED_FOR_SLOT_FILLING else Intent.WebhookState.WEBHOOK_STATE_UNSPECIFIED)
                .setIsFallback(isFallbackIntent)
                .addAllEvents(events.toEventNames())
                .build()

/**
 * For id "abc" in project p this gives "projects/p/agent/intents/abc".
 */
fun String.intentPath() = "$agentPath/intents/$this"
fun String.entityTypePath() = "$agentPath/entityTypes/$this"
