/*
 * Fills the activity log with three entries under two tags, opens the log screen and checks that
 * the list shows them newest first and that a tab narrows the list to one tag.
 */
package com.fenvolia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvolia.autovoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLogTabsTest {
    @Test
    public void theScreenListsEntriesNewestFirstAndATabShowsOneTag() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up clears the log in the background: wait for it, or it may clear the entries below
        long end = System.currentTimeMillis() + 5000;
        // The wait ends when a preference key with the run-once prefix appears, checked every 10
        // ms for up to five seconds; that key is taken as the sign the clearing has finished.
        while (System.currentTimeMillis() < end && PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet().stream().noneMatch(key -> key.startsWith("runonce:LogClearOnNewVersion")))
            Thread.sleep(10);
        ActivityLogTabs.insertLog(app, "heard lights on", "Recognition");
        ActivityLogTabs.insertLog(app, "noise 40 dB", "Noise");
        ActivityLogTabs.insertLog(app, "heard lights off", "Recognition");

        ActivityLogTabs screen = Robolectric.buildActivity(ActivityLogTabs.class).setup().get();
        ListView list = screen.findViewById(R.id.log_list);
        LinearLayout tabs = screen.findViewById(R.id.log_tabs);

        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("Recognition: heard lights off"));
        // There are three tabs for the two tags inserted, and the one at index 2 narrows the list
        // to Noise, as the next checks show.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("Noise: noise 40 dB"));
    }
}
