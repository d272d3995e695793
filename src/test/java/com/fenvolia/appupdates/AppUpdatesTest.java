/*
 * Parses an update feed with Gson into AppUpdates and checks that only the entry newer than the
 * last seen version is shown as a notification. discardOldUpdates runs before executeUpdates
 * because it is the step that drops the older entry.
 */
package com.fenvolia.appupdates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.fenvolia.common.UtilGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppUpdatesTest {
    @Test
    public void onlyFeedItemsNewerThanTheLastSeenVersionAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications are posted from the io scheduler: run it inline
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        String feed = "{\"updates\":["
                + "{\"title\":\"Old\",\"text\":\"Seen already\",\"type\":\"urlnotification\",\"version\":3,\"arguments\":{\"url\":\"http://127.0.0.1/old\"}},"
                + "{\"title\":\"New\",\"text\":\"Continuous mode\",\"type\":\"urlnotification\",\"version\":5,\"arguments\":{\"url\":\"http://127.0.0.1/new\"}}]}";
        AppUpdates updates = UtilGson.getGson().fromJson(feed, AppUpdates.class);

        // With 4 as the last seen version, the version 3 entry is dropped and the version 5 entry
        // stays.
        updates.discardOldUpdates(app, 4);
        // 5 is passed as the current version, and the one notification left carries the version 5
        // entry's title.
        updates.getUpdates().executeUpdates(app, 5);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Restores the real io scheduler for later tests in the same process. It is not reached if
        // an assert above fails.
        RxJavaPlugins.reset();
    }
}
