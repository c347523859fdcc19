package unnamed;

/**
 * EventBus event: The reminder list changed.
 */
public class RemainderChangedEvent {
}
