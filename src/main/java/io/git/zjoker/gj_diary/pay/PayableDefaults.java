/*
 * Static fallbacks for IPayable methods, each taking the instance as _this: the RequestHandle ones
 * return null, the void ones do nothing, and none calls its callback.
 */
package io.git.zjoker.gj_diary.pay;

import unnamed.DataCallback;
import unnamed.RequestHandle;

public final class PayableDefaults
{
	/**
	 * The callback parameter is a raw DataCallback, so any element type is accepted.
	 */
	public static RequestHandle $default$getVipTypes(IPayable _this, DataCallback callback) {
		return null;
	}

	public static void $default$checkUnFinishOrder(IPayable _this, IPayable.PayResultCallback callback) {
	}

	public static RequestHandle $default$afterPaySucceed(IPayable _this, String orderId) {
		return null;
	}

	public static void $default$release(IPayable _this) {
	}
}
