/*
 * Stand-in for the JPush SDK's NotificationMessage: the notification a push brought.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;

    @Override
    public String toString() {
        return notificationTitle + ": " + notificationContent;
    }
}
