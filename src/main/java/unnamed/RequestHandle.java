package unnamed;

import androidx.lifecycle.LifecycleObserver;

/**
 * A pending request returned by IPayable; callers bind it to a lifecycle
 * (LifecycleBinder.bindObserver) so it can stop when the owner goes away.
 */
public interface RequestHandle extends LifecycleObserver {
}
