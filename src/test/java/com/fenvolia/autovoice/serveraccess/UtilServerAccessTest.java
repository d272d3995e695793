/*
 * Checks both device-list calls in UtilServerAccess when no account has been picked. The
 * asynchronous call answers through a callback. The blocking call runs on a worker thread so that
 * the test thread stays free to drain the main looper. A shared polling loop waits until both have
 * finished.
 */
package com.fenvolia.autovoice.serveraccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolia.autovoice.backend.registration.model.RegistrationRecord;
import com.fenvolia.autovoice.backend.registration.model.ResponseListDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The device list: without a chosen account the backend is not asked. */
@RunWith(RobolectricTestRunner.class)
public class UtilServerAccessTest {
    /**
     * Set by the asynchronous callback; it stays null until that callback has run.
     */
    private ResponseListDevices response;

    @Test
    public void withoutAnAccountTheListFailsWithNoCredentialsAndHasNoDevices() throws Exception {
        UtilServerAccess.listDevicesAsync(result -> response = result);
        Future<List<RegistrationRecord>> devices = Executors.newSingleThreadExecutor().submit(UtilServerAccess::listDevicesSync);
        // Allows at most 500 rounds of about 10 ms each. Each round idles the main looper so that
        // posted callbacks run; on timeout the assertions below fail.
        for (int i = 0; i < 500 && (response == null || !devices.isDone()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(false, response.getSuccess());
        assertEquals("No Credentials", response.getErrorMessage());
        assertNull(devices.get());
    }
}
