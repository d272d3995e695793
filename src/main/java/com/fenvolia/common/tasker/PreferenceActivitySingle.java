package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;

import com.fenvolia.common.action.Func2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings screen of one plug-in.
 */
public abstract class PreferenceActivitySingle<TIntent> extends PreferenceActivity {
    /**
     * Shows the inputs' names in the list and stores their ids.
     */
    public static <T, TList extends ArrayList<T>> void setListPreferenceValues(MultiSelectListPreference listPreference, TList inputs, Func2<T, String> getNameFunc, Func2<T, String> getIdFunc) {
        String[] names = new String[inputs.size()];
        String[] ids = new String[inputs.size()];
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
        Collections.sort(sorted, (a, b) -> a.loadLabel(packageManager).toString().compareToIgnoreCase(b.loadLabel(packageManager).toString()));
        setListPreferenceValues(listPreference, sorted, app -> app.loadLabel(packageManager).toString(), app -> app.activityInfo.packageName);
        if (textAfterLoad != null)
            listPreference.setSummary(textAfterLoad);
    }

    /**
     * The apps whose notifications can be picked.
     */
    public static void setMultiListAppsNotifications(Context context, MultiSelectListPreference listPreference) {
        setMultiListApps(context, listPreference, null);
    }
}
