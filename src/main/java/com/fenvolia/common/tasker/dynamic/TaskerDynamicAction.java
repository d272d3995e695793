package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * A host action run by the provider registered for its input type: the host's bundle names the
 * input class as the plug-in type and carries the input as JSON.
 */
public class TaskerDynamicAction extends IntentTaskerActionPlugin {
    public static final String EXTRA_INPUT_JSON = "com.fenvolia.common.tasker.dynamic.EXTRA_INPUT_JSON";
    /**
     * Keyed by the input class's full name, the same text the bundle stores as plug-in type. The
     * map is static and shared by all instances.
     */
    private static final Map<String, TaskerDynamicOutputProvider> providers = new HashMap<>();

    public TaskerDynamicAction(Context context, Intent intent) {
        super(context, intent);
    }

    public static synchronized void register(Class<? extends TaskerDynamicInput> inputClass, TaskerDynamicOutputProvider provider) {
        // Registering the same input class again replaces its earlier provider.
        providers.put(inputClass.getName(), provider);
    }

    /**
     * The dynamic action the host intent is for, or null when its type has no provider.
     */
    public static synchronized TaskerDynamicAction get(Context context, Intent intent) {
        // The action is built first so the type can be read from its bundle. A bundle with no type
        // never matches, since registered keys are class names.
        TaskerDynamicAction action = new TaskerDynamicAction(context, intent);
        return providers.containsKey(action.getInputType()) ? action : null;
    }

    private String getInputType() {
        return getSetting(EXTRA_PLUGIN_TYPE);
    }

    private String getInputJson() {
        return getSetting(EXTRA_INPUT_JSON);
    }

    @Override
    public ActionFireResult fire(HashMap<String, String> varsAndValues) {
        try {
            // The input class needs an accessible no-argument constructor. This instance supplies
            // only the Gson and the class for parsing.
            TaskerDynamicInput prototype = (TaskerDynamicInput) Class.forName(getInputType()).newInstance();
            // Parsed as the concrete subclass so that its own fields are filled.
            TaskerDynamicInput input = prototype.getGson().fromJson(getInputJson(), prototype.getClass());
            // Set here because the field is transient and JSON never fills it; providers may read
            // the plug-in's settings through it.
            input.setTaskerIntent(this);
            ITaskerDynamicOutput output = providers.get(getInputType()).execute(input);
            putVariables(output, input, varsAndValues);
            return new ActionFireResult();
        } catch (TaskerDynamicExecutionException e) {
            // A failure the provider reports carries its own result. Other unchecked exceptions
            // are not caught here.
            return e.getResult();
        } catch (ReflectiveOperationException e) {
            return new ActionFireResult(e);
        }
    }

    /**
     * The output's variables as the host reads them: its @TaskerVariable getters and the local
     * variables it fills, each named %name.
     */
    public static void putVariables(ITaskerDynamicOutput output, TaskerDynamicInput input, HashMap<String, String> varsAndValues) {
        // Getter variables go in first, so a filled local variable with the same name replaces
        // one.
        varsAndValues.putAll(getLocalVarAndValues(null, null, output));
        HashMap<String, Object> localVars = new HashMap<>();
        output.fillLocalVarsAndValues(input, localVars);
        for (Map.Entry<String, Object> entry : localVars.entrySet())
            varsAndValues.put("%" + entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
    }
}
