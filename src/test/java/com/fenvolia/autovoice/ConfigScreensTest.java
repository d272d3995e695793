/*
 * Checks the configuration screens that the host opens with an edit action: what each shows, and
 * what it hands back when closed. The recognized-voice condition screen returns its settings in
 * the result bundle with a plugin type and a blurb. The recognize screen's settings are read back
 * through IntentGetVoice. The headset screen's fire starts the voice service. Screens are either
 * built directly with Robolectric and finished, or opened and closed through HostBroadcast, whose
 * closeScreen returns the intent to fire or query.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import com.fenvolia.autovoice.activity.ActivityConfigControlHeadset;
import com.fenvolia.autovoice.activity.ActivityConfigGetVoice;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoice;
import com.fenvolia.autovoice.intent.IntentGetVoice;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;
import com.fenvolia.autovoice.service.AutoVoiceService;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
    @Test
    public void theRecognizedScreenHandsTheHostItsSettings() {
        Intent edit = new Intent(IntentTaskerPlugin.ACTION_EDIT_CONDITION);
        // setup runs the lifecycle through resume, so the lite dialog is already showing when it
        // is checked.
        ActivityConfigReceiveVoice screen = Robolectric.buildActivity(ActivityConfigReceiveVoice.class, edit).setup().get();
        // The app is lite (no licence, no trial): the screen says so and stays editable
        assertEquals("Lite Version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((EditTextPreference) screen.findPreference("command")).setText("lights");
        // Finishing sets the result the host receives, and the shadow keeps its code and intent.
        screen.finish();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bundle bundle = shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        // The plugin type names the intent class that handles this bundle when the host later
        // fires or queries it.
        assertEquals(IntentReceiveVoice.class.getName(), bundle.getString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE));
        assertEquals("lights", bundle.getString("command"));
        // The blurb is the text the host shows for this condition. The test only checks that it
        // contains the command.
        assertEquals(true, shadowOf(screen).getResultIntent().getStringExtra(IntentTaskerPlugin.EXTRA_STRING_BLURB).contains("lights"));
    }

    @Test
    public void theRecognizeScreenOffersTheRecognizersLanguagesAndTheSettingsTheLauncherReads() {
        ActivityConfigGetVoice screen = Robolectric.buildActivity(ActivityConfigGetVoice.class, new Intent(IntentTaskerPlugin.ACTION_EDIT_SETTING)).setup().get();
        // Runs main-looper work left after setup before the language list is checked. It is then
        // enabled with the value "0".
        shadowOf(Looper.getMainLooper()).idle();
        ListPreference language = (ListPreference) screen.findPreference("config_Locale");
        assertEquals(true, language.isEnabled());
        assertEquals("0", language.getValue());
        ((EditTextPreference) screen.findPreference("prompt")).setText("Say it");
        CheckBoxPreference showDialog = (CheckBoxPreference) screen.findPreference("showDialog");
        // showDialog starts checked and is turned off, so the false read back below comes from the
        // screen, not a default.
        assertEquals(true, showDialog.isChecked());
        showDialog.setChecked(false);
        ((EditTextPreference) screen.findPreference("recognitionTimeout")).setText("5");
        ((EditTextPreference) screen.findPreference("commandList")).setText("tablet,tv");

        // IntentGetVoice parses the fired intent. The text "5" comes back as the int 5, and
        // "tablet,tv" is split at the comma into two commands.
        IntentGetVoice recognize = new IntentGetVoice(screen, HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING));
        assertEquals("Say it", recognize.getPrompt());
        assertEquals(false, recognize.getShowDialog());
        assertEquals(5, recognize.getRecognitionTimeout());
        assertEquals(Arrays.asList("tablet", "tv"), recognize.getCommandList());
    }

    @Test
    public void controlHeadsetIsOnUnlessItsScreenTurnsItOff() {
        ActivityConfigControlHeadset screen = HostBroadcast.openScreen(ActivityConfigControlHeadset.class, IntentTaskerPlugin.ACTION_EDIT_SETTING);
        // The "on" box starts checked, and firing the screen unchanged starts AutoVoiceService.
        assertEquals(true, ((CheckBoxPreference) screen.findPreference("on")).isChecked());
        HostBroadcast.send(HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING));

        assertEquals(AutoVoiceService.class.getName(), shadowOf(screen.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
