/*
 * Plugs intents into the NlpImporter flow: the loaded JSON is read as an Intent, created through
 * the communicator's createIntent, and named by its getName. Dialogs call it a "command", while
 * the overridden label keeps the file extension ".nlintent".
 */
package com.fenvolia.autovoice.nlp;

import android.app.Activity;

import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.assistant.intent.Intent;

public class IntentImporter extends NlpImporter {
    public IntentImporter(Activity activity) {
        super(activity);
    }

    @Override
    protected StatusRoot importItem(APIAICommunicator communicator, Object item) {
        return importIntent(communicator, (Intent) item);
    }

    @Override
    protected String getTypeLabel() {
        // Overrides the default label so the extension follows "intent" instead of the lowercased
        // type name "command".
        return "intent";
    }

    @Override
    protected String getItemName(Object item) {
        return getIntentName((Intent) item);
    }

    @Override
    protected Class getItemClass() {
        return Intent.class;
    }

    @Override
    protected String getTypeName() {
        return "Command";
    }

    protected StatusRoot importIntent(APIAICommunicator communicator, Intent intent) {
        return communicator.createIntent(intent);
    }

    protected String getIntentName(Intent intent) {
        return intent.getName();
    }
}
