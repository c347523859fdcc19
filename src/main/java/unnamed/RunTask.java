package unnamed;

/**
 * A unit of work with no argument or result, run without checked exceptions; it is the
 * existing app.scheduler.mobile.core.function.Task under the name its callers import.
 */
public interface RunTask extends app.scheduler.mobile.core.function.Task {
}
