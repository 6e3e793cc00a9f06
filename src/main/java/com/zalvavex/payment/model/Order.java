/*
 * Holds one order as the payment service reports it: its ids, gross, amount, status, channel,
 * currency, times, description and product. Each field is filled through its own setter. Only the
 * order id, app id and product id can be read back, so code using an Order learns which order and
 * product a result is for from those three. The paid orders in the tests carry one service field
 * for each of these.
 */
package com.zalvavex.payment.model;

import java.math.BigDecimal;

/**
 * An order as the payment service reports it.
 */
public class Order {
	/**
	 * The states the service sends, by name.
	 */
	public enum Status {
		/**
		 * The four states the service can report for an order; the tests' paid orders send "PAID".
		 */
		PENDING, PAID, FAILED, CANCELLED
	}

	private String transId;
	private String orderId;
	/**
	 * BigDecimal keeps a gross such as 19.99 exactly as sent, without binary rounding.
	 */
	private BigDecimal gross;
	/**
	 * The count bought; the tests' paid orders send 1.
	 */
	private int amount;
	private String appId;
	private String uid;
	private Status status;
	private String channel;
	private String currency;
	/**
	 * The tests send created_time and updated_time as seconds since the epoch.
	 */
	private long timestamp;
	private long lastUpdate;
	private String description;
	/**
	 * The product code, such as "A75"; the payment test shows the game choosing order and item
	 * from it.
	 */
	private String productId;

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setGross(BigDecimal gross) {
		this.gross = gross;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
