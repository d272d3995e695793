/*
 * Configuration screen for NLP responses: it gives the dynamic configuration base the
 * InputNLPResponses input class and the config_nlp_responses preference screen.
 */
package com.fenvolia.autovoice.activity;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.nlp.json.InputNLPResponses;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class ActivityConfigNLPResponses extends ActivityConfigDynamicBase {
	@Override
	protected Class<? extends TaskerDynamicInput> getInputClass() {
		return InputNLPResponses.class;
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_nlp_responses;
	}
}
