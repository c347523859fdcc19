package unnamed;

/**
 * EventBus event: The lunar calendar display was switched on or off.
 */
public class LunarSwitchEvent {
}
