/*
 * Lets the user either create a new natural language item or import one from a local file or a
 * remote URL, then uploads it through the shared communicator. Subclasses choose the item class to
 * load, the name shown in dialogs, and how the loaded item is created remotely. createOrImport
 * drives the dialogs and every import path ends in importFromUrl, which loads the JSON, imports it
 * and reports the outcome in a message.
 */
package com.fenvolia.autovoice.nlp;

import callbacks.AssistantCallback;
import callbacks.ResultSupplier;

import dialogs.AlertDialogs;
import dialogs.InputDialogs;
import dialogs.ProgressIndicator;

import android.app.Activity;

import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.common.GsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.activity.BrowseForFiles;
import com.fenvolia.common.BackgroundTask;

import java.io.IOException;

public abstract class NlpImporter {
    private Activity activity;

    public NlpImporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A dismissed dialog or an empty URL or file choice returns null. A failure inside createNew
     * is reported and also yields null.
     */
    public Object createOrImport(ResultSupplier createNew){
        final String nameLower = getTypeName().toLowerCase();
        // With the default label this is ".nl" plus the lowercased type name, so "Type" gives
        // ".nltype".
        final String extension = ".nl" + getTypeLabel();
        final Boolean shouldCreate = AlertDialogs.ask(activity, "Create or Import", "Would you like to create a new " + nameLower + " or import an existing one?", "Create", "Import");
        if (shouldCreate==null){
            return null;
        }
        if (shouldCreate){
            try {
                return createNew.call();
            } catch (Exception e) {
                e.printStackTrace();
                Util.handleException(e);
                return null;
            }
        }
        Boolean isLocal = AlertDialogs.ask(activity, "Local or Remote", "Would you like to import a local " + extension + " file or a remote one from an URL?", "Local", "Remote");
        if (isLocal==null){
            return null;
        }
        if (!isLocal){
            String url = InputDialogs.askText(activity, "URL", "Use a URL for a publicly accessible " + extension + " file");
            if (Util.isEmpty(url)) return null;
            return importFromUrl(url);
        }
        String file = BrowseForFiles.Companion.browseForFile(activity, false, "*/*", 60000L);
        if (Util.isEmpty(file)) return null;
        // The chosen local file path goes through the same loader as a remote URL.
        return importFromUrl(file);
    }

    protected abstract String getTypeName();

    protected String getTypeLabel(){
        return getTypeName().toLowerCase();
    }

    /**
     * Returns the loaded item even when the remote import reports failure. It returns null for an
     * empty URL and when loading throws IOException before an item is read.
     */
    public Object importFromUrl(String url){
        if (Util.isEmpty(url)) return null;
        Object result = null;
        ProgressIndicator progress = null;
        APIAICommunicator communicator = APIAICommunicator.getInstance();
        try {
            String typeName = getTypeName();
            progress = ProgressIndicator.newActivityProgress(activity, "Importing Natural Language " + typeName + "...");
            result = GsonProvider.loadJson(getItemClass(), url);
            // The item is handed to the subclass as loaded; status failures are shown to the user
            // but not thrown.
            StatusRoot status = importItem(communicator, result);
            if (!status.isSuccess()) {
                Util.showMessage(activity, status.getErrorType());
            }
            else {
                // Lowercases only the first letter of the type name, so "Command" becomes
                // "command" in a message such as "Lights" command imported!
                Util.showMessage(activity, "\"" + getItemName(result) + "\" " + typeName.substring(0,1).toLowerCase() + typeName.substring(1) + " imported!");
            }
        } catch (IOException e) {
            Util.showMessage(activity, e.getMessage());
        } finally {
            // Dismissed on success, on a failed status and on IOException alike.
            if (progress!=null) progress.dismiss();
        }
        return result;

    }

    protected abstract StatusRoot importItem(APIAICommunicator communicator, Object item);

    protected abstract String getItemName(Object item);

    protected abstract Class getItemClass();

    /**
     * Runs importFromUrl on a background task and passes its result, possibly null, to the
     * callback.
     */
    public void importFromUrlAsync(String url, AssistantCallback callback){
        new BackgroundTask(){

            @Override
            protected void doWork() {
                callback.run(importFromUrl(url));
            }
        };
    }
}
