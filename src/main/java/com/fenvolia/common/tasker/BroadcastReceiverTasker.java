/*
 * Answers the host's broadcasts on two paths. A fire intent is matched first to a dynamic action,
 * then to the subclass's action factory, and the action runs on a new thread under goAsync, so the
 * host waits for it. A query intent is matched only through the condition factory and is answered
 * at once. Both paths fill one map of variables, which is copied into the ordered broadcast's
 * result extras. Failures with an error intent also post a notification.
 */
package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction;
import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the host's fire and query intents and hands each to the plug-in its bundle names;
 * the result code and the plug-in's variables go back to the host.
 */
public abstract class BroadcastReceiverTasker extends BroadcastReceiver {
    protected abstract IntentTaskerActionPluginFactory getActionFactory(Context context);

    protected abstract IntentTaskerConditionPluginFactory getConditionFactory(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> varsAndValues = new HashMap<>();
        if (IntentTaskerPlugin.ACTION_FIRE_SETTING.equals(intent.getAction())) {
            // The dynamic action is tried first, so it wins when the factory would also match. If
            // neither matches, the broadcast returns with no result set.
            IntentTaskerActionPlugin action = TaskerDynamicAction.get(context, intent);
            if (action == null)
                action = getActionFactory(context).get(intent);
            if (action == null)
                return;
            Analytics.trackBroadcastReceiverTasker(context, this, action, null);
            final IntentTaskerActionPlugin plugin = action;
            // Both are read on the receiving thread before the worker starts; after goAsync,
            // results must go through the pending result, because the worker may run after
            // onReceive returns.
            final boolean ordered = isOrderedBroadcast();
            final PendingResult pending = goAsync();
            new Thread(() -> {
                try {
                    ActionFireResult result = plugin.fire(varsAndValues);
                    // A null result counts as success; on failure the message goes back as the
                    // %err variable.
                    if (result != null && !result.success) {
                        if (result.errorMessage != null)
                            varsAndValues.put("%err", result.errorMessage);
                        // An error that leads somewhere is shown; touching it opens what fixes it
                        if (result.errorIntent != null)
                            new NotificationInfo(context).setTitle(Util.getApplicationNameFromPackage(context, context.getPackageName())).setText(result.errorMessage)
                                    .setAction(result.errorIntent).setActionIntentType(result.errorIntentType).notifyAutomaticTypeSync();
                    }
                    if (ordered)
                        sendVariables(pending, varsAndValues);
                } finally {
                    // In finally, so the host's broadcast completes even when fire throws.
                    pending.finish();
                }
            }).start();
        } else if (IntentTaskerPlugin.ACTION_QUERY_CONDITION.equals(intent.getAction())) {
            IntentTaskerConditionPlugin condition = getConditionFactory(context).get(intent);
            if (condition == null) {
                // No matching condition answers unknown rather than unsatisfied.
                setResultCodeIfOrdered(IntentTaskerPlugin.RESULT_CONDITION_UNKNOWN);
                return;
            }
            Analytics.trackBroadcastReceiverTasker(context, this, condition, null);
            boolean satisfied = condition.isSatisfied(varsAndValues);
            setResultCodeIfOrdered(satisfied ? IntentTaskerPlugin.RESULT_CONDITION_SATISFIED : IntentTaskerPlugin.RESULT_CONDITION_UNSATISFIED);
            // Variables go back only with a satisfied answer.
            if (satisfied && isOrderedBroadcast())
                sendVariables(getPendingResult(), varsAndValues);
        }
    }

    private void setResultCodeIfOrdered(int code) {
        if (isOrderedBroadcast())
            setResultCode(code);
    }

    private static void sendVariables(PendingResult result, Map<String, String> varsAndValues) {
        // An empty map leaves the result extras untouched.
        if (varsAndValues.isEmpty())
            return;
        Bundle variables = new Bundle();
        for (Map.Entry<String, String> entry : varsAndValues.entrySet())
            variables.putString(entry.getKey(), entry.getValue());
        // getResultExtras(true) creates a bundle when there is none, so extras already present are
        // kept and the variables are added beside them.
        Bundle extras = result.getResultExtras(true);
        extras.putBundle(IntentTaskerPlugin.EXTRA_VARIABLES, variables);
        result.setResultExtras(extras);
    }
}
