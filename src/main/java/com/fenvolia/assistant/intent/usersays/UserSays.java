/*
 * Holds one training phrase as an ordered list of parts, together with its id, template flag and
 * count.
 */
package com.fenvolia.assistant.intent.usersays;

/**
 * A training phrase of an intent, in parts.
 */
public class UserSays {
    /**
     * Null until set.
     */
    private String id;
    /**
     * Starts empty; the parts are kept in list order.
     */
    private Datas data = new Datas();
    private boolean template;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Datas getData() {
        return data;
    }

    public void setData(Datas data) {
        this.data = data;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
