// Stand-in for the app's own backend client of the messaging API (generated from the backend,
// which sends the messages on to the other devices; it is not in the code and can't be reached from
// here): only the members the app calls. It is built like the real client, but every send fails with
// an IOException naming the backend's URL.
package com.fenvolia.autovoice.backend.messaging;

import com.fenvolia.autovoice.backend.messaging.model.RequestMessage;
import com.fenvolia.autovoice.backend.registration.model.ResponseBase;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

public class Messaging extends AbstractGoogleJsonClient {

    Messaging(Builder builder) {
        super(builder);
    }

    public MessagingEndpoint messagingEndpoint() {
        return new MessagingEndpoint();
    }

    public class MessagingEndpoint {
        public SendMessage sendMessage(RequestMessage request) {
            return new SendMessage();
        }

        public class SendMessage {
            public ResponseBase execute() throws IOException {
                throw new IOException("The backend at " + getBaseUrl() + " can't be reached from this build");
            }
        }
    }

    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, "https://backend.example/_ah/api/", "messaging/v1/", httpRequestInitializer, false);
        }

        @Override
        public Messaging build() {
            return new Messaging(this);
        }
    }
}
