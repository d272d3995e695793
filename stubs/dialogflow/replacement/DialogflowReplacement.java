// Stand-in for the Dialogflow v2 service (dialogflow.googleapis.com), which cannot be reached here: a gRPC server
// on 127.0.0.1 that the real google-cloud-dialogflow client talks to once the endpoint preference
// (IAPIAICommunicatorV2.endpoint) names it. It keeps the intents, entity types and session contexts made through
// the API, answers list/get/create/update/delete for them, and detectIntent matches the query text against the
// stored intents' training phrases (IntentMatcher), returning that intent's parameters, output contexts,
// messages and a confidence. Calls the app never makes (batch and streaming ones) answer UNIMPLEMENTED.
package dialogflow.replacement;

import com.google.cloud.dialogflow.v2.Context;
import com.google.cloud.dialogflow.v2.ContextsGrpc;
import com.google.cloud.dialogflow.v2.CreateContextRequest;
import com.google.cloud.dialogflow.v2.CreateEntityTypeRequest;
import com.google.cloud.dialogflow.v2.CreateIntentRequest;
import com.google.cloud.dialogflow.v2.DeleteContextRequest;
import com.google.cloud.dialogflow.v2.DeleteEntityTypeRequest;
import com.google.cloud.dialogflow.v2.DeleteIntentRequest;
import com.google.cloud.dialogflow.v2.DetectIntentRequest;
import com.google.cloud.dialogflow.v2.DetectIntentResponse;
import com.google.cloud.dialogflow.v2.EntityType;
import com.google.cloud.dialogflow.v2.EntityTypesGrpc;
import com.google.cloud.dialogflow.v2.GetEntityTypeRequest;
import com.google.cloud.dialogflow.v2.GetIntentRequest;
import com.google.cloud.dialogflow.v2.Intent;
import com.google.cloud.dialogflow.v2.IntentsGrpc;
import com.google.cloud.dialogflow.v2.ListEntityTypesRequest;
import com.google.cloud.dialogflow.v2.ListEntityTypesResponse;
import com.google.cloud.dialogflow.v2.ListIntentsRequest;
import com.google.cloud.dialogflow.v2.ListIntentsResponse;
import com.google.cloud.dialogflow.v2.QueryResult;
import com.google.cloud.dialogflow.v2.SessionsGrpc;
import com.google.cloud.dialogflow.v2.UpdateEntityTypeRequest;
import com.google.cloud.dialogflow.v2.UpdateIntentRequest;
import com.google.protobuf.Empty;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusException;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

/**
 * Answers every call without checking credentials, whereas the Dialogflow service refuses calls
 * that lack authorised credentials; contexts here end only when their lifespan count runs out,
 * while the service also expires them after 20 minutes without a matching query.
 */
public final class DialogflowReplacement implements Closeable {
    /** Intents and entity types by their full name ("projects/p/agent/intents/id"). */
    private final Map<String, Intent> intents = new LinkedHashMap<>();
    private final Map<String, EntityType> entityTypes = new LinkedHashMap<>();
    /** The active contexts of each session ("projects/p/agent/sessions/s"), by short name. */
    private final Map<String, Map<String, Context>> sessions = new HashMap<>();
    private final Server server;

    private DialogflowReplacement() throws IOException {
        server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
                .addService(new Intents())
                .addService(new EntityTypes())
                .addService(new Contexts())
                .addService(new Sessions())
                .build()
                .start();
    }

    /** Starts a replacement on a free port of 127.0.0.1. */
    public static DialogflowReplacement start() throws IOException {
        return new DialogflowReplacement();
    }

    /** "127.0.0.1:port", the value for the endpoint preference. */
    public String getEndpoint() {
        return "127.0.0.1:" + server.getPort();
    }

    @Override
    public void close() {
        server.shutdownNow();
        try {
            server.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** "c1" for "projects/p/agent/sessions/s/contexts/c1". */
    static String shortName(String name) {
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private interface Call<T> {
        T run() throws StatusException;
    }

    /** Runs the call on the stores, one call at a time, and answers with its result or its error status. */
    private <T> void answer(StreamObserver<T> observer, Call<T> call) {
        T result;
        try {
            synchronized (this) {
                result = call.run();
            }
        } catch (StatusException e) {
            observer.onError(e);
            return;
        } catch (RuntimeException e) {
            observer.onError(Status.INTERNAL.withDescription(String.valueOf(e)).asException());
            return;
        }
        observer.onNext(result);
        observer.onCompleted();
    }

    private static StatusException error(Status status, String description) {
        return status.withDescription(description).asException();
    }

    private static <T> T found(Map<String, T> store, String name) throws StatusException {
        T item = store.get(name);
        if (item == null)
            throw error(Status.NOT_FOUND, name + " not found");
        return item;
    }

    /** The items of the agent (parent "projects/p/agent") in one collection ("intents"). */
    private static <T> List<T> of(Map<String, T> store, String parent, String collection) {
        List<T> items = new ArrayList<>();
        String prefix = parent + "/" + collection + "/";
        for (Map.Entry<String, T> entry : store.entrySet()) {
            if (entry.getKey().startsWith(prefix))
                items.add(entry.getValue());
        }
        return items;
    }

    /** The agent allows one intent (or entity type) per display name. */
    private static <T> void checkDisplayName(Map<String, T> store, String parent, String collection, String name,
                                             String displayName, Function<T, String> displayNameOf) throws StatusException {
        if (displayName.isEmpty())
            throw error(Status.INVALID_ARGUMENT, "display_name is empty");
        String prefix = parent + "/" + collection + "/";
        for (Map.Entry<String, T> other : store.entrySet()) {
            if (other.getKey().startsWith(prefix) && !other.getKey().equals(name) && displayNameOf.apply(other.getValue()).equals(displayName))
                throw error(Status.ALREADY_EXISTS, "'" + displayName + "' already exists");
        }
    }

    private static String parentOf(String name, String collection) throws StatusException {
        int at = name.indexOf("/" + collection + "/");
        if (at < 0)
            throw error(Status.INVALID_ARGUMENT, "not a name of " + collection + ": " + name);
        return name.substring(0, at);
    }

    private class Intents extends IntentsGrpc.IntentsImplBase {
        @Override
        public void listIntents(ListIntentsRequest request, StreamObserver<ListIntentsResponse> observer) {
            // Returns every intent of the agent in one response, training phrases included, and
            // ignores page_size, page_token and intent_view; the service pages the list and leaves
            // out training phrases unless the full view is requested.
            answer(observer, () -> ListIntentsResponse.newBuilder().addAllIntents(of(intents, request.getParent(), "intents")).build());
        }

        @Override
        public void getIntent(GetIntentRequest request, StreamObserver<Intent> observer) {
            // Returns the stored intent whole whatever intent_view asks, unlike the service, which
            // omits training phrases unless the full view is requested.
            answer(observer, () -> found(intents, request.getName()));
        }

        @Override
        public void createIntent(CreateIntentRequest request, StreamObserver<Intent> observer) {
            answer(observer, () -> {
                String name = request.getParent() + "/intents/" + UUID.randomUUID();
                checkDisplayName(intents, request.getParent(), "intents", name, request.getIntent().getDisplayName(), Intent::getDisplayName);
                intents.put(name, request.getIntent().toBuilder().setName(name).build());
                return intents.get(name);
            });
        }

        @Override
        public void updateIntent(UpdateIntentRequest request, StreamObserver<Intent> observer) {
            answer(observer, () -> {
                String name = request.getIntent().getName();
                found(intents, name);
                checkDisplayName(intents, parentOf(name, "intents"), "intents", name, request.getIntent().getDisplayName(), Intent::getDisplayName);
                // Replaces the stored intent whole and ignores update_mask, while the service
                // changes only the fields the mask names.
                intents.put(name, request.getIntent());
                return request.getIntent();
            });
        }

        @Override
        public void deleteIntent(DeleteIntentRequest request, StreamObserver<Empty> observer) {
            answer(observer, () -> {
                found(intents, request.getName());
                intents.remove(request.getName());
                return Empty.getDefaultInstance();
            });
        }
    }

    private class EntityTypes extends EntityTypesGrpc.EntityTypesImplBase {
        @Override
        public void listEntityTypes(ListEntityTypesRequest request, StreamObserver<ListEntityTypesResponse> observer) {
            // All entity types come in one response: page_size and page_token are ignored, while
            // the service pages the list.
            answer(observer, () -> ListEntityTypesResponse.newBuilder().addAllEntityTypes(of(entityTypes, request.getParent(), "entityTypes")).build());
        }

        @Override
        public void getEntityType(GetEntityTypeRequest request, StreamObserver<EntityType> observer) {
            answer(observer, () -> found(entityTypes, request.getName()));
        }

        @Override
        public void createEntityType(CreateEntityTypeRequest request, StreamObserver<EntityType> observer) {
            answer(observer, () -> {
                String name = request.getParent() + "/entityTypes/" + UUID.randomUUID();
                checkDisplayName(entityTypes, request.getParent(), "entityTypes", name, request.getEntityType().getDisplayName(), EntityType::getDisplayName);
                entityTypes.put(name, request.getEntityType().toBuilder().setName(name).build());
                return entityTypes.get(name);
            });
        }

        @Override
        public void updateEntityType(UpdateEntityTypeRequest request, StreamObserver<EntityType> observer) {
            answer(observer, () -> {
                String name = request.getEntityType().getName();
                found(entityTypes, name);
                checkDisplayName(entityTypes, parentOf(name, "entityTypes"), "entityTypes", name, request.getEntityType().getDisplayName(), EntityType::getDisplayName);
                // As with intents, update_mask is ignored and the whole entity type is replaced.
                entityTypes.put(name, request.getEntityType());
                return request.getEntityType();
            });
        }

        @Override
        public void deleteEntityType(DeleteEntityTypeRequest request, StreamObserver<Empty> observer) {
            answer(observer, () -> {
                found(entityTypes, request.getName());
                entityTypes.remove(request.getName());
                return Empty.getDefaultInstance();
            });
        }
    }

    private Map<String, Context> session(String session) {
        Map<String, Context> contexts = sessions.get(session);
        if (contexts == null) {
            contexts = new LinkedHashMap<>();
            sessions.put(session, contexts);
        }
        return contexts;
    }

    private class Contexts extends ContextsGrpc.ContextsImplBase {
        @Override
        public void createContext(CreateContextRequest request, StreamObserver<Context> observer) {
            answer(observer, () -> {
                String name = request.getContext().getName();
                if (!name.startsWith(request.getParent() + "/contexts/"))
                    throw error(Status.INVALID_ARGUMENT, name + " is not a context of " + request.getParent());
                session(request.getParent()).put(shortName(name), request.getContext());
                return request.getContext();
            });
        }

        @Override
        public void deleteContext(DeleteContextRequest request, StreamObserver<Empty> observer) {
            answer(observer, () -> {
                String name = request.getName();
                if (session(parentOf(name, "contexts")).remove(shortName(name)) == null)
                    throw error(Status.NOT_FOUND, name + " not found");
                return Empty.getDefaultInstance();
            });
        }
    }

    private class Sessions extends SessionsGrpc.SessionsImplBase {
        @Override
        public void detectIntent(DetectIntentRequest request, StreamObserver<DetectIntentResponse> observer) {
            answer(observer, () -> {
                // Only text input is served here: audio and event input, which the service also
                // accepts, are answered with INVALID_ARGUMENT.
                if (!request.getQueryInput().hasText())
                    throw error(Status.INVALID_ARGUMENT, "only text queries are understood");
                String session = request.getSession();
                String agent = parentOf(session, "sessions");
                Map<String, Context> contexts = session(session);
                if (request.getQueryParams().getResetContexts())
                    contexts.clear();
                for (Context context : request.getQueryParams().getContextsList())
                    contexts.put(shortName(context.getName()), context);

                Map<String, EntityType> entityTypesByName = new HashMap<>();
                for (EntityType entityType : of(entityTypes, agent, "entityTypes"))
                    entityTypesByName.put(entityType.getDisplayName(), entityType);
                String text = request.getQueryInput().getText().getText();
                IntentMatcher.Match match = IntentMatcher.match(text, of(intents, agent, "intents"), entityTypesByName, contexts.keySet());

                // Every active context has lived one more query; the matched intent's contexts start anew.
                for (Iterator<Map.Entry<String, Context>> it = contexts.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Context> context = it.next();
                    int lifespan = context.getValue().getLifespanCount();
                    if (lifespan <= 1)
                        it.remove();
                    else
                        context.setValue(context.getValue().toBuilder().setLifespanCount(lifespan - 1).build());
                }
                QueryResult.Builder result = QueryResult.newBuilder()
                        .setQueryText(text)
                        .setLanguageCode(request.getQueryInput().getText().getLanguageCode());
                if (match != null) {
                    Intent intent = match.intent;
                    result.setAction(intent.getAction())
                            .setParameters(match.parameters)
                            .setAllRequiredParamsPresent(match.allRequiredParamsPresent)
                            .setIntent(Intent.newBuilder().setName(intent.getName()).setDisplayName(intent.getDisplayName()).setIsFallback(intent.getIsFallback()))
                            .setIntentDetectionConfidence(match.confidence);
                    for (Intent.Message message : intent.getMessagesList()) {
                        Intent.Message filled = IntentMatcher.fill(message, match.parameters);
                        result.addFulfillmentMessages(filled);
                        if (result.getFulfillmentText().isEmpty() && filled.hasText() && filled.getText().getTextCount() > 0)
                            result.setFulfillmentText(filled.getText().getText(0));
                    }
                    for (Context output : intent.getOutputContextsList()) {
                        Context context = output.toBuilder()
                                .setName(session + "/contexts/" + shortName(output.getName()))
                                .setParameters(match.parameters)
                                .build();
                        if (context.getLifespanCount() > 0)
                            contexts.put(shortName(context.getName()), context);
                        result.addOutputContexts(context);
                    }
                }
                return DetectIntentResponse.newBuilder()
                        .setResponseId(UUID.randomUUID().toString())
                        .setQueryResult(result)
                        .build();
            });
        }
    }
}
