package unnamed;

/**
 * EventBus event: The user's VIP state changed.
 */
public class VipEvent {
}
