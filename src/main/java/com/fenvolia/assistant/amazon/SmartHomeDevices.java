/*
 * Abstract list of smart home devices with lookup by endpoint id.
 */
package com.fenvolia.assistant.amazon;

import java.util.ArrayList;
import java.util.Collection;

public abstract class SmartHomeDevices extends ArrayList<SmartHomeDevice> {

    public SmartHomeDevices() {
        super();
    }

    public SmartHomeDevices(int capacity) {
        super(capacity);
    }

    public SmartHomeDevices(Collection<? extends SmartHomeDevice> c) {
        super(c);
    }

    /**
     * Returns the first device whose endpoint id equals the argument, or null. The argument must
     * not be null and is not normalized, so it has to be in the form setEndpointId stores.
     */
    public SmartHomeDevice get(String endpointId) {
        for (SmartHomeDevice smartHomeDevice : this) {
            if (endpointId.equals(smartHomeDevice.getEndpointId()))
                return smartHomeDevice;
        }
        return null;
    }
}
