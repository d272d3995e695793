/*
 * Builds and caches the authenticated clients for the registration and messaging backends, and
 * wraps the device-list call. The credential and both clients are static fields, built lazily
 * under the class lock, and both clients take the credential from getCredential, so they share its
 * selected account. Saving a new account clears all three, and the next getter call rebuilds them
 * for that account. listDevicesAsync runs the list call on an AsyncTask, and listDevicesSync waits
 * on it for a caller that needs the answer inline.
 */
package com.fenvolia.autovoice.serveraccess;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.fenvolia.autovoice.AutoVoice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.backend.messaging.Messaging;
import com.fenvolia.autovoice.backend.registration.Registration;
import com.fenvolia.autovoice.backend.registration.model.RegistrationRecord;
import com.fenvolia.autovoice.backend.registration.model.ResponseListDevices;
import com.fenvolia.common.AsyncActionTask;
import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;

import java.io.IOException;
import java.util.List;

/**
 * Class that interfaces with the server endpoints. Contains methods to
 * list the devices already registered with the backend and to send messages.
 */
public class UtilServerAccess {

    /**
     * Preference key under which the chosen account name is stored.
     */
    private static final String PREF_ACCOUNT_NAME = "ACCOUNTNAME";

    private static Registration regService = null;

    private static GoogleAccountCredential credential;
    private static Messaging messageService;

    public static synchronized GoogleAccountCredential getCredential() {
        // A credential with no selected account is rebuilt, so an account saved after the first
        // call is picked up on the next call.
        if (credential == null || credential.getSelectedAccountName() == null) {
            credential = GoogleAccountCredential
                    .usingAudience(AutoVoice.getAppContext(), "server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com");
            credential.setSelectedAccountName(UtilServerAccess.getSavedAccountName());
        }
        return credential;
    }

    public static String getSavedAccountName() {

        return Preferences.getScreenPreference(AutoVoice.getAppContext(), PREF_ACCOUNT_NAME);
    }

    public static void setSavedAccountName(String accountName) {
        Preferences.setScreenPreference(AutoVoice.getAppContext(), PREF_ACCOUNT_NAME, accountName);
        // The clients hold the old credential, so they are dropped after the account changes; the
        // next getRegistrationService or getMessageService call builds new ones.
        resetClients();
    }

    private static void resetClients() {
        credential = null;
        regService = null;
        messageService = null;
    }

    public static synchronized Registration getRegistrationService() {
        if (regService == null) {

            Registration.Builder builder = new Registration.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new AndroidJsonFactory(), getCredential());
            // Points the client at the backend's endpoint root before it is built.
            setRootUrl(builder);
            regService = builder.build();
        }
        return regService;
    }

    public static synchronized Messaging getMessageService() {
        if (messageService == null) {

            Messaging.Builder builder = new Messaging.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new AndroidJsonFactory(), getCredential());
            setRootUrl(builder);
            messageService = builder.build();
        }
        return messageService;
    }

    private static void setRootUrl(AbstractGoogleJsonClient.Builder builder) {
        builder.setRootUrl("https://backend.example" + "/_ah/api/");
    }

    public static List<RegistrationRecord> listDevicesSync() {

          // Blocks the calling thread until listDevicesAsync delivers a response through the
          // result receiver, with 10000 passed as the wait limit; the bridge hands the response,
          // possibly null, to caller.setResult.
          ResponseListDevices response = AsyncActionTask.getNoExceptionsStatic(10000, new Action<AsyncResultHelper.ResultReceivers.ResultReceiver>() {
                @Override
                public void run(final AsyncResultHelper.ResultReceivers.ResultReceiver caller) {
                    UtilServerAccess.listDevicesAsync(new Action<ResponseListDevices>() {
                        @Override
                        public void run(ResponseListDevices result) {
                            caller.setResult(result);
                        }
                    });
                }
            });
          // A null response yields null rather than an empty list.
          return response == null ? null : response.getRecords();
    }

    /**
     * Retrieves a list of registered devices.
     *
     */
    public static void listDevicesAsync(final Action<ResponseListDevices> callback) {
        // The callback runs from onPostExecute, so it is invoked on the UI thread with the
        // response, or with null when the call threw an IOException.
        AsyncTask<Void, Void, ResponseListDevices> task = new AsyncTask<Void, Void, ResponseListDevices>() {
            @Override
            protected ResponseListDevices doInBackground(Void... unused) {
                ResponseListDevices response = null;
                // With no selected account the backend is not called, and a failed response with
                // an error text is returned instead.
                if (getCredential().getSelectedAccountName() == null) {
                    response = new ResponseListDevices();
                    response.setSuccess(false);
                    response.setErrorMessage("No Credentials");
                } else {
                    try {

                        // Trigger the cloud endpoint to list the devices.
                        response = getRegistrationService().listDevices().execute();
                    } catch (IOException e) {
                        UtilAutoVoice.insertLogRemote("Error getting devices: " + e.getMessage());
                        // The callback sees null here, not a failed response, when a network error
                        // occurs.
                        return null;
                    }
                    if (response != null && response.getSuccess()) {
                        List<RegistrationRecord> foundRecords = response.getRecords();
                        int size = 0;
                        // size stays 0 for a null or empty list, so the log then reads, for
                        // example, "Got 0 devices for ...".
                        if (foundRecords != null && foundRecords.size() > 0) {
                            size = foundRecords.size();
                        }
                        UtilAutoVoice.insertLogRemote("Got " + size + " devices for " + getCredential().getSelectedAccountName());
                    } else {
                        UtilAutoVoice.insertLogRemote("Error getting devices: " + response.getErrorMessage());
                    }
                }

                return response;
            }

            @Override
            protected void onPostExecute(ResponseListDevices result) {
                callback.run(result);
            }

        };
        task.execute();
    }
}
