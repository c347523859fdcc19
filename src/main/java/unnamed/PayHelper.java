package unnamed;

import io.git.zjoker.gj_diary.pay.IPayable;

/**
 * The payment backend of the distribution channel. Only a store channel pays through the store
 * (receipts); this build's normal channel pays by code, and has no store backend: its payable is
 * IPayable.Default, and its order checker finds no unconfirmed order.
 */
public class PayHelper {
    public interface OrderChecker {
        void getPayResult(IPayable.PayResultCallback callback);
    }

    private static final OrderChecker noOrders = callback -> callback.onPayFailed(null, null);

    public static boolean isPayChannel() {
        return ChannelChecker.isChannelValid();
    }

    public static IPayable getPayable() {
        return IPayable.Default;
    }

    public static OrderChecker getOrderChecker() {
        return noOrders;
    }
}
