/*
 * Subscribes a LifecycleOwner to the default EventBus and binds an observer that unsubscribes it
 * when the owner reaches ON_DESTROY, tying the subscription to the owner's lifecycle.
 */
package io.git.zjoker.gj_diary.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusLifecycle {

    public static void register(LifecycleOwner lifecycleOwner) {
        // Returning early for an owner that is already registered avoids EventBus rejecting a
        // duplicate subscriber and avoids binding a second observer.
        if (EventBus.getDefault().isRegistered(lifecycleOwner)) {
            return;
        }

        EventBus.getDefault().register(lifecycleOwner);
        LifecycleBinder.bindObserver(lifecycleOwner, new EventBusLifeObserver());
    }

    private static class EventBusLifeObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner lifecycleOwner) {
            EventBus.getDefault().unregister(lifecycleOwner);
        }
    }
}
