package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.UtilGson;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A plug-in of the automation host: the host's intent and the settings its bundle carries. The
 * settings can also be kept in the app's preferences under a key.
 */
public abstract class IntentTaskerPlugin {
    // The host's public plug-in protocol
    public static final String ACTION_EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    public static final String ACTION_EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
    public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    public static final String ACTION_QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";
    public static final String ACTION_REQUEST_QUERY = "com.twofortyfouram.locale.intent.action.REQUEST_QUERY";
    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_STRING_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    public static final String EXTRA_ACTIVITY = "com.twofortyfouram.locale.intent.extra.ACTIVITY";
    /**
     * The result codes a condition query answers with. Their values are part of the host's
     * protocol, so they must stay as they are.
     */
    public static final int RESULT_CONDITION_SATISFIED = 16;
    public static final int RESULT_CONDITION_UNSATISFIED = 17;
    public static final int RESULT_CONDITION_UNKNOWN = 18;
    public static final String EXTRA_VARIABLES = "net.dinglisch.android.tasker.extras.VARIABLES";
    public static final String EXTRA_PASS_THROUGH_DATA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
    public static final String PASS_THROUGH_MESSAGE_ID = "net.dinglisch.android.tasker.MESSAGE_ID";
    public static final String EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT";
    /**
     * The bundle key naming the plug-in class the settings belong to.
     */
    public static final String EXTRA_PLUGIN_TYPE = "com.fenvolia.common.tasker.EXTRA_PLUGIN_TYPE";

    private final Context context;
    private final Intent intent;
    private final Bundle settings;

    public IntentTaskerPlugin(Context context, Intent intent) {
        this.context = context;
        // A null intent becomes an empty one, so getIntent, getMessageId and getTaskerTimeout
        // never see null.
        this.intent = intent == null ? new Intent() : intent;
        Bundle bundle = this.intent.getBundleExtra(EXTRA_BUNDLE);
        // With no bundle the settings start empty instead of null, so every getter simply reads
        // them as unset.
        this.settings = bundle == null ? new Bundle() : bundle;
    }

    /**
     * The settings saved in preferences under prefKey (none yet gives empty settings).
     */
    public IntentTaskerPlugin(Context context, String prefKey) {
        this.context = context;
        this.intent = new Intent();
        this.settings = new Bundle();
        // With nothing saved under prefKey the settings stay empty.
        String json = Preferences.getScreenPreference(context, prefKey);
        if (json != null) {
            Map<?, ?> saved = UtilGson.getGson().fromJson(json, Map.class);
            // Every saved value is stored as its toString text, so the getters read it like any
            // other setting.
            for (Map.Entry<?, ?> entry : saved.entrySet())
                settings.putString((String) entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * The settings with the plug-in's type, as they go into the host's bundle.
     */
    public Bundle getBundle() {
        // The type is written on every call, so the bundle handed to the host always names the
        // concrete class. isOfType and TaskerDynamicAction match on this name.
        settings.putString(EXTRA_PLUGIN_TYPE, getClass().getName());
        return settings;
    }

    public String getSetting(String key) {
        // Any stored type is read through toString, so a value the host put as a number still
        // reads as text.
        Object value = settings.get(key);
        return value == null ? null : value.toString();
    }

    public boolean getSettingBoolean(String key, boolean defaultValue) {
        String value = getSetting(key);
        // Anything but "true" in any case reads as false; only a missing setting gives the
        // default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getSettingInt(String key, int defaultValue) {
        String value = getSetting(key);
        try {
            // Text that isn't an int, such as "abc" or "2.5", gives the default, as does a missing
            // setting.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setSetting(String key, Object value) {
        // Null removes the key, so the setting reads as unset rather than holding text.
        if (value == null)
            settings.remove(key);
        else
            settings.putString(key, value.toString());
    }

    /**
     * A short description of the settings for the host to show.
     */
    public String getBlurb() {
        // Lines are "key: value" in the bundle's own key order, for example "volume: 5" then
        // "mode: loud".
        StringBuilder blurb = new StringBuilder();
        for (String key : settings.keySet()) {
            // The type key is internal and is kept out of what the user sees.
            if (EXTRA_PLUGIN_TYPE.equals(key))
                continue;
            if (blurb.length() > 0)
                blurb.append("\n");
            blurb.append(key).append(": ").append(getSetting(key));
        }
        return blurb.toString();
    }

    /**
     * How long the host waits for a result, less offsetMillis; 10 seconds when it says nothing.
     */
    public int getTaskerTimeout(int offsetMillis) {
        // A requested 60000 with offsetMillis 2000 gives 58000; with no request it gives 10000 -
        // 2000 = 8000. The result is negative when the offset exceeds the request.
        return intent.getIntExtra(EXTRA_REQUESTED_TIMEOUT, 10000) - offsetMillis;
    }

    /**
     * The pass-through message id the host sent along, or 0.
     */
    public int getMessageId() {
        Bundle passThrough = intent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
        // getInt gives 0 when the id is absent, so 0 means no message id.
        return passThrough == null ? 0 : passThrough.getInt(PASS_THROUGH_MESSAGE_ID);
    }

    /**
     * Whether the host intent's settings belong to the plug-in class.
     */
    public static boolean isOfType(Context context, Intent intent, Class<?> pluginClass) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra(EXTRA_BUNDLE);
        // The full class name is compared, so renaming or moving a plug-in class stops it matching
        // bundles the host already saved.
        return bundle != null && pluginClass.getName().equals(bundle.getString(EXTRA_PLUGIN_TYPE));
    }

    /**
     * Asks the host to query the conditions of the config screen now, passing a new message id
     * that the queries carry back; returns that id.
     */
    public static int RequestQuerySetOk(Context context, Class<?> configActivity) {
        // nextInt gives 0 to MAX_VALUE - 2, and adding 1 makes it 1 to MAX_VALUE - 1. So the id is
        // never 0, the value getMessageId returns for none.
        int messageId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        Bundle passThrough = new Bundle();
        passThrough.putInt(PASS_THROUGH_MESSAGE_ID, messageId);
        // EXTRA_ACTIVITY names the config activity whose conditions the host is asked to query.
        Intent request = new Intent(ACTION_REQUEST_QUERY)
                .putExtra(EXTRA_ACTIVITY, configActivity.getName())
                .putExtra(EXTRA_PASS_THROUGH_DATA, passThrough);
        context.sendBroadcast(request);
        return messageId;
    }

    /**
     * The values of the object's @TaskerVariable getters as host variables: %name, or %name1,
     * %name2... for Multiple ones.
     */
    public static HashMap<String, String> getLocalVarAndValues(Context context, String idActivity, Object object) {
        HashMap<String, String> varsAndValues = new HashMap<>();
        // getMethods lists only public methods, inherited ones included. Their order is
        // unspecified, so when two getters share a Name, which one wins isn't fixed.
        for (Method method : object.getClass().getMethods()) {
            TaskerVariable variable = method.getAnnotation(TaskerVariable.class);
            if (variable == null)
                continue;
            Object value;
            try {
                // Getters are called with no arguments. Any failure, including one thrown inside
                // the getter, aborts the whole map as an unchecked exception.
                value = method.invoke(object);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            String name = "%" + variable.Name();
            // A Multiple array of 3 gives %name1, %name2 and %name3, counting from 1. A Multiple
            // value that isn't an array becomes a single %name, and a null value sets nothing.
            if (variable.Multiple() && value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++)
                    varsAndValues.put(name + (i + 1), String.valueOf(Array.get(value, i)));
            } else if (value != null) {
                varsAndValues.put(name, value.toString());
            }
        }
        return varsAndValues;
    }
}
