/*
 * Abstract description of one smart home endpoint: its id, friendly name, description,
 * manufacturer, version and display categories. Setting a non-null endpoint id rewrites it to
 * letters, digits and underscores and fills in a default description if none is set. A description
 * set before the id therefore survives, and one set after the id replaces the default. Equality
 * and hashing depend only on the endpoint id.
 */
package com.fenvolia.assistant.amazon;

import com.fenvolia.assistant.Util;

import java.io.Serializable;

public abstract class SmartHomeDevice implements Serializable {

    private String friendlyName;

    public SmartHomeDevice setManufacturerName(String manufacturerName) {
        return this;
    }

    private String description;

    private String version = "1.0";
    /**
     * Defaults to the single category OTHER. setDisplayCategory(null) sets it to null, which
     * getDisplayCategories then turns into an empty array.
     */
    private String[] displayCategories = new String[]{"OTHER"};

    public String getEndpointId() {
        return endpointId;
    }

    private String endpointId;

    public SmartHomeDevice setDescription(CharSequence description) {
        if (description == null) {
            this.description = null;
        } else {
            this.description = description.toString();
        }
        return this;
    }

    /**
     * Keeps any non-empty description; only null or "" is replaced by the fixed default text.
     */
    public void setDescriptionIfEmpty() {
        if (Util.isNotEmpty(description))
            return;
        description = "AutoVoice Virtual Smart Home Device";
    }

    /**
     * A null id clears the field and skips both normalizing and the description default.
     * Otherwise, e.g., "living room.lamp" is stored as "living_room_lamp".
     */
    public SmartHomeDevice setEndpointId(CharSequence endpointId) {
        if (endpointId == null) {
            this.endpointId = null;
            return this;
        }
        this.endpointId = endpointId.toString();
        fixEndpointID();
        setDescriptionIfEmpty();
        return this;
    }

    public void fixEndpointID() {
        if (endpointId == null)
            return;
        endpointId = fixEndpointID(endpointId);
    }


    /**
     * Replaces each character outside ASCII letters and digits with one underscore, so ids such as
     * "a-b" and "a.b" both become "a_b".
     */
    public static String fixEndpointID(String id) {
        if (id == null)
            return id;
        return id.replaceAll("[^a-zA-Z0-9]", "_");
    }

    public SmartHomeDevice setVersion(String version) {
        return this;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String[] getDisplayCategories() {
        if(displayCategories==null)
        {
            displayCategories = new String[0];
        }
        return displayCategories;
    }

    public void setDisplayCategories(String[] displayCategories) {
        this.displayCategories = displayCategories;
    }

    public void setDisplayCategory(String displayCategory) {
        this.displayCategories = displayCategory==null?null:new String[]{displayCategory};
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    private String manufacturerName = "AutoVoice";

    /**
     * Stores the text of any CharSequence, such as a StringBuilder, as a String; null clears the
     * name.
     */
    public SmartHomeDevice setFriendlyName(CharSequence friendlyName) {
        if (friendlyName == null) {
            this.friendlyName = null;
        } else {
            this.friendlyName = friendlyName.toString();
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof SmartHomeDevice)) {
            return false;
        } else {
            SmartHomeDevice other = (SmartHomeDevice) obj;
            // Two devices without an endpointId are equal; one without it equals no device with one.
            return java.util.Objects.equals(other.getEndpointId(), getEndpointId());
        }
    }

    @Override
    public int hashCode() {
        return getEndpointId().hashCode();
    }

}
