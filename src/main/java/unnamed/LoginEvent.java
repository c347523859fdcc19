package unnamed;

/**
 * EventBus event: The signed-in user changed (login or logout).
 */
public class LoginEvent {
}
