package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;

import com.fenvolia.log.ActivityLogTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Test
    public void theMainScreenShowsItsPreferencesAndLogsOpensTheLogScreen() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(main.findPreference(main.getString(R.string.setings_get_full)));
        assertNotNull(main.findPreference(main.getString(R.string.setings_start_trial)));
        Preference logs = main.findPreference(main.getString(R.string.config_logs));
        logs.getOnPreferenceClickListener().onPreferenceClick(logs);

        assertEquals(ActivityLogTabs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
