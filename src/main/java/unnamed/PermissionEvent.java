package unnamed;

/**
 * EventBus event: A storage permission the backup needs was granted or refused.
 */
public class PermissionEvent {
}
