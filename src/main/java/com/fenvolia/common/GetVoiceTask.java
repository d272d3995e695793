/*
 * Runs speech recognition as a blocking task that yields one recognized phrase. VoiceGetter's
 * doOnStart puts the caller's prompt into a recognizer Intent and starts an AutoVoiceRecognizer
 * with it. It then passes the first match, or null, to setResult, and GetVoiceTask wraps the
 * getter.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.fenvolia.common.action.Action;

import java.util.ArrayList;

public class GetVoiceTask extends AsyncResultHelper<String, GetVoiceTask.GetVoiceArguments, GetVoiceTask.VoiceGetter> {

	public GetVoiceTask(VoiceGetter voiceGetter) {
		super(voiceGetter);
	}

	public static class VoiceGetter extends CallbackTask<GetVoiceArguments, String> {

		public VoiceGetter(GetVoiceArguments args) {
			super(args);
		}

		@Override
		protected boolean doOnStart(GetVoiceArguments args) {
			// Only the prompt extra is set; the recognizer gets this Intent through
			// setRecognizerIntent before recognize is called.
			Intent intentRecognize = new Intent();
			intentRecognize.putExtra(RecognizerIntent.EXTRA_PROMPT, args.prompt);
			AutoVoiceRecognizer voiceRecognizer = new AutoVoiceRecognizer(args.context);
			voiceRecognizer.setRecognizerIntent(intentRecognize);
			voiceRecognizer.recognize(new Action<ArrayList<String>>() {
				@Override
				public void run(ArrayList<String> matches) {
					// An empty match list still calls setResult, so the waiting thread is never
					// left blocked on that path. The recognizer reports null on network, timeout
					// or error.
					if (matches != null && matches.size() > 0) {
						// Only the first entry is kept; any other matches are dropped.
						setResult(matches.get(0));
					} else {
						setResult(null);
					}
				}
			});


			return true;
		}

	}

    public static class GetVoiceArguments extends TaskArgs {
        public Context context;
        public String prompt;

        public GetVoiceArguments(Context context, String prompt) {
            super();
            this.context = context;
            this.prompt = prompt;
        }
    }
}
