/*
 * A named subtype of Application.ActivityLifecycleCallbacks that declares no members of its own.
 */
package io.git.zjoker.gj_diary.utils;

import android.app.Application;

public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
}
