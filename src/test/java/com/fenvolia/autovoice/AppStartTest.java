/*
 * Checks what the application does on start-up. It is the instance the common and app singletons
 * return, it installs a job manager and a default event bus that rethrows subscriber exceptions,
 * it moves legacy files once with a notification, and it clears the log when the version code
 * changes. Start-up runs before each test with tasks in the background. The @Before waits for them
 * and then makes the io scheduler run inline, so each onCreate a test calls itself has finished
 * its work before the asserts.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.preference.PreferenceManager;

import com.fenvolia.common.AppDirectories;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.log.LogStorage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runStartupTasksInline() throws InterruptedException {
        // The start-up before the test ran its tasks in the background: wait for its last one
        long end = System.currentTimeMillis() + 5000;
        // A default preference key containing "MoveLegacyFilesIfAvailable" is taken as the sign
        // that the last start-up task has run. The loop gives up after 5 s and goes on either way.
        while (System.currentTimeMillis() < end && PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet().stream().noneMatch(key -> key.contains("MoveLegacyFilesIfAvailable")))
            Thread.sleep(10);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Restores the default io scheduler for later tests.
        RxJavaPlugins.reset();
    }

    /**
     * A subscriber that throws with the posted string as its message, so the test can see how the
     * default bus treats a failing subscriber.
     */
    public static class Failing {
        @Subscribe
        public void on(String event) {
            throw new IllegalStateException(event);
        }
    }

    /**
     * Passes only if post throws EventBusException, the wrapper EventBus uses when it rethrows a
     * subscriber's exception.
     */
    @Test(expected = EventBusException.class)
    public void theAppStartsWithItsEventBusAndJobManager() {
        assertTrue(app instanceof AutoVoice);
        assertSame(app, CommonApplication.getInstance());
        assertSame(app, AutoVoice.getAppContext());
        assertNotNull(CommonApplication.getDefaultJobManager());

        // The default bus is the one start-up installed: it rethrows what a subscriber throws
        EventBus.getDefault().register(new Failing());
        EventBus.getDefault().post("boom");
    }

    @Test
    public void legacyFilesMoveOnceAndTheMoveIsAnnounced() throws Exception {
        File legacy = AppDirectories.getLegacyDirectory(app);
        legacy.mkdirs();
        Files.writeString(new File(legacy, "commands.txt").toPath(), "lights on");
        // Clearing the preferences removes the record of the earlier start-up, so this onCreate
        // migrates again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        app.onCreate();

        File moved = new File(AppDirectories.getDirectory(app), "commands.txt");
        assertEquals("lights on", Files.readString(moved.toPath()));
        assertFalse(new File(legacy, "commands.txt").exists());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification id is the hashCode of "file migration", and its title is read from the
        // extra key "android.title".
        assertEquals("File Migration", shadowOf(manager).getNotification("file migration".hashCode()).extras.getCharSequence("android.title").toString());

        // A file added after the move stays in the legacy directory, because the second onCreate,
        // with preferences not cleared, does not move files again.
        Files.writeString(new File(legacy, "later.txt").toPath(), "x");
        app.onCreate();
        assertTrue(new File(legacy, "later.txt").exists());
    }

    @Test
    public void theLogIsKeptWithinAVersionAndClearedOnANewOne() {
        ActivityLogTabs.insertLog(app, "kept");
        app.onCreate();
        assertEquals(1, LogStorage.getInstance(app).getEntries(null).size());

        // Sets the package's version code to 2 in the shadow package manager. The next onCreate
        // sees a different version and empties the log, so 1 entry becomes 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        app.onCreate();
        assertEquals(0, LogStorage.getInstance(app).getEntries(null).size());
    }
}
