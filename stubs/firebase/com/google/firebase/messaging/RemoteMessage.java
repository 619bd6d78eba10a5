/*
 * Stand-in for the Firebase SDK's RemoteMessage, which is not served in a form this
 * support-library code can use. Only the members the app calls are here.
 */
package com.google.firebase.messaging;

import java.util.Map;

/** One push message: its sender, its data payload and its notification payload. */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * The SDK builds messages from a Bundle; this stub takes sender, data and notification exactly
     * as given.
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification payload: a title and a body, with their localization arguments. */
    public static class Notification {

        private final String title;
        private final String body;
        private final String[] titleLocalizationArgs;
        private final String[] bodyLocalizationArgs;

        /**
         * The SDK builds this internally; the stub lets tests create one.
         */
        public Notification(String title, String body, String[] titleLocalizationArgs, String[] bodyLocalizationArgs) {
            this.title = title;
            this.body = body;
            this.titleLocalizationArgs = titleLocalizationArgs;
            this.bodyLocalizationArgs = bodyLocalizationArgs;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String[] getTitleLocalizationArgs() {
            return titleLocalizationArgs;
        }

        public String[] getBodyLocalizationArgs() {
            return bodyLocalizationArgs;
        }
    }
}
