package com.fenvolia.autovoice.nlp.json;


import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.assistant.StringFromObjectGetter;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;

import java.util.HashMap;

/**
 * The outcome of a query: its status and, on success, its result.
 */
public class NLPResultRootDevice extends StatusRoot {
    /**
     * Null on a failed outcome and until setResult is called. Every accessor below checks for
     * that.
     */
    private Result result;

    public NLPResultRootDevice() {
    }

    /**
     * A failed outcome with this message.
     */
    public NLPResultRootDevice(String error) {
        // Only the status is taken from StatusRoot.getError, and result stays null.
        setStatus(StatusRoot.getError(error).getStatus());
    }

    public NLPResultRootDevice(Throwable error) {
        // The message is the throwable's toString, its class name and message, e.g.
        // "java.io.IOException: timeout".
        this(error.toString());
    }

    /**
     * Successful and an intent matched.
     */
    public boolean isSuccessAndHasResultIntent() {
        // The intent name is required too: a success without metadata counts as no match.
        return isSuccess() && result != null && result.getMetadata() != null && result.getMetadata().getIntentName() != null;
    }

    /**
     * Successful and the action is set and is not the fallback's "input.unknown".
     */
    public boolean isSuccessAndActionIsNotNullOrUknown() {
        // A failed outcome never counts, even when it carries an action.
        return isSuccess() && result != null && result.getAction() != null && !isDefaultFallbackIntent();
    }

    /**
     * The error details of a failed outcome, null when there are none.
     */
    public String getError() {
        return getStatus() == null ? null : getStatus().getErrorDetails();
    }

    /**
     * Puts each result parameter in the map as a host variable named after it (lower case, as
     * local variables are); a list's values are joined with ",".
     */
    public void addVars(HashMap<String, Object> varsAndValues) {
        if (result == null || result.getParameters() == null)
            return;
        // Lower-casing can merge names: "City" and "city" become one variable, and only one value
        // survives.
        for (String name : result.getParameters().keySet())
            varsAndValues.put(name.toLowerCase(), result.getParameters().getString(name, ",", new StringFromObjectGetter.StringFromObjectGetterToString()));
    }

    /**
     * The match score, 0 without a result.
     */
    public float getResultConfidence() {
        // 0f, so a missing result fails any minimum confidence above zero.
        return result == null ? 0f : result.getScore();
    }

    /**
     * The agent's fallback answered (Dialogflow's action "input.unknown").
     */
    public boolean isDefaultFallbackIntent() {
        // The constant is compared first, so a null action is not the fallback and throws nothing.
        return result != null && "input.unknown".equals(result.getAction());
    }

    /**
     * The small-talk agent answered (actions "smalltalk.*").
     */
    public boolean isSmallTalk() {
        // A prefix match, e.g. "smalltalk.greetings.hello" counts.
        return result != null && result.getAction() != null && result.getAction().startsWith("smalltalk.");
    }

    /**
     * All required parameters are filled, so no follow-up question is needed.
     */
    public boolean isFinished() {
        // No result counts as unfinished.
        return result != null && !result.isActionIncomplete();
    }

    public void showSuccessToast() {
        // Shows nothing without metadata. Without an action the bracketed part is dropped:
        // "Natural Language: Weather (weather.get)" becomes "Natural Language: Weather".
        if (result == null || result.getMetadata() == null)
            return;
        Util.showToastLong(CommonApplication.getInstance(), "Natural Language: " + result.getMetadata().getIntentName() + (result.getAction() != null ? " (" + result.getAction() + ")" : ""));
    }

    /**
     * Hands the result's action to the companion app as a command.
     */
    public void sendAutoAppsCommand() {
        // A null or empty action sends nothing, so firing a result without one does nothing.
        if (result == null || Util.isEmpty(result.getAction()))
            return;
        com.fenvolia.common.tasker.Command.sendCommandToAutoApps(CommonApplication.getInstance(), result.getAction());
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
