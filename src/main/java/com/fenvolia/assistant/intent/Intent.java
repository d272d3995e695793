/*
 * Holds one agent intent as a bean of plain fields: training phrases, required input contexts,
 * responses, events and matching flags. The collections start as empty lists and arrays, so a
 * freshly built intent has no null collection. Setters store whatever they are given, null
 * included, and nothing is validated or copied.
 */
package com.fenvolia.assistant.intent;

import com.fenvolia.assistant.intent.usersays.UserSaysList;

/**
 * An intent of the agent: what users say to trigger it and how it responds.
 */
public class Intent {
    /**
     * Null until set, unlike name, which starts as an empty string.
     */
    private String id;
    private String name = "";
    /** The training phrases. */
    private UserSaysList userSays = new UserSaysList();
    /** Machine learning is used to match it, not only its exact phrases. */
    private boolean auto = true;
    /** The contexts that must be active for it to match. */
    private String[] contexts = new String[0];
    private Responses responses = new Responses();
    private int priority;
    /**
     * The webhook and fallback flags default to false; of the flags, only auto starts true.
     */
    private boolean webhookUsed;
    private boolean webhookForSlotFilling;
    private boolean fallbackIntent;
    private Events events = new Events();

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

    public UserSaysList getUserSays() {
        return userSays;
    }

    public void setUserSays(UserSaysList userSays) {
        this.userSays = userSays;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String[] getContexts() {
        return contexts;
    }

    /**
     * The array reference is stored as given, so later changes to the caller's array show through
     * getContexts.
     */
    public void setContexts(String[] contexts) {
        this.contexts = contexts;
    }

    public Responses getResponses() {
        return responses;
    }

    public void setResponses(Responses responses) {
        this.responses = responses;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isWebhookUsed() {
        return webhookUsed;
    }

    public void setWebhookUsed(boolean webhookUsed) {
        this.webhookUsed = webhookUsed;
    }

    public boolean isWebhookForSlotFilling() {
        return webhookForSlotFilling;
    }

    public void setWebhookForSlotFilling(boolean webhookForSlotFilling) {
        this.webhookForSlotFilling = webhookForSlotFilling;
    }

    public boolean isFallbackIntent() {
        return fallbackIntent;
    }

    public void setFallbackIntent(boolean fallbackIntent) {
        this.fallbackIntent = fallbackIntent;
    }

    public Events getEvents() {
        return events;
    }

    /**
     * A null here replaces the empty default, so getEvents can then return null.
     */
    public void setEvents(Events events) {
        this.events = events;
    }
}
