/*
 * Tracks whether any of the app's activities, apart from PushActivity, is started, and reports
 * foreground and background changes to a single listener. One callbacks object keeps a count of
 * started activities. The count moves from 0 to 1 on start and back to 0 on stop, and those two
 * moments update the static isForeground flag and notify the listener. register must be called
 * once with the Application before anything is tracked.
 */
package io.git.zjoker.gj_diary.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker {
    /**
     * Static, so it is shared with PushActivity, which reads it to decide whether the app is in
     * the background.
     */
    public static boolean isForeground = false;
    private ForegroundListener listener;

    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts started activities that are not PushActivity; it stays consistent only because
        // the same activities are skipped in both start and stop.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // PushActivity is excluded so that tapping a push, which briefly starts it, never
            // counts as the app coming to the foreground.
            if (activity instanceof PushActivity) {
                return;
            }
            startedCount++;
            // Only the first start changes state; with two activities started, the count goes 0 to
            // 1 (foreground is reported) and then 1 to 2 (nothing happens).
            if (startedCount == 1) {
                isForeground = true;
                if (listener != null) {
                    listener.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity instanceof PushActivity) {
                return;
            }
            startedCount--;
            // The last stop, when the count reaches 0, marks the app as background; stops while
            // other activities are still started only lower the count.
            if (startedCount == 0) {
                isForeground = false;
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Stores the listener before adding the callbacks so the first event already sees it; calling
     * this again replaces the listener.
     */
    public void register(Application app, ForegroundListener listener) {
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(callbacks);
    }


    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }
}
