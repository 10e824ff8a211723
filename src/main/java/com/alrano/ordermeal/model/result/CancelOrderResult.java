/*
 * All four fields are strings, so state arrives as text such as "2" rather than as an int and must
 * be compared as text.
 */
package com.alrano.ordermeal.model.result;

public class CancelOrderResult {
	public String state;
	public String cancel;
	public String refund;
	public String payType;
//	{
//	    "state":"[0-5]",//0表示不相关",//1:用户取消成功;//2:不允许取消;//3餐厅取消,退款 //4配送员报告 5无效订单
//	    "cancel":"取消原因",//state==0//2时显示的状态
//	    "refund":"退到充值账户"//state==0//3时显示的状态
//	}
}
