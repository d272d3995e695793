/*
 * Adapts the generic Tasker dynamic-output call to fillResponses. It casts the input to
 * InputNLPResponses and passes the caller's output map through, so an input of another type throws
 * ClassCastException.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.autovoice.nlp.json.InputNLPResponses;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import java.util.HashMap;

public class NlpResponsesTaskerOutput implements ITaskerDynamicOutput {
    public void fillResponses(InputNLPResponses inputResponses, HashMap<String, Object> variables) {

    }

    @Override
    public void fillLocalVarsAndValues(TaskerDynamicInput input, HashMap<String, Object> output) {
        fillResponses((InputNLPResponses) input, output);
    }

}
