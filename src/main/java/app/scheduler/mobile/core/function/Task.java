/*
 * Declares a callback that takes no argument and returns nothing.
 */
package app.scheduler.mobile.core.function;

public interface Task {
    void run();
}
