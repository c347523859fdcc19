/*
 * Static hooks, one for each activity lifecycle step from creation through start, resume, pause
 * and stop to saving instance state, each receiving an ActivityLifecycleListener with the Activity
 * concerned and, where the step has one, its Bundle; the final class keeps no state of its own.
 */
package io.git.zjoker.gj_diary.utils;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLifecycleDispatcher {

    public static void dispatchActivityCreated(ActivityLifecycleListener listener,
                                               Activity activity, Bundle savedInstanceState) {
    }

    public static void dispatchActivityStarted(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void dispatchActivityResumed(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void dispatchActivityPaused(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void dispatchActivityStopped(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void dispatchActivitySaveInstanceState(ActivityLifecycleListener listener,
                                                       Activity activity, Bundle outState) {
    }
}
