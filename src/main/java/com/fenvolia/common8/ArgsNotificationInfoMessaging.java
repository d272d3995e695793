package com.fenvolia.common8;

import android.app.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation a messaging-style notification shows.
 */
public class ArgsNotificationInfoMessaging {
    public static class Message {
        public Notification.MessagingStyle.Message message;

        public Message(Notification.MessagingStyle.Message message) {
            this.message = message;
        }
    }

    public final boolean useHtml;
    public List<Message> messages = new ArrayList<>();
    public String myName;
    public String myIcon;
    public boolean isGroupConversation;

    public ArgsNotificationInfoMessaging(boolean useHtml) {
        this.useHtml = useHtml;
    }
}
