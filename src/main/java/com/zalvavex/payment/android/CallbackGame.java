package com.zalvavex.payment.android;

import com.zalvavex.payment.model.Order;

/**
 * What the game is told about its orders. Each method returns whether the game took the result.
 */
public abstract class CallbackGame {
	public abstract boolean onSuccess(Order order);

	public abstract boolean onFailed(Order order);

	public abstract boolean onPending(Order order);

	public abstract boolean onCancelled();
}
