/*
 * An int flag, where zero means success, and a message string.
 */
package com.alrano.ordermeal.model.result;

public class VipActivateResult {
	public int flag;
	public String msg;
//	{
//		"flag":"0",//0 成功，其他失败
//		"msg":"点我消息",
//	}
}
