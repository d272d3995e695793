/*
 * Keeps the latest natural-language result as a "last received update" and exposes it to Tasker
 * condition plugins. handleResult is the entry point. It stamps the source on the result, stores
 * it through a shared static factory, optionally shows a toast and fires the command, then shows a
 * notification. fromPlugin reads back whatever that factory last stored, so it sees only results
 * that went through handleResult. The overrides give the base class its log sink, display name and
 * configuration activity.
 */
package com.fenvolia.autovoice.nlp;

import app.dialogflow.DialogflowCommunicator;

import android.content.Context;

import com.fenvolia.autovoice.activity.ActivityConfigReceiveNLP;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.LastReceivedUpdate;

public class NlpCommandUpdate extends LastReceivedUpdate {
    /**
     * Static so handleResult and fromPlugin share one factory, and so see the same stored update.
     */
    private static NlpCommandUpdateFactory factory = new NlpCommandUpdateFactory();

    protected NlpCommandUpdate(Context context, NLPResultRootDevice NLPResult, boolean isTest) {
        super(context, NLPResult, isTest);
    }

    /**
     * The cast relies on the factory returning objects built by
     * NlpCommandUpdateFactory.createUpdate.
     */
    public static NlpCommandUpdate fromPlugin(Context context, IntentTaskerConditionPlugin conditionPlugin) {
        return (NlpCommandUpdate) factory.getLastUpdate(conditionPlugin);
    }

    public static void handleResult(Context context, NLPResultRootDevice resultRoot, boolean showToast, boolean fireAction, String from) {
        if (resultRoot == null) {
            return;
        }

        // In Lite mode the method stops here, so nothing is stored or fired and no notification
        // appears.
        if (UtilAutoVoice.isLite(context)) {
            Util.showToast(context, "Natural Language Commands not available in Lite version. Please purchase full version or start the free 7 day trial.");
            return;
        }

        // The source is set before storing, so the saved update carries the origin of the result.
        resultRoot.getResult().setSource(from);
        factory.setLastUpdate(context, resultRoot);
        if (showToast) {
            resultRoot.showSuccessToast();
        }
        if (fireAction) {
            resultRoot.sendAutoAppsCommand();
        }

        DialogflowCommunicator.showNlpUpdateNotification(context);
    }


    @Override
    protected void insertLog(String logString) {
        UtilAutoVoice.insertLogNaturalLanguage(context, logString);
    }

    @Override
    protected String getUpdateTypeName() {
        return "Last Natural Language Command";
    }

    @Override
    protected Class getActivityConfigClass() {
        return ActivityConfigReceiveNLP.class;
    }
}
