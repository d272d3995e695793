/*
 * Wraps a smart-home directive and builds a typed payload from it. The payload class is chosen by
 * reflection from the header's namespace and name. getPayloadImplementation calls the instance
 * getPayloadClass, which passes the header fields to the static resolver. The resolved class then
 * receives the raw payload through a Gson JSON round trip. Every getter reaches through the
 * directive, so a directive must be set before any of them is called.
 */
package com.fenvolia.assistant.amazon.control;

import com.google.gson.Gson;

public class ControlRequest {

    // Resolves e.g. "<package>.<namespace without Alexa./controller>.<name><postfix>"
    public static Class getPayloadClass(String namespace, String name, String packageImplementations, String payloadPostfix) {
        try {
            // Example with namespace "Alexa.PowerController", name "TurnOn", package "p" and
            // postfix "Request": removing "Alexa." gives "PowerController", lowercasing gives
            // "powercontroller", removing "controller" gives "power", and the result is
            // "p.power.TurnOnRequest". The lowercasing must run first, or "Controller" would not
            // match.
            return Class.forName(packageImplementations + "." + namespace.replace("Alexa.", "").toLowerCase().replace("controller", "") + "." + name + payloadPostfix);
        } catch (ClassNotFoundException e) {
            // A missing class is only printed and then falls through to the null return, so every
            // caller has to check for null.
            e.printStackTrace();
        }
        return null;
    }

    private Directive directive;

    public String getApplianceId() {
        return getDirective().getEndpoint().getEndpointId();
    }

    public Directive getDirective() {
        return directive;
    }

    public void setDirective(Directive directive) {
        this.directive = directive;
    }

    public Endpoint getEndpoint() {
        return getDirective().getEndpoint();
    }

    public HeaderSmartHome getHeader() {
        return getDirective().getHeader();
    }

    public Class getPayloadClass(String packageImplementations, String payloadPostfix) {
        HeaderSmartHome header = getDirective().getHeader();
        String namespace = header.getNamespace();
        String name = header.getName();
        return getPayloadClass(namespace, name, packageImplementations, payloadPostfix);
    }

    public ControlRequestPayload getPayloadImplementation(String packageImplementations, String payloadPostfix) {

        Class payloadClass = getPayloadClass(packageImplementations, payloadPostfix);
        if (payloadClass == null) return null;
        Gson gson = new Gson();
        // The payload is written to JSON and read back as payloadClass, so the cast holds only
        // when the resolved class extends ControlRequestPayload.
        return (ControlRequestPayload) gson.fromJson(gson.toJson(getDirective().getPayload()), payloadClass);
    }

    public String getToken() {
        return getDirective().getEndpoint().getScope().getToken();
    }
}
