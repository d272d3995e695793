// Stand-in for Google Play services (not served by any registry): only the members the app calls.
// Sign-in never connects: the client is never connected and every connection attempt fails at once.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public boolean isConnected() {
        return false;
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        return new ConnectionResult();
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * The API and scope are ignored; the real builder requests them on connect.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
