package com.fenvolia.assistant.intent;

/**
 * A parameter of an intent: its name, its value (such as "$alias"), its entity type and its prompts.
 */
public class Parameter {
    /**
     * The strings and prompts start empty, not null, and required and list start false.
     */
    private String name = "";
    private String value = "";
    private boolean required;
    /** The entity type, such as "@sys.number". */
    private String dataType = "";
    private boolean list;
    private String[] prompts = new String[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public String[] getPrompts() {
        return prompts;
    }

    /**
     * The array itself is stored, so later changes to it show here.
     */
    public void setPrompts(String[] prompts) {
        this.prompts = prompts;
    }
}
