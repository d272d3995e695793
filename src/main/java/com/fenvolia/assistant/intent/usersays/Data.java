package com.fenvolia.assistant.intent.usersays;

/**
 * A part of a training phrase: plain text, or text that stands for a parameter (its entity type in meta
 * and the parameter name in alias).
 */
public class Data {
    private String text = "";
    /**
     * Meta and alias stay null until set, unlike text, which starts empty. userDefined is false
     * until set.
     */
    private String meta;
    private String alias;
    private boolean userDefined;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }
}
