/*
 * Checks that BrowseForColor.getColor, given a RESULT_CANCELED result, calls back with a null
 * color once the main looper is idled. The one-element array lets the lambda store what it
 * receives.
 */
package com.fenvolia.common.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseForColorTest {
    @Test
    public void aCancelledPickGivesNoColor() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = {null};
        BrowseForColor.getColor(screen, null, Activity.RESULT_CANCELED, false, color -> picked[0] = color);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picked[0]);
    }
}
