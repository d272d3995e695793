package com.fenvolia.autovoice.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.fenvolia.common.AutoVoiceRecognizer;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.BiAction;

import java.util.ArrayList;

/**
 * Recognizes in the background, without the recognizer's popup, for a screen that may already be
 * closing: it works on the app context.
 */
public class AutoVoiceRecognizerService {
	/**
	 * The candidates go to onResult with true (or with false for partial results when the intent
	 * asks for them), and a recognizer error as null with true; an empty list, or no result within
	 * timeoutSeconds (0: no limit), runs onNone.
	 */
	public static void startRecognition(Activity activity, String prompt, int timeoutSeconds, Intent intent, final BiAction<ArrayList, Boolean> onResult, final Runnable onNone) {
		// The application context outlives the activity, so recognition can finish after the
		// screen closes.
		Context context = activity.getApplicationContext();
		final AutoVoiceRecognizer recognizer = new AutoVoiceRecognizer(context);
		recognizer.setRecognizerIntent(intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt));
		// Shared by the final result, partial results and the timeout: whichever comes first wins
		// and later ones are dropped. It is an array so the anonymous classes can set it.
		final boolean[] done = new boolean[1];
		Action<ArrayList<String>> partial = null;
		// Partial results are forwarded only when the intent asks for them.
		if (intent.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false)) {
			partial = new Action<ArrayList<String>>() {
				@Override
				public void run(ArrayList<String> heard) {
					if (!done[0]) onResult.run(heard, false);
				}
			};
		}
		recognizer.recognize(new Action<ArrayList<String>>() {
			@Override
			public void run(ArrayList<String> heard) {
				if (done[0]) return;
				done[0] = true;
				// A null (a recognizer error) still goes to onResult. Only an empty list runs
				// onNone.
				if (heard != null && heard.isEmpty()) onNone.run();
				else onResult.run(heard, true);
			}
		}, partial);
		if (timeoutSeconds > 0) {
			// Seconds to milliseconds, e.g. 8 becomes 8000.
			Util.postDelayed(timeoutSeconds * 1000, new Runnable() {
				@Override
				public void run() {
					if (done[0]) return;
					done[0] = true;
					// Stops the recognizer, then reports that nothing was heard.
					recognizer.finish();
					onNone.run();
				}
			}, true);
		}
	}
}
