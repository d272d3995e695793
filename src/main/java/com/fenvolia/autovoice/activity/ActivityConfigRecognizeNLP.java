/*
 * Configuration screen for NLP recognition: it gives the dynamic configuration base the
 * InputRecognizeNLP input class and the config_recognize_nlp preference screen.
 */
package com.fenvolia.autovoice.activity;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.nlp.json.InputRecognizeNLP;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class ActivityConfigRecognizeNLP extends ActivityConfigDynamicBase {
	@Override
	protected Class<? extends TaskerDynamicInput> getInputClass() {
		return InputRecognizeNLP.class;
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_recognize_nlp;
	}
}
