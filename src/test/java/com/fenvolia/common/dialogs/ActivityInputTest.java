package com.fenvolia.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityInputTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Asks for input from outside any activity, opens the screen the request starts and answers it
    private String askAndAnswer(String typed, int button) throws Exception {
        Future<String> input = Executors.newSingleThreadExecutor().submit(() -> ActivityInput.getInput(app, "Command", "What should I do?"));
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(ActivityInput.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Command", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(button).performClick();
        for (int i = 0; i < 500 && !input.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return input.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void theTypedTextComesBackAndAnEmptyInputComesBackEmpty() throws Exception {
        assertEquals("turn on the lights", askAndAnswer("turn on the lights", DialogInterface.BUTTON_POSITIVE));
        assertEquals("", askAndAnswer("", DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void cancellingGivesNoInput() throws Exception {
        assertNull(askAndAnswer("ignored", DialogInterface.BUTTON_NEGATIVE));
    }
}
