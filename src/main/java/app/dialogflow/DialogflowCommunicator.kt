/*
 * Implements the app's NLP communicator interfaces on top of the Dialogflow v2 clients for
 * intents, entity types, contexts and sessions. Every id it needs comes from the companion
 * Settings, which rebuilds a service account from a stored JSON string on each read. Create,
 * update and delete calls first check for a project id, then run the client call inside a
 * per-client wrapper that turns any exception into an error StatusRoot. In contrast, query,
 * getIntent and getEntity throw exceptions. List calls walk every page and drop duplicate ids, and
 * the intent list is also written to a cache that getIntents(true) reads back.
 */
package app.dialogflow

import com.google.api.gax.core.CredentialsProvider
import com.google.api.gax.paging.AbstractPagedListResponse
import com.google.api.gax.rpc.ApiException
import com.google.cloud.dialogflow.v2.ContextName
import com.google.cloud.dialogflow.v2.ContextsClient
import com.google.cloud.dialogflow.v2.DetectIntentRequest
import com.google.cloud.dialogflow.v2.EntityTypeName
import com.google.cloud.dialogflow.v2.EntityTypesClient
import com.google.cloud.dialogflow.v2.GetIntentRequest
import com.google.cloud.dialogflow.v2.IntentName
import com.google.cloud.dialogflow.v2.IntentsClient
import com.google.cloud.dialogflow.v2.ProjectAgentName
import com.google.cloud.dialogflow.v2.SessionName
import com.google.cloud.dialogflow.v2.SessionsClient
import com.fenvolia.assistant.Contexts
import com.fenvolia.assistant.IHasId
import com.fenvolia.assistant.StatusRoot
import com.fenvolia.assistant.entities.Entities
import com.fenvolia.assistant.entities.Entity
import com.fenvolia.assistant.intent.Intent
import com.fenvolia.assistant.intent.IntentFromList
import com.fenvolia.assistant.query.Query
import com.fenvolia.assistant.v2.IAPIAICommunicatorV2
import com.fenvolia.assistant.v2.getConverted
import com.fenvolia.autovoice.R
import com.fenvolia.autovoice.activity.ActivitySettingsNLP
import com.fenvolia.autovoice.assistant.auth.ServiceAccount
import com.fenvolia.autovoice.assistant.auth.ServiceAccountString
import com.fenvolia.autovoice.nlp.APIAICommunicator
import com.fenvolia.autovoice.nlp.json.IntentsFromList
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice
import com.fenvolia.common.PropertyDelegate
import com.fenvolia.common.UtilGson
import com.fenvolia.common.removeSubstring
import com.fenvolia.common8.NotificationInfo

import java.io.IOException

/**
 * Talks to the Google Dialogflow v2 API on behalf of AutoVoice's existing NLP
 * abstraction.
 */
class DialogflowCommunicator : APIAICommunicator(), IAPIAICommunicatorV2 {

    /** Fetches an intent with the given request and converts it to a domain [Intent]. */
    private fun fetchIntent(getIntentRequest: GetIntentRequest, intentsClient: IntentsClient): Intent? {
        // Converts the response with toIntent; the safe call yields null when the client returns
        // null.
        return intentsClient.getIntent(getIntentRequest)?.toIntent()
    }

    /** Collects every page of a paged list response and adapts it, de-duplicating by [IHasId.id]. */
    private fun <P, T : IHasId> AbstractPagedListResponse<*, *, P, *, *>.collectUniqueItems(adapt: P.() -> T): List<T> =
        iterateAll()
            .toList()
            .map(adapt)
            .distinctBy { it.id }

    /**
     * iterateAll pulls every page, so one call may make several requests. The converted list is
     * saved through setIntentsCache before it is returned, which refreshes what getIntents(true)
     * serves.
     */
    private fun listIntents(intentsClient: IntentsClient): IntentsFromList {
        return intentsClient
            .listIntents(Settings.projectAgentName)
            .collectUniqueItems { toIntentFromList() }
            .let { IntentsFromList(it) }
            .also { setIntentsCache(it) }
    }

    /**
     * The Dialogflow action string becomes a one-element array, even when the intent has no action
     * set.
     */
    private fun com.google.cloud.dialogflow.v2.Intent.toIntentFromList(): IntentFromList {
        val intentFromList = IntentFromList()
        intentFromList.id = name.toResourceName("intents")
        intentFromList.name = displayName
        intentFromList.actions = arrayOf(action)
        intentFromList.parameters = parametersList.toParameters()
        return intentFromList
    }

    @Throws(IOException::class)
    override fun getIntent(id: String?): Intent? {
        // A null id returns null without opening a client. An ApiException is rethrown as an
        // IOException, so callers only need to handle IOException. The block result is cast to
        // Intent?, so a value of another type raises ClassCastException.
        return id?.let { it.getIntentRequest() }?.let { request -> try { forIntents { fetchIntent(request, it) } as Intent? } catch (e: ApiException) { throw IOException(e.message, e) } }
    }

    /**
     * With fromCache true, no request is made and the last list stored by listIntents is returned.
     */
    override fun getIntents(fromCache: Boolean): IntentsFromList =
        if (fromCache) getIntentsCache() else
            forIntents { listIntents(it) } as IntentsFromList

    /** Runs a block, mapping success to `success` and failure to an error status. */
    private fun runCatchingStatus(block: () -> Unit): StatusRoot =
        try {
            block()
            StatusRoot.getSuccess()
        } catch (e: Exception) {
            // Every Exception, including API errors, is caught here, so callers get an error
            // status whose message may be null instead of a thrown exception.
            StatusRoot.getError(e.message)
        }

    /**
     * All three status helpers follow the same shape: they run the block with the client as
     * receiver inside runCatchingStatus and cast the result to StatusRoot.
     */
    private fun forContextStatusCall(block: ContextsClient.() -> Unit): StatusRoot =
        forContexts { client -> runCatchingStatus { client.block() } } as StatusRoot

    private fun forEntityTypeStatusCall(block: EntityTypesClient.() -> Unit): StatusRoot =
        forEntityTypes { client -> runCatchingStatus { client.block() } } as StatusRoot

    private fun forIntentStatusCall(block: IntentsClient.() -> Unit): StatusRoot =
        forIntents { client -> runCatchingStatus { client.block() } } as StatusRoot

    private fun insertEntityType(entity: Entity, entityTypesClient: EntityTypesClient) {
        entityTypesClient.createEntityType(entity.createEntityTypeRequest())
    }

    /**
     * Sorting happens only when there are at least two entities. The sorted list is what
     * createEntities uses to look up existing entities by name.
     */
    private fun listEntities(entityTypesClient: EntityTypesClient): Entities =
        entityTypesClient
            .listEntityTypes(Settings.projectAgentName)
            .collectUniqueItems { toEntity() }
            .let { Entities(it) }
            .apply { if (size > 1) sortWith(EntityNameComparator()) }

    /** Orders [Entity]s by name. */
    private class EntityNameComparator : Comparator<Entity> {
        /**
         * compareValues puts a null name before any non-null name, so entities without names sort
         * first.
         */
        override fun compare(o1: Entity, o2: Entity) = compareValues(o1.name, o2.name)
    }

    override fun updateIntent(intent: Intent): StatusRoot {
        // A missing project id returns an error before any client call is made. The same check
        // guards createIntent, createContexts and the delete methods.
        val projectId = Settings.projectId
            ?: return StatusRoot.getError("updateIntent No project ID")

        return forIntentStatusCall { applyIntentUpdate(intent, projectId, this) }
    }

    private fun applyIntentUpdate(intent: Intent, projectId: String, intentsClient: IntentsClient) {
        intentsClient.updateIntent(intent.updateIntentRequest(projectId))
    }

    /** Creates each entity, or updates it when an existing entity has the same name. */
    private fun updateEntityTypes(entities: Entities, existingEntities: Entities, entityTypesClient: EntityTypesClient) {
        // Entities are handled one at a time, so a failure partway through leaves the earlier
        // creates and updates applied. The exception then becomes the error status in the wrapper.
        entities.forEach { newEntity ->
            val existingEntity = existingEntities[newEntity.name]
            if (existingEntity != null) {
                // Copying the id makes the update request target the stored entity. For example,
                // if "color" already exists with id X, the new "color" gets id X and is updated,
                // while a new "size" with no match is created.
                newEntity.id = existingEntity.id
                entityTypesClient.updateEntityType(newEntity.updateEntityTypeRequest())
            } else {
                entityTypesClient.createEntityType(newEntity.createEntityTypeRequest())
            }
        }
    }

    override fun createContexts(contexts: Contexts?): StatusRoot {
        // Checks run in order (contexts, session id, project id), so the first missing item
        // decides the error message.
        if (contexts == null) return StatusRoot.getError("No contexts")
        val sessionId = Settings.contextsSessionId ?: return StatusRoot.getError("No session ID")
        val projectId = Settings.projectId
            ?: return StatusRoot.getError("createContexts No project ID")

        NlpLog.log("Adding context to session ID $sessionId")
        return forContextStatusCall { insertContexts(contexts, sessionId, projectId, this) }
    }

    private fun insertContexts(
        contexts: Contexts,
        sessionId: String,
        projectId: String,
        contextsClient: ContextsClient
    ) {
        contexts.forEach {
            // Each context goes to the session named by Settings.contextsSessionName. That session
            // is resolved again from the stored account on every iteration.
            contextsClient.createContext(Settings.contextsSessionName, it.getConverted(sessionId, projectId))
        }
    }

    override fun createEntities(entities: Entities?): StatusRoot =
        if (entities.isNullOrEmpty()) {
            StatusRoot.getError("No entities to create")
        } else {
            // This listing runs outside the status wrapper, so a failure to read the existing
            // entities propagates as an exception instead of becoming an error status.
            val existingEntities = getEntities()
            forEntityTypeStatusCall { updateEntityTypes(entities, existingEntities, this) }
        }

    override fun createEntity(entity: Entity): StatusRoot =
        forEntityTypeStatusCall { insertEntityType(entity, this) }

    override fun createIntent(intent: Intent): StatusRoot {
        val projectId = Settings.projectId
            ?: return StatusRoot.getError("createIntent No project ID")

        return forIntentStatusCall { insertIntent(intent, projectId, this) }
    }

    private fun insertIntent(intent: Intent, projectId: String, intentsClient: IntentsClient) {
        intentsClient.createIntent(intent.createIntentRequest(projectId))
    }

    private fun removeContext(contextName: ContextName, contextsClient: ContextsClient) {
        contextsClient.deleteContext(contextName)
    }

    override fun deleteContext(contextName: String?): StatusRoot {
        val sessionId = Settings.contextsSessionId ?: return StatusRoot.getError("No session ID")
        // The project id is only checked for presence here; its value is not used to build the
        // context name.
        Settings.projectId ?: return StatusRoot.getError("deleteContext No project ID")
        // When the conversion of the name yields null, an error status is returned instead of a
        // delete request.
        val contextNameObject = contextName.createContextName(sessionId)
            ?: return StatusRoot.getError("No context name")

        return forContextStatusCall { removeContext(contextNameObject, this) }
    }

    private fun removeEntityType(entityTypeObj: EntityTypeName, entityTypesClient: EntityTypesClient) {
        entityTypesClient.deleteEntityType(entityTypeObj)
    }

    override fun deleteEntity(entityType: String?): StatusRoot {
        Settings.projectId ?: return StatusRoot.getError("deleteEntity No project ID")
        // As in deleteIntent, a null result from the name conversion short-circuits to an error
        // status.
        val entityTypeObj = entityType.entityTypeName()
            ?: return StatusRoot.getError("No entity name")

        return forEntityTypeStatusCall { removeEntityType(entityTypeObj, this) }
    }

    private fun removeIntent(intentObj: IntentName, intentsClient: IntentsClient) {
        intentsClient.deleteIntent(intentObj)
    }

    override fun deleteIntent(id: String?): StatusRoot {
        Settings.projectId ?: return StatusRoot.getError("deleteIntent No project ID")
        val intentNameObj = id.intentName()
            ?: return StatusRoot.getError("No intent id")

        return forIntentStatusCall { removeIntent(intentNameObj, this) }
    }

    /**
     * Runs one detectIntent round-trip for this query.
     * Throws [DialogflowException] when the query, the session id or the project id is missing.
     */
    override fun query(query: Query?): NLPResultRootDevice {
        // Unlike the status-returning methods, query fails by throwing DialogflowException. Its
        // checks run in order: query, session id, then project id.
        if (query == null) throw DialogflowException("doquery clientSessions")

        val sessionId = Settings.contextsSessionId
            ?: throw DialogflowException("doquery contextsSessionId")

        NlpLog.log("Doing query with session ID $sessionId")
        val projectId = Settings.projectId ?: throw DialogflowException("doquery projectId")

        // The query is converted into a DetectIntentRequest bound to the session and project. The
        // block's result is cast to NLPResultRootDevice.
        return query
            .getConverted(sessionId, projectId)
            .let { detectIntentRequest ->
                forSessions { sessionsClient ->
                    detectIntent(
                        detectIntentRequest,
                        sessionsClient
                    )
                }
            } as NLPResultRootDevice
    }

    /**
     * Makes one synchronous detectIntent call and converts the response with toDeviceResult.
     */
    private fun detectIntent(
        detectIntentRequest: DetectIntentRequest,
        sessionsClient: SessionsClient
    ) = sessionsClient.detectIntent(detectIntentRequest).toDeviceResult()

    /** Fetches all entity types of the agent as [Entity]s. */
    override fun getEntities() = forEntityTypes { listEntities(it) } as Entities

    @Throws(IOException::class)
    override fun getEntity(id: String?): Entity {
        // A null result from the id conversion is reported as an IOException, matching the
        // declared throws.
        val entityTypeName = id.entityTypeName() ?: throw IOException("Entity id can't be null")
        return forEntityTypes { fetchEntity(entityTypeName, it) } as Entity
    }

    private fun fetchEntity(entityTypeName: EntityTypeName, entityTypesClient: EntityTypesClient) =
        entityTypesClient
            .getEntityType(entityTypeName)
            .toEntity()

    /**
     * Reading credentials throws IOException when the stored account yields no credentials
     * provider.
     */
    @Throws(IOException::class)
    override fun getCredentials(): CredentialsProvider = Settings.credentials

    /** Thrown when a query can't be sent because something it needs is missing. */
    class DialogflowException(message: String) : RuntimeException(message)

    /** Service-account settings for the Dialogflow connection. */
    companion object Settings {
        /**
         * The account JSON is persisted under the preference key given here. Writes go through the
         * onChanged lambda, which calls removeSubstring with the non-breaking space character.
         */
        private val serverAccountDelegate =
            PropertyDelegate(
                prefName = "nlpv2ServerAccount",
                onChanged = { it?.removeSubstring("\u00A0") }
            )

        @JvmStatic
        var nlpv2ServiceAccountString: String? by serverAccountDelegate

        /** Builds the service account from the stored JSON each time it is read. */
        private val serviceAccount: ServiceAccountString
            get() {
                // Each access re-parses the stored JSON. Invalid JSON is swallowed and gives a
                // null account, but the raw string is still passed along. The final lambda reads
                // the session id preference for ServiceAccountString.
                val accountString = nlpv2ServiceAccountString
                val account = try {
                    nlpv2ServiceAccountString?.let { UtilGson.getGson().fromJson(it, ServiceAccount::class.java) }
                } catch (e: Exception) {
                    null
                }
                return ServiceAccountString(accountString, account) {
                    com.fenvolia.autovoice.nlp.json.Query.getSessionIdPref()
                }
            }

        /**
         * Each getter here builds a fresh serviceAccount. For example, query reads
         * contextsSessionId and projectId, which parses the JSON twice, and both reads reflect the
         * string stored at that moment.
         */
        val contextsSessionId: String? get() = serviceAccount.contextsSessionId

        val contextsSessionName: SessionName get() = serviceAccount.contextsSessionName

        @JvmStatic
        val projectId: String? get() = serviceAccount.projectId

        @get:Throws(IOException::class)
        private val credentials: CredentialsProvider get() = serviceAccount.credentials ?: throw IOException("No service account")

        private val projectAgentName: ProjectAgentName get() = serviceAccount.projectAgentName

        /** Tells the user to set up a service account when none is stored yet. */
        @JvmStatic
        fun showNlpUpdateNotification(context: android.content.Context) {
            // Posts nothing once any account string is stored, even one that fails to parse.
            if (nlpv2ServiceAccountString != null) return

            val notificationInfo = NotificationInfo(context)
                .setChannelId("Announcements")
                .setChannelDescription("AutoVoice related announcements that users should know about")
                .setPriority(2)
                .setDefaultSound()
                .setVibrationPattern("0,100,100,100")
                .setDismissOnTouch(true)
                .setStatusBarIcon(R.drawable.ic_notification)
                .setTitle("Natural Language Update")
                .setText("<b>Action Needed!</b> Click here for more info. Dialogflow has updated the way 3rd party apps can access its API.")
            // The notification action opens ActivitySettingsNLP with EXTRA_SHOW_INSTRUCTIONS set
            // to true.
            val intent = android.content.Intent(context, ActivitySettingsNLP::class.java)
            intent.putExtra("EXTRA_SHOW_INSTRUCTIONS", true)
            notificationInfo
                .setAction(intent)
                .setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
                .setUseHtml(true)
                .notifyAutomaticType()
        }
    }
}
