package unnamed;

/**
 * Callback a payment backend answers a data request through (IPayable.getVipTypes); no backend in
 * this build delivers data, so it has no members yet.
 */
public interface DataCallback<T> {
}
