/*
 * Opens the buy-full-version screen without working billing and checks three effects of the
 * failure. The notice must appear as the first view of the content area and be logged under
 * "Purchase". The app must still be reported as lite.
 */
package com.fenvolia.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolia.log.LogStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityBuyFullVersionTest {
    @Test
    public void buyingWithoutBillingShowsThePurchaseIsNotAvailableAndStaysLite() {
        Application app = RuntimeEnvironment.getApplication();

        ActivityBuyFullVersion screen = Robolectric.buildActivity(ActivityBuyFullVersion.class,
                ActivityBuyFullVersion.getBuyFullVersionActivityIntent(app, "publickey", false, 0, false)).setup().get();
        // Lets the billing failure reach the screen before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        String unpaid = "The purchase isn't available right now, so the app stays in its lite version.";
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(unpaid, shown.getText().toString());
        // Reads the first entry logged under the "Purchase" tag.
        assertEquals(unpaid, LogStorage.getInstance(app).getEntries("Purchase").get(0).message);
        assertTrue(Util.isLiteDirect(app));
    }
}
