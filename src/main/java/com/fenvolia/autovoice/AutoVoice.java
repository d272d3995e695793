/*
 * Sets up the app process: after the shared application setup, it registers three dynamic host
 * actions, each tying an input class to the provider that runs it.
 */
package com.fenvolia.autovoice;

import com.fenvolia.autovoice.managesmarthomedevices.json.InputManageSmartHomeDevices;
import com.fenvolia.autovoice.nlp.NlpRecognizeProvider;
import com.fenvolia.autovoice.nlp.NlpResponsesProvider;
import com.fenvolia.autovoice.nlp.json.InputNLPResponses;
import com.fenvolia.autovoice.nlp.json.InputRecognizeNLP;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction;

import smarthome.tasker.ManageSmartHomeDevicesProvider;

/**
 * The app's Application.
 */
public class AutoVoice extends CommonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The dynamic actions the host's fire intents can ask for
        TaskerDynamicAction.register(InputManageSmartHomeDevices.class, new ManageSmartHomeDevicesProvider());
        // Registering in onCreate means the mapping exists whenever the process starts, before any
        // receiver or activity of the app runs.
        TaskerDynamicAction.register(InputNLPResponses.class, new NlpResponsesProvider());
        TaskerDynamicAction.register(InputRecognizeNLP.class, new NlpRecognizeProvider());
    }
}
