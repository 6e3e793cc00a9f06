package com.dalrolio.defender;

import com.dalrolio.defender.pay.IPayCallBack;

/**
 * Hands each pay result of the platform to Payment.purchaseCallback.
 */
public class ElexPayCallBack implements IPayCallBack {
	@Override
	public void onPayResult(int purchaseState, int orderid, int providerid, double price,
			int purchasePropNum, int score) {
		Payment.purchaseCallback(purchaseState, orderid, providerid, price, purchasePropNum, score);
	}
}
