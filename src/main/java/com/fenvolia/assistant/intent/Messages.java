package com.fenvolia.assistant.intent;

import com.fenvolia.assistant.Util;
import com.fenvolia.assistant.query.select.OptionInfo;
import com.fenvolia.assistant.query.select.list.ListItem;
import com.fenvolia.assistant.query.select.list.ListItems;
import com.fenvolia.assistant.query.suggestionchips.SuggestionChip;
import com.fenvolia.assistant.query.suggestionchips.SuggestionChips;
import com.fenvolia.assistant.webhook.toassistant.Button;
import com.fenvolia.assistant.webhook.toassistant.Buttons;
import com.fenvolia.assistant.webhook.toassistant.Image;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The messages an intent responds with.
 */
public class Messages extends ArrayList<Message> {
    public Messages() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Messages(Collection<? extends Message> items) {
        if (items != null)
            addAll(items);
    }

    /**
     * Each call makes a new handler. It works on this list itself, so its removals change these
     * messages.
     */
    public MessagesHandler getMessagesHandler() {
        return new MessagesHandler(this);
    }

    /**
     * Adds the message; unless addToExisting is true, the messages of its type are removed first.
     * Returns the message.
     */
    private Message setMessage(Message message, Boolean addToExisting) {
        // A null addToExisting counts as false, so by default a new message replaces the earlier
        // ones of its type. Removing before the add keeps the new message from being removed along
        // with them.
        if (addToExisting == null || !addToExisting)
            getMessagesHandler().removeMessagesOfType(false, message.getType());
        add(message);
        return message;
    }

    private static Message newMessage(String type) {
        Message message = new Message();
        message.setType(type);
        return message;
    }

    /**
     * A missing array, or one shorter than index, gives "". This lets descriptions, images and
     * synonyms be shorter than keys: with 3 keys and 1 image, items 2 and 3 get the image "".
     */
    private static String item(String[] values, int index) {
        return values != null && index < values.length ? values[index] : "";
    }

    /**
     * A text message with one line per text; no texts set nothing and give null.
     */
    public Message setBasicResponse(String[] texts, Boolean addToExisting) {
        if (texts == null || texts.length == 0)
            return null;
        Message message = newMessage(Message.TYPE_TEXT);
        message.setSpeech(texts);
        // Speech carries all the lines, but textToSpeech takes only the first: {"Hi", "Bye"}
        // speaks "Hi".
        message.setTextToSpeech(texts[0]);
        return setMessage(message, addToExisting);
    }

    /**
     * One simple-response message holding a display text and speech pair per item (the first
     * pair is also the message's own display text and speech). The caller hands as many speeches
     * as display texts, and at least one.
     */
    public Message setSimpleResponses(String[] displayTexts, String[] speeches, Boolean addToExisting) {
        // There is no null or length check here. A null array throws NullPointerException, an
        // empty displayTexts throws ArrayIndexOutOfBoundsException at index 0, and speeches beyond
        // displayTexts.length are ignored.
        Message message = newMessage(Message.TYPE_SIMPLE_RESPONSE);
        ListItems items = new ListItems();
        for (int i = 0; i < displayTexts.length; i++) {
            ListItem item = new ListItem();
            item.setDisplayText(displayTexts[i]);
            item.setTextToSpeech(speeches[i]);
            items.add(item);
        }
        message.setItems(items);
        message.setDisplayText(displayTexts[0]);
        message.setTextToSpeech(speeches[0]);
        return setMessage(message, addToExisting);
    }

    /**
     * No chips set nothing and give null.
     */
    public Message setSuggestionChips(String[] titles, Boolean addToExisting) {
        if (titles == null || titles.length == 0)
            return null;
        SuggestionChips chips = new SuggestionChips();
        for (String title : titles) {
            SuggestionChip chip = new SuggestionChip();
            chip.setTitle(title);
            chips.add(chip);
        }
        Message message = newMessage(Message.TYPE_SUGGESTION_CHIPS);
        message.setSuggestions(chips);
        return setMessage(message, addToExisting);
    }

    /**
     * No destination and no address set nothing and give null.
     */
    public Message setLinkOutSuggestion(String destinationName, String url, Boolean addToExisting) {
        // Only when both are empty is the result null. With one empty, a chip is still made and
        // the missing one is set to "".
        if (Util.isEmpty(destinationName) && Util.isEmpty(url))
            return null;
        Message message = newMessage(Message.TYPE_LINK_OUT_CHIP);
        message.setDestinationName(destinationName == null ? "" : destinationName);
        message.setUrl(url == null ? "" : url);
        return setMessage(message, addToExisting);
    }

    /**
     * An empty card sets nothing and gives null. A card needs a text or an image, and a web link
     * title needs a web link: otherwise IllegalArgumentException.
     */
    public Message setBasicCard(BasicCardArgs args) {
        // All six empty means no card. This is checked before the rules below, so an empty args
        // never throws.
        if (Util.isEmpty(args.title) && Util.isEmpty(args.subtitle) && Util.isEmpty(args.text) && Util.isEmpty(args.image) && Util.isEmpty(args.weblinkTitle) && Util.isEmpty(args.webLink))
            return null;
        if (Util.isEmpty(args.text) && Util.isEmpty(args.image))
            throw new IllegalArgumentException("A basic card needs a text or an image");
        if (Util.isEmpty(args.webLink) && !Util.isEmpty(args.weblinkTitle))
            throw new IllegalArgumentException("The basic card's web link title needs a web link");
        Message message = newMessage(Message.TYPE_BASIC_CARD);
        // Null texts become "", so the message never carries null strings here. Image and buttons
        // keep the message's own defaults when not given.
        message.setTitle(args.title == null ? "" : args.title);
        message.setSubtitle(args.subtitle == null ? "" : args.subtitle);
        message.setFormattedText(args.text == null ? "" : args.text);
        if (!Util.isEmpty(args.image)) {
            Image image = new Image();
            image.setUrl(args.image);
            message.setImage(image);
        }
        if (!Util.isEmpty(args.webLink)) {
            Button button = new Button();
            // Without a title, the link itself is the button text.
            button.setTitle(Util.isEmpty(args.weblinkTitle) ? args.webLink : args.weblinkTitle);
            button.getOpenUrlAction().setUrl(args.webLink);
            Buttons buttons = new Buttons();
            buttons.add(button);
            message.setButtons(buttons);
        }
        // A null addToExisting replaces the earlier basic cards.
        return setMessage(message, args.addToExisting);
    }

    /**
     * A list or carousel card (type is its message type) with an item per key. No keys set
     * nothing and give null. Every item needs a title, and a card needs 2 items at least:
     * otherwise IllegalArgumentException.
     */
    public Message setListCard(String type, String title, String[] keys, String[] titles, String[] descriptions, String[] images, String[] synonyms, Boolean addToExisting) {
        // The checks run in this order, so no keys give null before the titles are looked at, and
        // null titles with no keys do not throw.
        if (keys == null || keys.length == 0)
            return null;
        // Null titles are reported as 0. For example, 3 keys with no titles give "(0) ... (3)".
        if (titles == null || titles.length != keys.length)
            throw new IllegalArgumentException("Number of item titles (" + (titles == null ? 0 : titles.length) + ") is not the same as number of item keys (" + keys.length + ")");
        // A single key with a single title passes the count check and fails here.
        if (keys.length < 2)
            throw new IllegalArgumentException("A list needs at least 2 items");
        ListItems items = new ListItems();
        for (int i = 0; i < keys.length; i++) {
            ListItem item = new ListItem();
            item.setTitle(titles[i]);
            item.setDescription(item(descriptions, i));
            item.getImage().setUrl(item(images, i));
            OptionInfo optionInfo = new OptionInfo();
            optionInfo.setKey(keys[i]);
            String synonym = item(synonyms, i);
            // An empty synonym gives no synonyms rather than one empty one, and each item takes at
            // most one synonym.
            optionInfo.setSynonyms(Util.isEmpty(synonym) ? new String[0] : new String[]{synonym});
            item.setOptionInfo(optionInfo);
            items.add(item);
        }
        // The type is used as given, with no check against the message type constants.
        Message message = newMessage(type);
        message.setTitle(title == null ? "" : title);
        message.setItems(items);
        return setMessage(message, addToExisting);
    }

    /**
     * What a basic card shows; every setter returns these args.
     */
    public static class BasicCardArgs {
        private Boolean addToExisting;
        private String title;
        private String subtitle;
        private String text;
        private String image;
        private String weblinkTitle;
        private String webLink;

        public BasicCardArgs setAddToExisting(Boolean addToExisting) {
            this.addToExisting = addToExisting;
            return this;
        }

        public BasicCardArgs setTitle(String title) {
            this.title = title;
            return this;
        }

        public BasicCardArgs setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BasicCardArgs setText(String text) {
            this.text = text;
            return this;
        }

        public BasicCardArgs setImage(String image) {
            this.image = image;
            return this;
        }

        public BasicCardArgs setWeblinkTitle(String weblinkTitle) {
            this.weblinkTitle = weblinkTitle;
            return this;
        }

        public BasicCardArgs setWebLink(String webLink) {
            this.webLink = webLink;
            return this;
        }
    }
}
