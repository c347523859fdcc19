package unnamed;

/**
 * The same one-value callback as TagConsumer, under the name some callers use; being a TagConsumer
 * it can be passed wherever one is taken (GJDialog.customize, customizePositiveButton).
 */
public interface Consumer<T> extends TagConsumer<T> {
}
