/*
 * A button action that opens the changelog web view for the stored activity, titled with the
 * changelog string.
 */
package dialogs;

import android.app.Activity;

import com.fenvolia.common.StringResources;

class ChangelogRunnable implements Runnable {
    final Activity activity;

    ChangelogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityDialogs.openChangelog(activity, activity.getString(StringResources.changelog));
    }
}
