package com.fenvolia.common8;

/**
 * Arguments of a notification extender. className keeps the concrete class in the stored JSON,
 * so ArgsExtenderDeserializer can read the arguments back as that class.
 */
public abstract class ArgsNotificationInfoExtender {
    private final String className = getClass().getName();

    public String getClassName() {
        return className;
    }

    public abstract NotificationHandler getExtender(NotificationInfo notificationInfo);
}
