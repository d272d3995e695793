// Stand-in for the app's own backend client of the registration API (generated from the backend,
// which is not in the code and can't be reached from here): only the members the app calls. It is
// built like the real client, but every call fails with an IOException naming the backend's URL.
package com.fenvolia.autovoice.backend.registration;

import com.fenvolia.autovoice.backend.registration.model.ResponseListDevices;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

public class Registration extends AbstractGoogleJsonClient {

    Registration(Builder builder) {
        super(builder);
    }

    public ListDevices listDevices() {
        return new ListDevices();
    }

    public class ListDevices {
        public ResponseListDevices execute() throws IOException {
            throw new IOException("The backend at " + getBaseUrl() + " can't be reached from this build");
        }
    }

    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, "https://backend.example/_ah/api/", "registration/v1/", httpRequestInitializer, false);
        }

        @Override
        public Registration build() {
            return new Registration(this);
        }
    }
}
