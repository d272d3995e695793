package com.fenvolia.assistant.intent;

/**
 * An output context of an intent: its short name and for how many queries it stays active.
 */
public class AffectedContext {
    private String name = "";
    /**
     * This is 0 until set, and setLifespan keeps any int as given.
     */
    private int lifespan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLifespan() {
        return lifespan;
    }

    public void setLifespan(int lifespan) {
        this.lifespan = lifespan;
    }
}
