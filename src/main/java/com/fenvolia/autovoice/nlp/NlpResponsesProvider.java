/*
 * Changes the responses of an existing Dialogflow intent from a Tasker action and saves the intent
 * back. processResponses fetches the intent by id, takes the messages of its first response,
 * creating the response if needed, and applies six response kinds in turn: basic text, simple
 * responses, basic card, list card, suggestion chips and link out suggestion. Each kind may be
 * left unchanged, replaced or added to according to its own settings and the shared
 * add-to-existing flag. The intent is sent back once, after all kinds have been applied.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.assistant.intent.Intent;
import com.fenvolia.assistant.intent.Messages;
import com.fenvolia.assistant.intent.Response;
import com.fenvolia.assistant.intent.Responses;
import com.fenvolia.autovoice.nlp.json.InputNLPResponses;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesBase;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesBasicCard;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesBasicResponse;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesLinkOutSuggestion;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesList;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesSimpleResponse;
import com.fenvolia.autovoice.nlp.json.InputNLPResponsesSuggestionChips;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;

import java.io.IOException;
import java.text.MessageFormat;

public class NlpResponsesProvider extends TaskerDynamicOutputProvider {
    /**
     * Only the first response is edited. A missing list is created and set on the intent, and an
     * empty one gets a new response, so the caller always has a Response to work on.
     */
    private static Response getOrCreateResponse(Intent intent){
        Responses responses = intent.getResponses();
        if (responses==null){
            responses = new Responses();
            intent.setResponses(responses);
        }
        if (responses.size()==0){
            Response response = new Response();
            responses.add(response);
            return response;
        }
        return responses.get(0);
    }

    // Removes existing messages of this type when asked to; returns false if this response type should be left untouched
    private boolean shouldApplyResponse(Messages messages, InputNLPResponsesBase responsesType){
        // Delete removes this type's existing messages and still returns true, so the new messages
        // are applied on an emptied slot. Any value other than DontChange applies without removing
        // first.
        InputNLPResponsesBase.ActionForThisResponse actionForThisResponse = responsesType.getActionForThisResponseEnum();
        if (actionForThisResponse== InputNLPResponsesBase.ActionForThisResponse.Delete){
            messages.getMessagesHandler().removeMessagesOfType(false, responsesType.getMessageType());
        }
        return actionForThisResponse!= InputNLPResponsesBase.ActionForThisResponse.DontChange;
    }

    private void applyBasicCard(InputNLPResponses inputNLPResponses, Boolean addToExisting, Messages messages) {
        InputNLPResponsesBasicCard basicCardResponses = inputNLPResponses.getBasicCardSettings();
        boolean shouldApply = shouldApplyResponse(messages, basicCardResponses);
        if (!shouldApply){
            return;
        }
        try {
            messages.setBasicCard(
                    new Messages.BasicCardArgs()
                            .setAddToExisting(addToExisting)
                            .setTitle(basicCardResponses.getBasicCardTitle())
                            .setSubtitle(basicCardResponses.getBasicCardSubtitle())
                            .setText(basicCardResponses.getBasicCardText())
                            .setImage(basicCardResponses.getBasicCardImage())
                            .setWeblinkTitle(basicCardResponses.getBasicCardWeblinkTitle())
                            .setWebLink(basicCardResponses.getBasicCardWebLink())
            );
        } catch (IllegalArgumentException e) {
            // A rejected card argument reaches Tasker as its message, and the intent is not saved.
            throw new TaskerDynamicExecutionException(e.getMessage());
        }

    }

    private void applyBasicResponse(InputNLPResponses inputNLPResponses, Boolean addToExisting, Messages messages) {
        InputNLPResponsesBasicResponse basicResponses = inputNLPResponses.getBasicResponseSettings();
        boolean shouldApply = shouldApplyResponse(messages, basicResponses);
        if (!shouldApply){
            return;
        }
        String basicResponseTexts = basicResponses.getBasicResponseTexts();
        // Empty text leaves this kind untouched, even after Delete has cleared the old messages.
        if (Util.isEmpty(basicResponseTexts)){
            return;
        }
        messages.setBasicResponse(Util.splitToArray(basicResponseTexts), addToExisting);
    }

    private void applyLinkOutSuggestion(InputNLPResponses inputNLPResponses, Boolean addToExisting, Messages messages) {
        InputNLPResponsesLinkOutSuggestion linkOutSuggestion = inputNLPResponses.getLinkOutSuggestionSettings();
        boolean shouldApply = shouldApplyResponse(messages, linkOutSuggestion);
        if (!shouldApply){
            return;
        }
        messages.setLinkOutSuggestion(linkOutSuggestion.getLinkOutTitle(), linkOutSuggestion.getLinkOutUrl(), addToExisting);
    }

    private void applyListCard(InputNLPResponses inputNLPResponses, Boolean addToExisting, Messages messages) {
        InputNLPResponsesList inputNLPResponsesList = inputNLPResponses.getListSettings();
        boolean shouldApply = shouldApplyResponse(messages, inputNLPResponsesList);
        if (!shouldApply){
            return;
        }
        String[] itemKeys = Util.splitToArray(inputNLPResponsesList.getItemKeys());
        String[] itemTitles = Util.splitToArray(inputNLPResponsesList.getItemTitles());
        String[] itemDescriptions = Util.splitToArray(inputNLPResponsesList.getItemDescriptions());
        String itemDescriptionsPrefix = inputNLPResponsesList.getItemDescriptionsPrefix();
        // The prefix is put before every description, so prefix "Price: " with descriptions "5"
        // and "7" gives "Price: 5" and "Price: 7".
        if (Util.isNotEmpty(itemDescriptionsPrefix)){
            for (int i = 0; i < itemDescriptions.length; i++) {
                itemDescriptions[i] = itemDescriptionsPrefix + itemDescriptions[i];
            }
        }
        String[] itemImages = Util.splitToArray(inputNLPResponsesList.getItemImages());
        String[] itemSynonyms = Util.splitToArray(inputNLPResponsesList.getItemSynonyms());
        try {
            // The list type enum is mapped to the value Messages expects; a rejected argument
            // aborts the whole action before the intent is saved.
            messages.setListCard(inputNLPResponsesList.getListTypeEnum().getListType(), inputNLPResponsesList.getListTitle(),itemKeys, itemTitles, itemDescriptions, itemImages, itemSynonyms, addToExisting);
        } catch (IllegalArgumentException e) {
            throw new TaskerDynamicExecutionException(e.getMessage());
        }
    }

    private void applySimpleResponses(InputNLPResponses inputNLPResponses, Boolean addToExisting, Messages messages) {
        InputNLPResponsesSimpleResponse simpleResponses = inputNLPResponses.getSimpleResponseSettings();
        boolean shouldApply = shouldApplyResponse(messages, simpleResponses);
        if (!shouldApply){
            return;
        }
        String[] displayTexts = Util.splitToArray(simpleResponses.getDisplayTexts());
        String[] speeches = Util.splitToArray(simpleResponses.getSpeeches());
        int displayTextsLength = displayTexts.length;
        int speechesLength = speeches.length;
        // Either list being empty skips this kind without an error.
        if (displayTextsLength==0 || speechesLength==0){
            return;
        }
        // Display texts and speeches are paired by index, so their counts must match; 2 display
        // texts with 3 speeches fails with both counts in the message.
        if (displayTextsLength!=speechesLength){
            String errorMessage = MessageFormat.format("Number of display text responses ({0}) is not the same as number of speech responses ({1})", displayTextsLength, speechesLength);
            throw new TaskerDynamicExecutionException(errorMessage);
        }
        messages.setSimpleResponses(displayTexts, speeches, addToExisting);
    }

    private void applySuggestionChips(InputNLPResponses inputNLPResponses, Boolean addToExisting, Messages messages) {
        InputNLPResponsesSuggestionChips suggestionChips = inputNLPResponses.getSuggestionChipsSettings();
        boolean shouldApply = shouldApplyResponse(messages, suggestionChips);
        if (!shouldApply){
            return;
        }
        // The chips come from one setting split into an array, and addToExisting decides whether
        // they join or replace the current chips.
        messages.setSuggestionChips(Util.splitToArray(suggestionChips.getSuggestionChips()), addToExisting);
    }
    public NlpResponsesTaskerOutput processResponses(InputNLPResponses values){
        try {
            String intentId = values.getIntentForResponses();
            // Without an intent id nothing is fetched or saved, and an empty output is returned.
            if (Util.isEmpty(intentId)){
                return new NlpResponsesTaskerOutput();
            }
            Boolean addToExisting = values.getAddToExisting();
            APIAICommunicator communicator = APIAICommunicator.getInstance();
            Intent intent = communicator.getIntent(intentId);
            // Every apply step below edits this same messages object, so later kinds see the
            // changes made by earlier ones.
            Messages messages = getOrCreateResponse(intent).getMessages();

            applyBasicResponse(values, addToExisting, messages);
            applySimpleResponses(values, addToExisting, messages);
            applyBasicCard(values, addToExisting, messages);
            applyListCard(values, addToExisting, messages);
            applySuggestionChips(values, addToExisting, messages);
            applyLinkOutSuggestion(values, addToExisting, messages);

            // Reached only when no apply step threw, so a rejected setting leaves the remote
            // intent as it was.
            communicator.updateIntent(intent);
            return new NlpResponsesTaskerOutput();
        } catch (IOException e) {
            throw new TaskerDynamicExecutionException(e);
        }
    }

    /**
     * The output class is the same for every input.
     */
    public Class getResultClass(InputNLPResponses inputNLPResponses) {
        return NlpResponsesTaskerOutput.class;
    }

    @Override
    public ITaskerDynamicOutput execute(TaskerDynamicInput input) {
        // The cast relies on this provider only being run with InputNLPResponses inputs.
        return processResponses((InputNLPResponses) input);
    }

    @Override
    public Class getOuputClass(TaskerDynamicInput input) {
        return getResultClass((InputNLPResponses) input);
    }
}
