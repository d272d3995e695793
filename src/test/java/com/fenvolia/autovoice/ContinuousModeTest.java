package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.fenvolia.autovoice.activity.ActivityConfigGetVoiceContinuous;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;
import com.fenvolia.autovoice.service.AutoVoiceContinuousService;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContinuousModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void fire(Bundle settings) {
        HostBroadcast.send(new Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, settings));
    }

    /** The host's global %AVCONTINUOUS as the app last set it. */
    private String globalContinuous() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--)
            if (Util.ACTION_SET_VARIABLES.equals(sent.get(i).getAction()))
                return sent.get(i).getBundleExtra(IntentTaskerPlugin.EXTRA_VARIABLES).getString("%AVCONTINUOUS");
        return null;
    }

    @Test
    public void theContinuousScreensSettingTurnsContinuousModeOnAndOff() {
        ActivityConfigGetVoiceContinuous screen = Robolectric.buildActivity(ActivityConfigGetVoiceContinuous.class, new Intent(IntentTaskerPlugin.ACTION_EDIT_SETTING)).setup().get();
        ((CheckBoxPreference) screen.findPreference("config_continuous")).setChecked(true);
        screen.finish();
        Bundle on = shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        assertEquals(IntentGetVoiceContinuous.class.getName(), on.getString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE));

        fire(on);
        assertEquals("true", globalContinuous());
        assertEquals(true, UtilAutoVoice.isContinuousOn(app));
        assertEquals(AutoVoiceContinuousService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        screen = Robolectric.buildActivity(ActivityConfigGetVoiceContinuous.class, new Intent(IntentTaskerPlugin.ACTION_EDIT_SETTING).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, on)).setup().get();
        ((CheckBoxPreference) screen.findPreference("config_continuous")).setChecked(false);
        screen.finish();
        fire(shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE));
        assertEquals("false", globalContinuous());
        assertEquals(false, UtilAutoVoice.isContinuousOn(app));
    }
}
