package com.alrano.ordermeal.model.result;

/**
 * fee only has meaning when status is 2.
 */
public class VipVerifyResult {
	public int status;
	public int fee;
//	{
//	    "status":1 //1:订单可用vip券 2:vip优惠订单免果盘费 3(补贴则使用)vip
//	    "fee":xx//status==2()时为果盘费
// }
}
