/*
 * Abstract base for one capability entry of a smart home device, holding its interface type,
 * version, reporting flag and Properties. Subclasses decide how the interface value is stored.
 * init sets that value to the given name prefixed with "Alexa.", attaches Properties built from
 * the property names and then adjusts the version. Setters return this so init can chain them.
 */
package com.fenvolia.assistant.amazon;

import java.io.Serializable;

public abstract class SmartHomeCapability implements Serializable{
    private String type = "AlexaInterface";
    private String version="3";
    private boolean proactivelyReported = true;
    private Properties properties;

    public abstract String getInterfaceValue();
    protected abstract SmartHomeCapability setInterfaceValue(String value);

    /**
     * Creates an empty Properties on first access so callers never get null; in that case its
     * supported list stays null.
     */
    public Properties getProperties() {
        if (properties == null)
            properties = new Properties();
        return properties;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Leaves the interface value and properties unset until init is called.
     */
    public SmartHomeCapability() {

    }

    public SmartHomeCapability(String typeWithAlexaDotInfrontOfIt, String... properties) {
        init(typeWithAlexaDotInfrontOfIt, properties);
    }

    /**
     * Example: init("PowerController", "powerState") gives the interface value
     * "Alexa.PowerController" with one supported property. The chain continues on whatever
     * instance the subclass's setInterfaceValue returns.
     */
    public SmartHomeCapability init(String typeWithAlexaDotInfrontOfIt, String... properties) {
        return setInterfaceValue("Alexa." + typeWithAlexaDotInfrontOfIt)
                .setProperties(Properties.get(properties))
                .setVersionDependingOnOtherStuff();
    }

    /**
     * Only subclasses that return true from isEntertainmentCapability get version "1.0"; others
     * keep their current version, "3" by default.
     */
    private SmartHomeCapability setVersionDependingOnOtherStuff() {
        if (isEntertainmentCapability())
                setVersion("1.0");
        return this;
    }

    protected boolean isEntertainmentCapability() {
        return false;
    }

    public boolean isProactivelyReported() {
        return proactivelyReported;
    }

    public SmartHomeCapability setProactivelyReported(boolean proactivelyReported) {
        this.proactivelyReported = proactivelyReported;
        return this;
    }

    public SmartHomeCapability setProperties(Properties properties) {
        this.properties = properties;
        return this;
    }

    public SmartHomeCapability setType(String type) {
        this.type = type;
        return this;
    }

    public SmartHomeCapability setVersion(String version) {
        this.version = version;
        return this;
    }
}
