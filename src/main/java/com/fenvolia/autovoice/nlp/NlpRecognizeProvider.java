/*
 * Runs a blocking Dialogflow voice recognition as a Tasker action and returns its result as Tasker
 * output. recognize first refuses the lite version and missing settings, then builds an
 * NlpQueryHandler config from the action's inputs and waits for the query. A successful result
 * with a matched intent is passed to NlpCommandUpdate and wrapped in an NlpRecognizeResult. Every
 * failure reaches Tasker as a TaskerDynamicExecutionException.
 */
package com.fenvolia.autovoice.nlp;

import android.content.Intent;

import com.fenvolia.autovoice.AutoVoice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.activity.ActivitySettingsNLP;
import com.fenvolia.autovoice.nlp.json.InputRecognizeNLP;
import com.fenvolia.autovoice.nlp.json.InputRecognizeNLPAdvanced;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;
import com.fenvolia.common8.NotificationInfo;

import java.util.concurrent.TimeoutException;

public class NlpRecognizeProvider extends TaskerDynamicOutputProvider {
    public NlpRecognizeResult recognize(InputRecognizeNLP input){
        if (UtilAutoVoice.isLite(input.getTaskerIntent().getContext())){
            throw new TaskerDynamicExecutionException("Sorry, this feature is not available in the lite version");
        }
        if (!APIAICommunicator.isAvailable()){
            // The exception carries an intent that opens the NLP settings screen as an activity
            // action.
            throw new TaskerDynamicExecutionException(new ActionFireResult("Dialogflow settings not set. Open the main app to set.", new Intent(AutoVoice.getAppContext(), ActivitySettingsNLP.class), NotificationInfo.NotificationInfoActionType.Activity));
        }
        InputRecognizeNLPAdvanced advanced = input.getNlpAdvancedSettings();
        String language = APIAICommunicator.getLanguage();
        String speechMinConfidenceAsString = advanced.getNlpRecognizeMinimumConfidence();
        Integer speechMinConfidence = Util.parseInt(speechMinConfidenceAsString, null);
        // The input is a percentage, so "70" gives 0.7; an empty or unparseable value falls back
        // to 0.5.
        float minConfidence = speechMinConfidence!=null ? (float)speechMinConfidence /100 : 0.5f;
        NlpQueryHandler.NlpConfig config = new NlpQueryHandler.NlpConfig()
                .setLanguage(language)
                .setSpeak(advanced.getNlpSpeak())
                .setKeepContext(advanced.getNlpWaitForSpeak())
                .setTimeout(input.getTaskerIntent().getTaskerTimeout(-2000))
                .setShowToast(false)
                .setInitialQuery(advanced.getNlpInitialQuery())
                .setSilent(advanced.getNlpGetIncompleteResult())
                .setPrompt(input.getNlpPromptText())
                .setPreview(input.getNlpShowPrompt())
                .setConfidence(minConfidence)
                .setRetryText(advanced.getNlpAskAgainIfNotMinConfidenceString());

        NlpQueryHandler handler = new NlpQueryHandler(config);
        try {
            Boolean reset = advanced.getNlpResetContexts();
            NLPResultRootDevice result = handler.queryBlocking(reset);
            // Success alone is not enough: a result without a matched intent is reported with the
            // result's error.
            if (!result.isSuccessAndHasResultIntent()) {
                throw new TaskerDynamicExecutionException(result.getError());
            }
            NlpCommandUpdate.handleResult(AutoVoice.getAppContext(), result, true, false, "normal");
            // The constructor of NlpRecognizeResult may also send the AutoApps command when the
            // input asks for it.
            return new NlpRecognizeResult(result, input.getNlpSendAutoAppsCommand());
        } catch (TimeoutException e) {
            // A timeout from the blocking query is reported with a short message instead of the
            // exception text.
            throw new TaskerDynamicExecutionException("Timed out");
        } catch (Exception e) {
            // The Tasker exceptions thrown above are rethrown as they are so they are not wrapped
            // a second time; anything else is wrapped.
            if (e instanceof TaskerDynamicExecutionException){
                throw (TaskerDynamicExecutionException)e;
            }
            throw new TaskerDynamicExecutionException(e);
        }
    }

    /**
     * The output class is the same for every input.
     */
    public Class getResultClass(InputRecognizeNLP recognizeNLP) {
        return NlpRecognizeResult.class;
    }

    @Override
    public ITaskerDynamicOutput execute(TaskerDynamicInput input) {
        // The cast relies on this provider only being run with InputRecognizeNLP inputs.
        return recognize((InputRecognizeNLP) input);
    }

    @Override
    public Class getOuputClass(TaskerDynamicInput input) {
        return getResultClass((InputRecognizeNLP) input);
    }
}
