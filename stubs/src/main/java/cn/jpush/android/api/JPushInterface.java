/*
 * Stand-in for the JPush SDK's JPushInterface (the push service cannot be had here): it keeps the
 * push state on this device and never receives messages from a server.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped = true;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setChannel(Context context, String name) {
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** No server registers this device, so there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
