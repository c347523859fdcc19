package unnamed;

/**
 * EventBus event: Cached user data must be reloaded (posted after login and logout).
 */
public class ResetCacheTask {
}
