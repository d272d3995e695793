/*
 * Supplies Dialogflow with credentials, a project name and a session name, derived from a
 * service-account JSON string and its project id. Every property is computed again on each read,
 * so the session id getter runs every time.
 */
package com.fenvolia.autovoice.assistant.auth

import com.google.api.gax.core.CredentialsProvider
import com.google.api.gax.core.FixedCredentialsProvider
import com.google.auth.oauth2.ServiceAccountCredentials
import com.google.cloud.dialogflow.v2.ProjectAgentName
import com.google.cloud.dialogflow.v2.SessionName

import java.io.ByteArrayInputStream
import java.io.IOException

class ServiceAccountString(val serviceAccountString: String?, val serviceAccount:ServiceAccount?, val sessionIdGetter: () -> String) {
    val contextsSessionId get() = sessionIdGetter()
    val contextsSessionName: SessionName get() = SessionName.of(projectId, contextsSessionId)
    @get:Throws(IOException::class)
    val credentials: CredentialsProvider? get() = if (serviceAccountString == null) null else FixedCredentialsProvider.create(ServiceAccountCredentials.fromStream(ByteArrayInputStream(serviceAccountString.toByteArray())))
    val projectAgentName: ProjectAgentName
        get() {
            return ProjectAgentName.newBuilder().setProject(projectId).build()
        }
    val projectId get() = serviceAccount?.project_id
    val isServiceAccountSet: Boolean
        get() {
            // True only when the project id is non-null and non-empty.
            return projectId?.isNotEmpty() ?: false
        }
}
