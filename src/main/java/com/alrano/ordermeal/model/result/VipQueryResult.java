package com.alrano.ordermeal.model.result;

/**
 * viptm is a string; values above 9999 mean a pre-order.
 */
public class VipQueryResult {
	public int flag;
	public String viptm;
//	{
//		"flag": 0  //0 不是vip 1 不是0 第一次进应用显示提示 ，2过期
//		"viptm":xx 超过9999是预下单 120是120分钟，60是1小时
//	}
}
