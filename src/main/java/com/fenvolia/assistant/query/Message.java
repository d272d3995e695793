/*
 * Holds a response message of any kind in a single bean. The type string picks which fields
 * matter, and each hasX method compares it with one TYPE_ constant. Unused fields keep their empty
 * defaults, so every message carries all of them. speech can hold several shapes, and
 * getSpeechAsStringArray turns each of them into a String array. intent.Message subclasses this
 * class, and intent.Messages builds messages through setType and the field setters.
 */
package com.fenvolia.assistant.query;

import com.fenvolia.assistant.query.select.list.ListItems;
import com.fenvolia.assistant.query.suggestionchips.SuggestionChips;
import com.fenvolia.assistant.webhook.toassistant.Buttons;
import com.fenvolia.assistant.webhook.toassistant.Image;
import java.util.Collection;

/**
 * A response message. Its type says which of its fields it carries:
 * "0" (text: speech), "simple_response" (textToSpeech, displayText, ssml), "basic_card" (title, subtitle,
 * formattedText, image, buttons), "suggestion_chips" (suggestions), "list_card" (title, items),
 * "carousel_card" (items) and "link_out_chip" (destinationName, url).
 */
public class Message {
    /**
     * Text messages use "0" rather than a word like the other types; hasText compares the type
     * against it.
     */
    public static final String TYPE_TEXT = "0";
    public static final String TYPE_SIMPLE_RESPONSE = "simple_response";
    public static final String TYPE_BASIC_CARD = "basic_card";
    public static final String TYPE_SUGGESTION_CHIPS = "suggestion_chips";
    public static final String TYPE_LIST_CARD = "list_card";
    public static final String TYPE_CAROUSEL_CARD = "carousel_card";
    public static final String TYPE_LINK_OUT_CHIP = "link_out_chip";

    /**
     * Null until set; no hasX method looks at it.
     */
    private String platform;
    /**
     * Null until set, in which case every hasX method returns false.
     */
    private String type;
    private String textToSpeech = "";
    /** A String, a String[] or, once read back from JSON, a List. */
    private Object speech;
    private String displayText = "";
    private String ssml = "";
    private String title = "";
    private String formattedText = "";
    private String subtitle = "";
    /**
     * These non-null defaults let readers call getButtons, getImage and the other getters without
     * a null check, unless a setter has stored null.
     */
    private Buttons buttons = new Buttons();
    private Image image = new Image();
    private SuggestionChips suggestions = new SuggestionChips();
    private ListItems items = new ListItems();
    private String destinationName = "";
    private String url = "";
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(String textToSpeech) {
        this.textToSpeech = textToSpeech;
    }

    public Object getSpeech() {
        return speech;
    }

    /**
     * Accepts any object. When read back, String[], Collection and other non-null values are told
     * apart.
     */
    public void setSpeech(Object speech) {
        this.speech = speech;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getSsml() {
        return ssml;
    }

    public void setSsml(String ssml) {
        this.ssml = ssml;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String formattedText) {
        this.formattedText = formattedText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Buttons getButtons() {
        return buttons;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public SuggestionChips getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(SuggestionChips suggestions) {
        this.suggestions = suggestions;
    }

    public ListItems getItems() {
        return items;
    }

    public void setItems(ListItems items) {
        this.items = items;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The speech lines; never null (no speech gives an empty array).
     */
    public String[] getSpeechAsStringArray() {
        // A String[] is returned as it is, not copied, so changes to the returned array change
        // this message.
        if (speech instanceof String[])
            return (String[]) speech;
        // A List from JSON becomes an array with each element passed through String.valueOf, so a
        // null element turns into the text "null"; ["Hi", null] gives {"Hi", "null"}.
        if (speech instanceof Collection) {
            Collection<?> lines = (Collection<?>) speech;
            String[] array = new String[lines.size()];
            int i = 0;
            for (Object line : lines)
                array[i++] = String.valueOf(line);
            return array;
        }
        // Any other object, such as a single String, gives a one-element array through toString;
        // "Hello" gives {"Hello"}.
        if (speech != null)
            return new String[]{speech.toString()};
        return new String[0];
    }

    public boolean hasText() {
        // The constant comes first, so a null type gives false instead of a NullPointerException;
        // each hasX method below works the same way.
        return TYPE_TEXT.equals(type);
    }

    public boolean hasSimpleResponses() {
        return TYPE_SIMPLE_RESPONSE.equals(type);
    }

    public boolean hasBasicCard() {
        return TYPE_BASIC_CARD.equals(type);
    }

    public boolean hasSuggestions() {
        return TYPE_SUGGESTION_CHIPS.equals(type);
    }

    public boolean hasListSelect() {
        return TYPE_LIST_CARD.equals(type);
    }

    /**
     * Carousel and list cards are separate types even though setListCard builds both, so callers
     * have to test each one.
     */
    public boolean hasCarouselSelect() {
        return TYPE_CAROUSEL_CARD.equals(type);
    }

    public boolean hasLinkOutSuggestion() {
        return TYPE_LINK_OUT_CHIP.equals(type);
    }
}
