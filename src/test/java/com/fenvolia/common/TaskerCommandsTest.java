/*
 * Checks that sendCommand returns true and starts a service in the host app's package, with the
 * text in the "command" extra. It also checks that an empty command throws a RuntimeException
 * instead of starting a service.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskerCommandsTest {
    @Test
    public void sendCommandStartsTheHostsCommandServiceWithTheCommand() {
        Application app = RuntimeEnvironment.getApplication();

        // The "=:=" separator inside the command is expected to reach the extra unchanged.
        assertTrue(TaskerCommandsKt.sendCommand(app, "lights=:=on"));

        // Reads the first service start recorded by the application shadow.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("net.dinglisch.android.taskerm", started.getComponent().getPackageName());
        assertEquals("lights=:=on", started.getStringExtra("command"));
        assertThrows(RuntimeException.class, () -> TaskerCommandsKt.sendCommand(app, ""));
    }
}
