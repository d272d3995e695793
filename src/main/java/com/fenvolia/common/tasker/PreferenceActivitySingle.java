/*
 * Settings screen that the host opens for one plug-in. onCreate builds the plug-in from the host
 * intent, inflates the preferences and walks every keyed leaf preference, copying its setting in
 * through LOAD. finish walks them again with SAVE, then returns the bundle and blurb as RESULT_OK
 * if isResultValid agrees. A preference and a setting are matched only by key. doForPref picks the
 * LOAD or SAVE method by preference type. The static helpers fill multi-select lists with shown
 * names and stored ids, for example launcher apps by label.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.fenvolia.common.action.Func2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The settings screen of one plug-in: opened by the host with the plug-in's bundle, it shows the
 * settings in its preferences (each preference's key is a setting's key) and hands the edited
 * bundle and its blurb back to the host when closed.
 */
public abstract class PreferenceActivitySingle<TIntent extends IntentTaskerPlugin> extends PreferenceActivity {
    /**
     * Set to the activity in onCreate; null before then.
     */
    protected Context context;
    /**
     * Built in onCreate from the host intent and edited by SAVE in finish, so it must exist before
     * finish runs.
     */
    private TIntent taskerIntent;

    /**
     * What a caller does with a preference, by its type.
     */
    public interface DoDependendingOnPrefType<TIntent> {
        void doForEditTextPreference(TIntent taskerIntent, String varName, EditTextPreference edittext);

        void doForListPreference(TIntent taskerIntent, String varName, ListPreference list);

        void doForCheckBoxPreference(TIntent taskerIntent, String varName, CheckBoxPreference checkbox);

        void doForRingtonePreference(TIntent taskerIntent, String varName, RingtonePreference ringtone);

        void doForMultiSelectListPreference(TIntent taskerIntent, String varName, MultiSelectListPreference list);

        /**
         * Receives any keyed preference of a type not covered by the other methods; LOAD and SAVE
         * both do nothing with it.
         */
        void doForSystemIconPreference(TIntent taskerIntent, String varName, Preference preference);
    }

    /**
     * The plug-in the host's intent is for.
     */
    protected abstract TIntent createTaskerIntent(Intent intent);

    /**
     * The preferences XML of the screen.
     */
    protected abstract int getPreferencesResId();

    /**
     * A click on the text preference runs the listener (for example to browse for a value)
     * instead of opening the text editor when the listener returns true.
     */
    public void addEditTextPrefListener(EditTextPreference preference, Preference.OnPreferenceClickListener listener) {
        // A null preference is ignored, so callers can pass a findPreference result straight in.
        if (preference != null)
            preference.setOnPreferenceClickListener(listener);
    }

    public TIntent getTaskerIntent() {
        return taskerIntent;
    }

    /**
     * Returning false closes the screen without setResult, so the host gets the default canceled
     * result and keeps its old settings.
     */
    protected boolean isResultValid(TIntent taskerIntent) {
        return true;
    }

    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return true;
    }

    protected boolean shouldCloseAfterAds() {
        return true;
    }

    /**
     * Called only when the result is valid, after SAVE and before the bundle is read, so settings
     * it changes go into the result.
     */
    protected void doBeforeExit(TIntent taskerIntent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The plug-in must exist before the loop below, since LOAD reads its settings.
        taskerIntent = createTaskerIntent(getIntent());
        addPreferencesFromResource(getPreferencesResId());
        // Runs after addPreferencesFromResource so findPreference can find each key.
        for (String key : getPreferenceKeys(getPreferenceScreen(), new ArrayList<>()))
            doForPref(LOAD, taskerIntent, key);
    }

    @Override
    public void finish() {
        // SAVE runs before isResultValid so the check sees the edited values.
        for (String key : getPreferenceKeys(getPreferenceScreen(), new ArrayList<>()))
            doForPref(SAVE, taskerIntent, key);
        if (isResultValid(taskerIntent)) {
            doBeforeExit(taskerIntent);
            // getBundle stamps the plug-in's class name so isOfType can recognise the bundle
            // later; the blurb leaves that key out.
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, taskerIntent.getBundle())
                    .putExtra(IntentTaskerPlugin.EXTRA_STRING_BLURB, taskerIntent.getBlurb()));
        }
        super.finish();
    }

    /**
     * Runs the action for the preference with the key, by its type; a key the screen lacks does
     * nothing.
     */
    public void doForPref(DoDependendingOnPrefType<TIntent> action, TIntent taskerIntent, String key) {
        Preference preference = findPreference(key);
        // Branches are tried in order; a preference of none of the listed types goes to
        // doForSystemIconPreference, and a key not on the screen does nothing.
        if (preference instanceof EditTextPreference)
            action.doForEditTextPreference(taskerIntent, key, (EditTextPreference) preference);
        else if (preference instanceof MultiSelectListPreference)
            action.doForMultiSelectListPreference(taskerIntent, key, (MultiSelectListPreference) preference);
        else if (preference instanceof ListPreference)
            action.doForListPreference(taskerIntent, key, (ListPreference) preference);
        else if (preference instanceof CheckBoxPreference)
            action.doForCheckBoxPreference(taskerIntent, key, (CheckBoxPreference) preference);
        else if (preference instanceof RingtonePreference)
            action.doForRingtonePreference(taskerIntent, key, (RingtonePreference) preference);
        else if (preference != null)
            action.doForSystemIconPreference(taskerIntent, key, preference);
    }

    /**
     * Depth-first: categories and nested screens are descended into and their own keys are not
     * collected; keyless leaves are skipped; keys are returned in screen order.
     */
    private static List<String> getPreferenceKeys(PreferenceGroup group, List<String> keys) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup)
                getPreferenceKeys((PreferenceGroup) preference, keys);
            else if (preference.getKey() != null)
                keys.add(preference.getKey());
        }
        return keys;
    }

    /**
     * Shows a setting of the plug-in in its preference.
     */
    private final DoDependendingOnPrefType<TIntent> LOAD = new DoDependendingOnPrefType<TIntent>() {
        @Override
        public void doForEditTextPreference(TIntent taskerIntent, String varName, EditTextPreference edittext) {
            // An unset setting shows empty text.
            edittext.setText(taskerIntent.getSetting(varName));
        }

        @Override
        public void doForListPreference(TIntent taskerIntent, String varName, ListPreference list) {
            list.setValue(taskerIntent.getSetting(varName));
        }

        // For example, with no setting, a box checked in xml and not persistent shows checked,
        // while a persistent one shows unchecked. SAVE stores "true" or "false", which
        // getSettingBoolean parses back.
        @Override
        public void doForCheckBoxPreference(TIntent taskerIntent, String varName, CheckBoxPreference checkbox) {
            // Unset, a checkbox that keeps nothing of its own shows its xml default
            checkbox.setChecked(taskerIntent.getSettingBoolean(varName, !checkbox.isPersistent() && checkbox.isChecked()));
        }

        @Override
        public void doForRingtonePreference(TIntent taskerIntent, String varName, RingtonePreference ringtone) {
            // The value is written to the screen's shared preferences under the key, which is
            // where SAVE reads it back.
            ringtone.getPreferenceManager().getSharedPreferences().edit().putString(varName, taskerIntent.getSetting(varName)).apply();
        }

        @Override
        public void doForMultiSelectListPreference(TIntent taskerIntent, String varName, MultiSelectListPreference list) {
            // Stored comma-joined: "a,b" gives the set {a, b}; unset gives an empty set.
            String value = taskerIntent.getSetting(varName);
            list.setValues(value == null ? new HashSet<>() : new HashSet<>(Arrays.asList(value.split(","))));
        }

        @Override
        public void doForSystemIconPreference(TIntent taskerIntent, String varName, Preference preference) {
        }
    };

    /**
     * Puts a preference's value into the plug-in's settings.
     */
    private final DoDependendingOnPrefType<TIntent> SAVE = new DoDependendingOnPrefType<TIntent>() {
        @Override
        public void doForEditTextPreference(TIntent taskerIntent, String varName, EditTextPreference edittext) {
            // Null text removes the setting instead of storing it.
            taskerIntent.setSetting(varName, edittext.getText());
        }

        @Override
        public void doForListPreference(TIntent taskerIntent, String varName, ListPreference list) {
            taskerIntent.setSetting(varName, list.getValue());
        }

        @Override
        public void doForCheckBoxPreference(TIntent taskerIntent, String varName, CheckBoxPreference checkbox) {
            // The boolean is stored as its string, "true" or "false".
            taskerIntent.setSetting(varName, checkbox.isChecked());
        }

        @Override
        public void doForRingtonePreference(TIntent taskerIntent, String varName, RingtonePreference ringtone) {
            // Reads back what LOAD wrote, or whatever the ringtone picker stored under the key
            // since.
            taskerIntent.setSetting(varName, ringtone.getPreferenceManager().getSharedPreferences().getString(varName, null));
        }

        @Override
        public void doForMultiSelectListPreference(TIntent taskerIntent, String varName, MultiSelectListPreference list) {
            // An empty selection removes the setting; otherwise, for example, {a, b} is stored as
            // "a,b", in the set's iteration order.
            taskerIntent.setSetting(varName, list.getValues().isEmpty() ? null : TextUtils.join(",", list.getValues()));
        }

        @Override
        public void doForSystemIconPreference(TIntent taskerIntent, String varName, Preference preference) {
        }
    };

    /**
     * Shows the inputs' names in the list and stores their ids.
     */
    public static <T, TList extends ArrayList<T>> void setListPreferenceValues(MultiSelectListPreference listPreference, TList inputs, Func2<T, String> getNameFunc, Func2<T, String> getIdFunc) {
        // Parallel arrays: entry i is shown as names[i] and stored as ids[i].
        String[] names = new String[inputs.size()];
        String[] ids = new String[inputs.size()];
        // Any exception from the functions is rethrown unchecked before the list is touched, so a
        // failure leaves the entries unchanged.
        try {
            for (int i = 0; i < inputs.size(); i++) {
                names[i] = getNameFunc.call(inputs.get(i));
                ids[i] = getIdFunc.call(inputs.get(i));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        listPreference.setEntries(names);
        listPreference.setEntryValues(ids);
    }

    /**
     * Lists the installed apps that can be started, by name, storing their package names; the
     * summary then reads textAfterLoad.
     */
    public static void setMultiListApps(Context context, MultiSelectListPreference listPreference, String textAfterLoad) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        ArrayList<ResolveInfo> sorted = new ArrayList<>(apps);
        // Case-insensitive by label, loading both labels on each comparison.
        Collections.sort(sorted, (a, b) -> a.loadLabel(packageManager).toString().compareToIgnoreCase(b.loadLabel(packageManager).toString()));
        // Shows app labels and stores package names.
        setListPreferenceValues(listPreference, sorted, app -> app.loadLabel(packageManager).toString(), app -> app.activityInfo.packageName);
        // A null text keeps the existing summary.
        if (textAfterLoad != null)
            listPreference.setSummary(textAfterLoad);
    }

    /**
     * The apps whose notifications can be picked.
     */
    public static void setMultiListAppsNotifications(Context context, MultiSelectListPreference listPreference) {
        // The same launcher app list, with the summary left as it is.
        setMultiListApps(context, listPreference, null);
    }
}
