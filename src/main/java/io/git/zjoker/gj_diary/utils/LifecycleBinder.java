/*
 * Ties observers, RxJava Disposables and Handlers to a LifecycleOwner so they are cleaned up on
 * ON_DESTROY. Every binding goes through one bindObserver, which adds the observer on the main
 * thread directly or posts the add through ViewUtils.handler. LifecycleObserverWithoutStiky and
 * the typed bindObserver overload work together to suppress the catch-up events that a Lifecycle
 * replays when an observer joins late. They do this by setting the flag before the add and
 * clearing it afterwards.
 */
package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.Disposable;

public class LifecycleBinder {

    /**
     * A null owner or observer makes this a no-op; off the main thread the add is deferred, so the
     * observer is not attached yet when this returns.
     */
    public static <T extends LifecycleObserver> void bindObserver(@NonNull LifecycleOwner owner, T observer) {
        if (owner == null) {
            return;
        }
        if (observer != null) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                owner.getLifecycle().addObserver(observer);
            } else {
                ViewUtils.handler.post(() -> owner.getLifecycle().addObserver(observer));
            }
        }
    }

    /**
     * Returns the same Disposable so it can be wrapped inline; it is disposed when the owner
     * reaches ON_DESTROY.
     */
    public static Disposable bindRxJava(@NonNull LifecycleOwner owner, Disposable disposable) {
        if (disposable != null) {
            bindObserver(owner, RxJavaLifecycleObserver.of(disposable));
        }

        return disposable;
    }

    /**
     * On ON_DESTROY every pending callback and message of this handler is removed.
     */
    public static Handler bindHandler(@NonNull LifecycleOwner owner, Handler handler) {
        if (handler != null) {
            bindObserver(owner, HandlerLifecycleObserver.of(handler));
        }

        return handler;
    }

    /**
     * A Context that is not a LifecycleOwner binds nothing and gets the observer back unchanged.
     * Because T is a LifecycleObserverWithoutStiky, the call below resolves to the typed overload,
     * which suppresses replayed events.
     */
    public static <T extends LifecycleObserverWithoutStiky> T bindSticky(@NonNull Context owner, T observer) {
        if (owner == null) {
            return observer;
        }
        if (observer != null && owner instanceof LifecycleOwner) {
            bindObserver((LifecycleOwner) owner, observer);
        }

        return observer;
    }

    /**
     * Example: the owner is already RESUMED, so addObserver replays onCreate, onStart and
     * onResume; with the flag set, none reach the *Event hooks, and a later onPause does. Off the
     * main thread the whole set, add and clear sequence is posted to the main thread, so the
     * suppression still applies there.
     */
    public static <T extends LifecycleObserverWithoutStiky> T bindObserver(@NonNull LifecycleOwner owner, T observer) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            ViewUtils.handler.post(() -> bindObserver(owner, observer));
            return observer;
        }
        if (observer != null) {
            observer.setSticky(true);
        }
        bindObserver(owner, (LifecycleObserver) observer);
        if (observer != null) {
            observer.setSticky(false);
        }
        return observer;
    }

    /**
     * The lifecycle methods are final and filter through the flag; subclasses override the *Event
     * hooks instead.
     */
    public static abstract class LifecycleObserverWithoutStiky implements DefaultLifecycleObserver {

        /**
         * While true every lifecycle callback is dropped: set during the synchronous add in the
         * typed bindObserver overload, and left set by an observer that wants no more events.
         */
        private boolean ignoreEvents;

        public final void setSticky(boolean ignoreEvents) {
            this.ignoreEvents = ignoreEvents;
        }

        @CallSuper
        @Override
        public final void onCreate(@NonNull LifecycleOwner owner) {
            if (ignoreEvents) return;
            onCreateEvent(owner);
        }

        public void onCreateEvent(@NonNull LifecycleOwner owner) {

        }

        @CallSuper
        @Override
        public final void onDestroy(@NonNull LifecycleOwner owner) {
            if (ignoreEvents) return;
            onDestroyEvent(owner);
        }

        public void onDestroyEvent(@NonNull LifecycleOwner owner) {
        }

        @CallSuper
        @Override
        public final void onPause(@NonNull LifecycleOwner owner) {
            if (ignoreEvents) return;
            onPauseEvent(owner);
        }

        public void onPauseEvent(@NonNull LifecycleOwner owner) {
        }

        @CallSuper
        @Override
        public final void onResume(@NonNull LifecycleOwner owner) {

            if (ignoreEvents) return;
            onResumeEvent(owner);
        }

        public void onResumeEvent(@NonNull LifecycleOwner owner) {
        }

        @CallSuper
        @Override
        public final void onStart(@NonNull LifecycleOwner owner) {
            if (ignoreEvents) return;
            onStartEvent(owner);
        }

        public void onStartEvent(@NonNull LifecycleOwner owner) {
        }

        @CallSuper
        @Override
        public final void onStop(@NonNull LifecycleOwner owner) {
            if (ignoreEvents) return;
            onStopEvent(owner);
        }

        public void onStopEvent(@NonNull LifecycleOwner owner) {
        }
    }

    public static class RxJavaLifecycleObserver implements LifecycleObserver {
        private Disposable disposable;

        public RxJavaLifecycleObserver(Disposable disposable) {
            this.disposable = disposable;
        }

        public static RxJavaLifecycleObserver of(Disposable disposable) {
            return new RxJavaLifecycleObserver(disposable);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // The isDisposed check skips a Disposable that was already disposed elsewhere.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public static class HandlerLifecycleObserver implements LifecycleObserver {
        private Handler handler;

        public HandlerLifecycleObserver(Handler handler) {
            this.handler = handler;
        }

        public static HandlerLifecycleObserver of(Handler handler) {
            return new HandlerLifecycleObserver(handler);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(@NonNull LifecycleOwner owner) {
            if (handler != null) {
                // A null token removes all callbacks and messages, not just one kind.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
