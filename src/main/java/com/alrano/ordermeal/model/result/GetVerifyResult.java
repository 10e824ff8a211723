/*
 * Holds a flag plus content and msg strings, where flag 3 is set apart from plain failure.
 */
package com.alrano.ordermeal.model.result;

public class GetVerifyResult {
	public int flag;
    public String content;
    public String msg;
//	{
//		"flag":1,	//flag，1：成功，3：验证码次数多次，其他都是失败，
//		"content":"使用vip免“外送费”+折扣",
//	}
}
