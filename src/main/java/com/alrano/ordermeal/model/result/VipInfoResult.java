package com.alrano.ordermeal.model.result;

/**
 * Flag 0 means success; on failure msg gives the reason.
 */
public class VipInfoResult {
	public int flag;
	public String msg;
	public String expiredate;
//	{
//		flag :0 成功 1失败
//		msg : 失败原因
//		expiredate：到期时间
//	}
}
