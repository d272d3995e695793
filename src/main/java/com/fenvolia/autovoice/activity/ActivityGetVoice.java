package com.fenvolia.autovoice.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.autovoice.intent.IntentGetVoice;

/**
 * Opens the system recognizer and hands what it heard to the "Recognized" conditions.
 */
public class ActivityGetVoice extends Activity {
	private static final int REQUEST_RECOGNIZE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentGetVoice settings = new IntentGetVoice(this, getIntent());
		Intent recognize = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
				.putExtra(RecognizerIntent.EXTRA_PROMPT, settings.getPrompt());
		if (settings.getLanguageCode() != null)
			recognize.putExtra(RecognizerIntent.EXTRA_LANGUAGE, settings.getLanguageCode());
		try {
			startActivityForResult(recognize, REQUEST_RECOGNIZE);
		} catch (ActivityNotFoundException e) {
			onActivityResult(REQUEST_RECOGNIZE, RESULT_CANCELED, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		new VoiceRecognitionTask(this, data, resultCode, false, "normal", true, null, false);
		finish();
	}
}
