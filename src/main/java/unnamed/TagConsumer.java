package unnamed;

/**
 * Receives one value: the result a dialog, loader or background job hands back to its caller.
 */
public interface TagConsumer<T> {
    void accept(T t);
}
