package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

/**
 * The input NlpContextTaskerOutput is filled for.
 */
public class InputNLPContext extends TaskerDynamicInput {
}
