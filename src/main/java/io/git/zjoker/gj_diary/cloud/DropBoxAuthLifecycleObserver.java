/*
 * Lifecycle observer whose ON_RESUME handler has an empty body, so it holds no state and takes no
 * action.
 */
package io.git.zjoker.gj_diary.cloud;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class DropBoxAuthLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }
}
