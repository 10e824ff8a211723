/*
 * Single int flag, where one is the documented non-failure value.
 */
package com.alrano.ordermeal.model.result;

public class CommonResult {
	public int flag;
//	{
//		“flag”:1,//0 失败
//	}
}
