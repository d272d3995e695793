package com.fenvolia.autovoice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autovoice.BluetoothVoiceLauncher;
import com.fenvolia.common.action.Action;

/**
 * Recognizes through BluetoothVoiceLauncher (the system's popup, or in the background, over a
 * headset when asked) and hands what it heard to the "Recognized" conditions.
 */
public class ActivityGetVoice extends Activity {
	private BluetoothVoiceLauncher launcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs when the launcher hands back its VoiceRecognitionTask; the check keeps a second
		// callback from calling finish again.
		launcher = new BluetoothVoiceLauncher(this, true, new Action() {
			@Override
			public void run(Object voiceRecognitionTask) {
				if (!isFinishing()) finish();
			}
		});
		launcher.handleLaunch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The recognizer popup's result arrives here and must reach the launcher, or it never sees
		// the speech.
		launcher.onActivityResult(requestCode, resultCode, data);
	}
}
