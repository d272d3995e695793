package com.fenvolia.assistant.entities;

import com.fenvolia.assistant.IHasId;

/**
 * An entity type of the agent: a list of entries (an enum) or a map of entries with synonyms.
 * The count and preview describe its entries for a list.
 */
public class Entity implements IHasId {
    /**
     * The id stays null until set. The name and entries start empty, not null.
     */
    private String id;
    private String name = "";
    private Entries entries = new Entries();
    /** A plain list of values, without synonyms. */
    private boolean isEnum;
    /** Values not in the entries are recognised too. */
    private boolean automatedExpansion;
    /**
     * setEntries leaves count and preview as they were, so they only match the entries if they are
     * set along with them.
     */
    private int count;
    private String preview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Entries getEntries() {
        return entries;
    }

    public void setEntries(Entries entries) {
        this.entries = entries;
    }

    public boolean isEnum() {
        return isEnum;
    }

    public void setEnum(boolean isEnum) {
        this.isEnum = isEnum;
    }

    public boolean isAutomatedExpansion() {
        return automatedExpansion;
    }

    public void setAutomatedExpansion(boolean automatedExpansion) {
        this.automatedExpansion = automatedExpansion;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
