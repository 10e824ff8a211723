package com.alrano.ordermeal.model.result;

/**
 * Status 0 means the order timed out and was closed.
 */
public class OrderIsCloseResult {
	public int status;
	public int isVip;
//	{
//		status:  0超时关闭订单 1未超时未关闭订单
//	}
}
