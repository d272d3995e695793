/*
 * Builds the main settings activity with Robolectric and checks two paths. The preference list
 * holds the full-version, trial and logs entries, and clicking logs opens the log screen. The help
 * menu item shows a dialog in which only the OK button is visible, and clicking OK dismisses it.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;

import com.fenvolia.log.ActivityLogTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Test
    public void theMainScreenShowsItsPreferencesAndLogsOpensTheLogScreen() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs queued main-looper work so that anything the screen posts after setup has happened
        // before the preferences are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(main.findPreference(main.getString(R.string.setings_get_full)));
        assertNotNull(main.findPreference(main.getString(R.string.setings_start_trial)));
        Preference logs = main.findPreference(main.getString(R.string.config_logs));
        // Calls the click listener directly, as a tap would. The shadow records the started
        // activity instead of launching it.
        logs.getOnPreferenceClickListener().onPreferenceClick(logs);

        assertEquals(ActivityLogTabs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpShowsOnlyTheButtonItWires() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.config_help);

        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, help.findViewById(R.id.buttonOk).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.buttonClose).getVisibility());
        // Clicking OK must close the dialog, so isShowing is false afterwards.
        help.findViewById(R.id.buttonOk).performClick();
        assertEquals(false, help.isShowing());
    }
}
