/*
 * Round-trips int, boolean and string-array values through Preferences, keyed both by a plain
 * string and by a string resource id. An absent key makes a typed getter return the default it was
 * given. An int read back with the untyped getter comes back as its text, as 7 becomes "7".
 */
package com.fenvolia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvolia.autovoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReadBackUnderStringAndResourceKeys() {
        Preferences.setScreenPreference(app, "volume", 7);
        Preferences.setScreenPreference(app, R.string.app_name, true);
        // The array must come back with its element order kept.
        Preferences.setScreenPreference(app, "words", new String[]{"on", "off"});

        assertEquals(7, Preferences.getScreenPreferenceInt(app, "volume", 0));
        assertTrue(Preferences.getScreenPreferenceBoolean(app, R.string.app_name, false));
        assertEquals(3, Preferences.getScreenPreferenceInt(app, "missing", 3));
        assertEquals("7", Preferences.getScreenPreference(app, "volume"));
        assertArrayEquals(new String[]{"on", "off"}, Preferences.getScreenPreferenceStringArray(app, "words"));
    }
}
