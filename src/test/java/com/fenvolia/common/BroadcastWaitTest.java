/*
 * Tests the blocking wait that Util.getActionResultFuture returns for one broadcast action. Each
 * wait runs on the single-thread executor because a wait on the main thread is refused. Meanwhile
 * the test thread sends the broadcast and idles the main looper so that its extras reach the
 * waiter. A wait that sees no broadcast before its timeout gives null from getNoExceptions.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BroadcastWaitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService waiter = Executors.newSingleThreadExecutor();

    @Test
    public void waitingForAnActionReturnsTheExtrasOfItsBroadcast() throws Exception {
        AsyncActionTaskFuture future = Util.getActionResultFuture(app, "done");
        Future<Bundle> result = waiter.submit(future::getWithExceptions);

        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("done").setPackage(app.getPackageName()).putExtra("answer", "yes");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("yes", result.get(5, TimeUnit.SECONDS).getString("answer"));
    }

    @Test
    public void waitingGivesNullWhenNoBroadcastComesBeforeTheTimeout() throws Exception {
        AsyncActionTaskFuture future = Util.getActionResultFuture(app, "never");
        // A 100 ms timeout makes the null result arrive well within the 5-second get below.
        future.getCallbackTask().getArgs().setTimeOutMillis(100);

        assertNull(waiter.submit(future::getNoExceptions).get(5, TimeUnit.SECONDS));
    }

    @Test(expected = IllegalStateException.class)
    public void waitingOnTheMainThreadIsRefused() throws Exception {
        // Under Robolectric the test thread is the main looper's thread, so this call waits on the
        // main thread.
        Util.getActionResultFuture(app, "done").getWithExceptions();
    }
}
