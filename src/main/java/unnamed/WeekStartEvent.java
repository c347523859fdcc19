package unnamed;

/**
 * EventBus event: The first day of the week setting changed.
 */
public class WeekStartEvent {
}
