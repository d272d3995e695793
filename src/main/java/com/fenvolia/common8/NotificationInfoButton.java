package com.fenvolia.common8;

import android.app.PendingIntent;
import android.content.Intent;

import icons.IconResource;

/**
 * A button of a notification: its label and icon, and the intent (or pending intent) it sends.
 */
public class NotificationInfoButton {
    private final String label;
    private final Intent action;
    private NotificationInfo.NotificationInfoActionType intentType = NotificationInfo.NotificationInfoActionType.Service;
    private PendingIntent pending;
    private IconResource icon;
    private String iconSource;
    private boolean unlockScreen;

    public NotificationInfoButton(String label, Intent action) {
        this.label = label;
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public Intent getAction() {
        return action;
    }

    public NotificationInfo.NotificationInfoActionType getIntentType() {
        return intentType;
    }

    public NotificationInfoButton setIntentType(NotificationInfo.NotificationInfoActionType intentType) {
        this.intentType = intentType;
        return this;
    }

    public PendingIntent getPending() {
        return pending;
    }

    public NotificationInfoButton setPending(PendingIntent pending) {
        this.pending = pending;
        return this;
    }

    public IconResource getIcon() {
        return icon;
    }

    public NotificationInfoButton setIcon(IconResource icon) {
        this.icon = icon;
        return this;
    }

    public String getIconSource() {
        return iconSource;
    }

    public NotificationInfoButton setIconSource(String iconSource) {
        this.iconSource = iconSource;
        return this;
    }

    public boolean isUnlockScreen() {
        return unlockScreen;
    }

    public NotificationInfoButton setUnlockScreen(boolean unlockScreen) {
        this.unlockScreen = unlockScreen;
        return this;
    }
}
