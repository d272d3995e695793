// Stand-in for GameHelper of the Play games BaseGameUtils sample (not served by any registry): only the
// members the app calls. Sign-in never connects: onStart reports onSignInFailed, and the client it
// hands out is never connected.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private final GoogleApiClient apiClient;
    private GameHelperListener listener;

    /**
     * clientsToUse is ignored and the client is built with no API or scope.
     */
    public GameHelper(Activity activity, int clientsToUse) {
        apiClient = new GoogleApiClient.Builder(activity).build();
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void onStart(Activity activity) {
        if (listener != null) listener.onSignInFailed();
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void signOut() {
    }

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }
}
