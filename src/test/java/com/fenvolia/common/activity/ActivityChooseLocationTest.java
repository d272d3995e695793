/*
 * Tests ActivityChooseLocation, which finishes with RESULT_OK, a latitude and a longitude once it
 * is tapped. A point given in the start intent comes back as given. Without one, the current
 * location comes back, which needs the fine-location permission and a simulated fix. The tap
 * helper dispatches a down and an up event, can reuse the up event, then advances the main looper
 * until the screen finishes.
 */
package com.fenvolia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseLocationTest {

    @Test
    public void aTapReturnsThePointTheScreenWasGiven() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseLocation.class)
                .putExtra(MapActivity.LOCATION_LATITUDE, 38.716).putExtra(MapActivity.LOCATION_LONGITUDE, -9.139);
        Intent result = tap(Robolectric.buildActivity(ActivityChooseLocation.class, start).setup().get(), false);
        assertEquals(38.716, result.getDoubleExtra(MapActivity.LOCATION_LATITUDE, 0), 1e-6);
        assertEquals(-9.139, result.getDoubleExtra(MapActivity.LOCATION_LONGITUDE, 0), 1e-6);
    }

    @Test
    public void withoutAPointATapReturnsTheCurrentLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Intent result = tap(Robolectric.buildActivity(ActivityChooseLocation.class).setup().get(), false);
        assertEquals(52.52, result.getDoubleExtra(MapActivity.LOCATION_LATITUDE, 0), 1e-6);
        assertEquals(13.405, result.getDoubleExtra(MapActivity.LOCATION_LONGITUDE, 0), 1e-6);
    }

    @Test
    public void aTapCountsThoughItsEventIsReusedOnceDispatched() throws Exception {
        // Only the latitude is supplied, and only the latitude is checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseLocation.class).putExtra(MapActivity.LOCATION_LATITUDE, 38.716);
        assertEquals(38.716, tap(Robolectric.buildActivity(ActivityChooseLocation.class, start).setup().get(), true).getDoubleExtra(MapActivity.LOCATION_LATITUDE, 0), 1e-6);
    }

    private static Intent tap(Activity screen, boolean reuseEvent) throws InterruptedException {
        // Both events are at (100, 100) with 50 ms between down and up, forming one short tap in
        // place.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0);
        screen.dispatchTouchEvent(up);
        if (reuseEvent) {
            // As Android does, the dispatched event is recycled and the next touch may get it
            up.recycle();
            // This down event is never dispatched. It is obtained only so that it may take the
            // pooled object the up event went back to. A screen still holding the recycled up
            // event would then see these new coordinates.
            MotionEvent.obtain(0, 80, MotionEvent.ACTION_DOWN, 300, 300, 0);
        }
        // The screen reads the tap 100 ms later
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            // Each round advances the looper clock by 100 ms, covering the delayed read. The 10 ms
            // sleep gives any off-looper work real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }
}
