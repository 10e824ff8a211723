/*
 * One int status where zero means success, unlike CommonResult, where zero means failure.
 */
package com.alrano.ordermeal.model.result;

public class EditAddressResult {
	public int status;
//	{
//		"status" : 0 //0：成功，其他失败
//	}
}
