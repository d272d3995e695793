/*
 * Shows an update notice and can open the changelog. showUpdateDialog runs an alert on the UI
 * thread whose OK button does nothing and whose changelog button opens the changelog page in a web
 * view.
 */
package dialogs;

import android.app.Activity;

import com.fenvolia.common.StringResources;
import com.fenvolia.common.Util;

import java.text.MessageFormat;

public abstract class ActivityDialogs {
    public static void showUpdateDialog(final Activity activity) {
        // The update message is formatted with MessageFormat, with the version name as its only
        // argument.
        Util.runOnUiThread(activity, () -> AlertDialogs.show(activity, activity.getString(StringResources.updateTitle), MessageFormat.format(activity.getString(StringResources.updateMessage), Util.getVersionName()), activity.getString(StringResources.ok), activity.getString(StringResources.changelog), new NoOpRunnable(), new ChangelogRunnable(activity)));
    }


    public static void openChangelog(Activity activity, String title) {
        String latestChangesAnchor = "#latest";
        Object changelogBaseUrlObject = Util.getSiteUrl("changelog");

        // String concatenation turns the base URL object into text through String.valueOf before
        // the anchor is appended.
        WebViewDialog.show(activity, title, changelogBaseUrlObject + latestChangesAnchor, false);
    }
}
