package com.alrano.ordermeal.model.result;

public class OrderPayPriceResult {
	/**
	 * Default -1 means no price has been received yet.
	 */
	public int price = -1;//当前所需支付价格
	public int second = 0;//还可以取消的 时间
	public int cancel = 0;//是否可以取消
}
