/*
 * Exposes one Dialogflow recognition result as Tasker variables: confidence, parameter names and
 * values, and an AutoApps command. The constructor extracts the action and parameters once and
 * builds the command from them, sending it to AutoApps at once when asked. Any other variables the
 * result holds are added through fillLocalVarsAndValues.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.assistant.Util;
import com.fenvolia.autovoice.JsonStringGetter;
import com.fenvolia.autovoice.nlp.json.InputRecognizeNLP;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.Command;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import java.util.ArrayList;
import java.util.HashMap;

public class NlpRecognizeResult implements ITaskerDynamicOutput {
    private NLPResultRootDevice result;
    /**
     * Kept in step with parameterValues: the value at each index belongs to the key at the same
     * index.
     */
    private String[] parameterKeys;
    private String[] parameterValues;
    private String action;
    private Boolean sendCommand;
    /**
     * Stays null when the result failed or its action is null or unknown, as do the action and
     * both parameter arrays.
     */
    private String autoAppsCommand;

    public NlpRecognizeResult(NLPResultRootDevice result, Boolean sendCommand) {
        this.result = result;
        this.sendCommand = sendCommand;
        if (result!=null && result.isSuccessAndActionIsNotNullOrUknown()){
            action = result.getResult().getAction();
            ArrayList<String> parameterKeys = new ArrayList<>();
            // parameterKeys receives the keys and the returned list holds the values. These become
            // parameterKeys and parameterValues.
            ArrayList<String> parameterValues = Util.getValueList(parameterKeys, result.getResult().getParameters(), new JsonStringGetter());
            this.parameterKeys = toStringArray(parameterKeys);
            this.parameterValues = toStringArray(parameterValues);
            ArrayList<String> command = new ArrayList<>();
            command.add(action);
            command.addAll(parameterValues);
            // The action comes first, then each parameter value, so action "lights" with values
            // "on" and "kitchen" gives "lights=:=on=:=kitchen". Parameter names are not included.
            autoAppsCommand = com.fenvolia.common.Util.join(command, "=:=");
            if (sendCommand){
                // Sent during construction, so the command goes out before Tasker reads any
                // variable.
                Command.sendCommandToAutoApps(CommonApplication.getInstance(), autoAppsCommand);
            }
        }
    }

    @TaskerVariable(
            Name = "confidence",
            Label = "Command Confidence",
            HtmlLabel = "Level of confidence, from 0 to 100, that this is the command you meant when speaking"
    )
    public String getConfidence() {
        // The confidence is stored as a fraction. For example, 0.5 is reported as "50.0". With no
        // result there is none.
        return result == null ? null : Float.toString(result.getResultConfidence() * 100);
    }

    private String[] toStringArray(ArrayList<String> commandParts) {
        // Passing an array of the exact size lets toArray fill it in place.
        return commandParts.toArray(new String[commandParts.size()]);
    }

    @Override
    public void fillLocalVarsAndValues(TaskerDynamicInput input, HashMap varsAndValues) {
        addVarsToMap((InputRecognizeNLP)input, varsAndValues);
    }

    /**
     * With no result nothing is added; otherwise the result writes its own variables into the map.
     */
    public void addVarsToMap(InputRecognizeNLP input, HashMap varsAndValues) {
        if (result==null){
            return;
        }
        result.addVars(varsAndValues);
    }

    @TaskerVariable(
            Name = "parameternames",
            Label = "Parameter Names",
            HtmlLabel = "Names of the parameters for the recognized intent",
            Multiple = true
    )
    public String[] getParameterKeys() {
        return parameterKeys;
    }

    @TaskerVariable(
            Name = "parametervalues",
            Label = "Parameter Values",
            HtmlLabel = "Values of the parameters for the recognized intent",
            Multiple = true
    )
    public String[] getParameterValues() {
        return parameterValues;
    }

    @TaskerVariable(
            Name = "command",
            Label = "AutoApps Command",
            HtmlLabel = "A command using the AutoApps Command System that corresponds to the action and parameters in the recognized intent"
    )
    public String getAutoAppsCommand() {
        return autoAppsCommand;
    }
}
