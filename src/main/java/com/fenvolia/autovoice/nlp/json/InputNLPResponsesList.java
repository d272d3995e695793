package com.fenvolia.autovoice.nlp.json;

/**
 * A list or carousel card: its title and its items, one comma separated value per item field.
 */
public class InputNLPResponsesList extends InputNLPResponsesBase {
    /**
     * Each kind carries its card's message type, so getMessageType follows the choice made in the
     * input.
     */
    public enum ListType {
        List(com.fenvolia.assistant.query.Message.TYPE_LIST_CARD), Carousel(com.fenvolia.assistant.query.Message.TYPE_CAROUSEL_CARD);

        private final String listType;

        ListType(String listType) {
            this.listType = listType;
        }

        /**
         * The message type of this kind of card.
         */
        public String getListType() {
            return listType;
        }
    }

    /**
     * List by default. Choosing Carousel switches the message type that is written.
     */
    private ListType listTypeEnum = ListType.List;
    private String listTitle;
    /**
     * For example, itemKeys "k1,k2" with itemTitles "One,Two" describe two items.
     */
    private String itemKeys;
    private String itemTitles;
    private String itemDescriptions;
    private String itemDescriptionsPrefix;
    private String itemImages;
    private String itemSynonyms;

    public ListType getListTypeEnum() {
        return listTypeEnum;
    }

    public String getListTitle() {
        return listTitle;
    }

    public String getItemKeys() {
        return itemKeys;
    }

    public String getItemTitles() {
        return itemTitles;
    }

    public String getItemDescriptions() {
        return itemDescriptions;
    }

    public String getItemDescriptionsPrefix() {
        return itemDescriptionsPrefix;
    }

    public String getItemImages() {
        return itemImages;
    }

    public String getItemSynonyms() {
        return itemSynonyms;
    }

    /**
     * The card type set here: the list type's message type.
     */
    @Override
    public String getMessageType() {
        return listTypeEnum.getListType();
    }
}
