/*
 * An int flag and price with a msg string, where flag zero is the vip case.
 */
package com.alrano.ordermeal.model.result;

public class VerifyDiscountResult {
	public int flag;
    public int price;
    public String msg;
//	{
//		"flag":1,//flag，0：使用vip免退款券,1：不是vip,2,已经关闭，过期
//		"msg":"vip"
//	}
}
