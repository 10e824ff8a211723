/*
 * One int status, with the note naming the values 1 and 100.
 */
package com.alrano.ordermeal.model.result;

public class RemindOrderResult {
	public int status;
//	{
//	    "status":0//1:餐厅确认送餐,请耐心等待 //100:订单超时有积分系统处理
//	}

}
