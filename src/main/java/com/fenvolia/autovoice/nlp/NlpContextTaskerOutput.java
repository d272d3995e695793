/*
 * Adapts the generic Tasker dynamic-output call to fillContext. It casts the input to
 * InputNLPContext and passes the caller's output map through, so an input of another type throws
 * ClassCastException.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.autovoice.nlp.json.InputNLPContext;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import java.util.HashMap;

public class NlpContextTaskerOutput implements ITaskerDynamicOutput {
    public void fillContext(InputNLPContext inputContext, HashMap<String, Object> variables) {

    }

    @Override
    public void fillLocalVarsAndValues(TaskerDynamicInput input, HashMap<String, Object> output) {
        fillContext((InputNLPContext) input, output);
    }
}
