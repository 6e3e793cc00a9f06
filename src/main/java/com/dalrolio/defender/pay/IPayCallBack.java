package com.dalrolio.defender.pay;

/**
 * Receives the result of each purchase from the payment platform.
 */
public interface IPayCallBack {
	void onPayResult(int purchaseState, int orderid, int providerid, double price,
			int purchasePropNum, int score);
}
