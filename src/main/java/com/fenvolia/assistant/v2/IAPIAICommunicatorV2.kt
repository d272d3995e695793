package com.fenvolia.assistant.v2

import com.fenvolia.common.PropertyDelegate
import com.google.api.gax.core.CredentialsProvider
import com.google.api.gax.core.NoCredentialsProvider
import com.google.api.gax.grpc.InstantiatingGrpcChannelProvider
import com.google.api.gax.rpc.ClientSettings
import com.google.cloud.dialogflow.v2.ContextsClient
import com.google.cloud.dialogflow.v2.ContextsSettings
import com.google.cloud.dialogflow.v2.EntityTypesClient
import com.google.cloud.dialogflow.v2.EntityTypesSettings
import com.google.cloud.dialogflow.v2.IntentsClient
import com.google.cloud.dialogflow.v2.IntentsSettings
import com.google.cloud.dialogflow.v2.SessionsClient
import com.google.cloud.dialogflow.v2.SessionsSettings
import java.io.IOException

/**
 * Calls to the Dialogflow v2 API. Each call makes a client for the endpoint in the preferences,
 * runs the block with it and closes it.
 */
interface IAPIAICommunicatorV2 {
    /**
     * Asked only for endpoints that are not loopback, once for each client made. An IOException
     * reaches the caller of the for-method before any client exists.
     */
    @Throws(IOException::class)
    fun getCredentials(): CredentialsProvider

    /**
     * A new client is made for each call. use closes it after the block, also when the block
     * throws, so the block must not keep the client or hand it out.
     */
    fun forIntents(block: (IntentsClient) -> Any?): Any? =
        IntentsClient.create(IntentsSettings.newBuilder().connect(this, IntentsSettings.defaultGrpcTransportProviderBuilder()).build()).use(block)

    fun forContexts(block: (ContextsClient) -> Any?): Any? =
        ContextsClient.create(ContextsSettings.newBuilder().connect(this, ContextsSettings.defaultGrpcTransportProviderBuilder()).build()).use(block)

    fun forEntityTypes(block: (EntityTypesClient) -> Any?): Any? =
        EntityTypesClient.create(EntityTypesSettings.newBuilder().connect(this, EntityTypesSettings.defaultGrpcTransportProviderBuilder()).build()).use(block)

    fun forSessions(block: (SessionsClient) -> Any?): Any? =
        SessionsClient.create(SessionsSettings.newBuilder().connect(this, SessionsSettings.defaultGrpcTransportProviderBuilder()).build()).use(block)

    companion object {
        /** The Dialogflow service. */
        val DEFAULT_ENDPOINT: String = SessionsSettings.getDefaultEndpoint()

        /** "host:port" of the Dialogflow API; unset means the Dialogflow service. */
        @JvmStatic
        var endpoint: String? by PropertyDelegate(prefName = "nlpv2Endpoint")
    }
}

/**
 * A loopback endpoint (a local stand-in of the service) is spoken to in plain text. gRPC sends no
 * credentials over plain text, so it gets none; every other endpoint gets TLS and the credentials.
 */
private fun <B : ClientSettings.Builder<*, *>> B.connect(communicator: IAPIAICommunicatorV2, transport: InstantiatingGrpcChannelProvider.Builder): B {
    // Read anew for each client, so a changed preference applies from the next call.
    val endpoint = IAPIAICommunicatorV2.endpoint ?: IAPIAICommunicatorV2.DEFAULT_ENDPOINT
    transport.setEndpoint(endpoint)
    if (endpoint.isLoopback()) {
        transport.setChannelConfigurator { it.usePlaintext() }
        setCredentialsProvider(NoCredentialsProvider.create())
    } else {
        setCredentialsProvider(communicator.getCredentials())
    }
    // Built last, so the provider carries the endpoint and the plain-text configurator set above.
    setTransportChannelProvider(transport.build())
    return this
}

private fun String.isLoopback() = substringBeforeLast(':').removePrefix("[").removeSuffix("]")
    .let { it == "localhost" || it == "::1" || it.startsWith("127.") }
