/*
 * Declares a callback that receives one value of type T and returns nothing.
 */
package app.scheduler.mobile.core.function;

public interface ValueConsumer<T> {
    void accept(T value);
}
