/*
 * Declares payment operations: fetching VIP types, starting a payment for an order, follow-up work
 * after success, checking unfinished orders and releasing resources. Results reach the caller
 * through callbacks, and several calls return a RequestHandle.
 */
package io.git.zjoker.gj_diary.pay;

import android.app.Activity;

import io.git.zjoker.gj_diary.pay.bean.Vip;
import io.git.zjoker.gj_diary.pay.bean.VipType;

import java.util.List;

import unnamed.DataCallback;
import unnamed.RequestHandle;

public interface IPayable
{
	/**
	 * 拉取vip类型列表
	 */
	RequestHandle getVipTypes(DataCallback<List<VipType>> callback);

	/**
	 * 发起支付
	 *
	 * @param vip 类型
	 */
	RequestHandle pay(Activity activity, Object orderId,Vip vip, IPayable.PayResultCallback callback);

	void release();

	/**
	 * Both methods receive the order ID as a String, although pay accepts it as an Object.
	 */
	interface PayResultCallback
	{
		void onPaySucceed(String orderId);

		void onPayFailed(String orderId, String errMsg);
	}

	/**
	 * 支付成功后执行
	 */
	RequestHandle afterPaySucceed(String orderId);

	void checkUnFinishOrder(PayResultCallback callback);

	/**
	 * A do-nothing implementation. The methods that return a RequestHandle return null,
	 * getVipTypes by way of PayableDefaults, and no callback is ever invoked.
	 */
	IPayable Default = new IPayable() {
		@Override
		public RequestHandle afterPaySucceed(String orderId) {
			return null;
		}

		@Override
		public void checkUnFinishOrder(PayResultCallback callback) {
		}

		@Override
		public RequestHandle getVipTypes(DataCallback<List<VipType>> callback) {
			return PayableDefaults.$default$getVipTypes(this, callback);
		}

		@Override
		public RequestHandle pay(Activity activity, Object orderId, Vip vip, PayResultCallback callback) {
			return null;
		}

		@Override
		public void release() {
		}
	};

	/**
	 * Receives a signature string; no method of this interface takes this callback.
	 */
	interface SignOnServerCallback {
		void onSignResult(String signStr);
	}
}
