package com.fenvolia.systemicons;

import icons.IconResource;

/**
 * An icon of the platform's own drawables.
 */
public class SystemIcon extends IconResource {
    public SystemIcon(int resourceId, String name) {
        super(resourceId, name);
    }
}
