package com.alrano.ordermeal.entity;

/**
 * Order reminder row (OrderReminderDao): when the order was last reminded ("yyyy-MM-dd HH:mm:ss")
 * and how many times.
 */
public class OrderReminder {
	private String orderId;
	/**
	 * Kept as text, so parse it with the exact pattern before comparing two reminders.
	 */
	private String time;
	/**
	 * A new reminder starts at 0.
	 */
	private int count;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
