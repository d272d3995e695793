/*
 * Base class for list items keyed by a string id, which is lazily set to a random UUID unless a
 * subclass overrides autoGenerateId; that id drives adapter identity, equality and hashing, and
 * the item serializes to JSON through the shared Gson instance.
 */
package com.fenvolia.common.entities;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.control.ArrayListAdapterControl;

import java.util.ArrayList;
import java.util.UUID;

public abstract class ArrayListAdapterItem<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> {
    /**
     * Transient, so Gson leaves this control reference out of the JSON.
     */
    transient private TControl control;
    @SerializedName("id")
    protected String id;
    @SerializedName("name")
    private String name;

    public Object getAdapterItemId() {
        return getId();
    }

    public TControl getControl() {
        return control;
    }

    public void setControl(TControl control) {
        this.control = control;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        // The id is generated once and stored, so later calls, equals and hashCode all see the
        // same value.
        if (this.id == null && autoGenerateId())
            this.id = UUID.randomUUID().toString();
        return this.id;
    }

    protected boolean autoGenerateId() {
        return true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String toJson(){
        return UtilGson.getGson().toJson(getObjectForJson());
    }

    /**
     * Subclasses can override this to serialize an object other than the item itself.
     */
    @NonNull
    protected Object getObjectForJson() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ArrayListAdapterItem))
            return false;
        ArrayListAdapterItem other = (ArrayListAdapterItem) obj;
        // Only ids are compared, so items of different subclasses with equal ids count as equal.
        return other.getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
