package com.alrano.ordermeal.model.result;

/**
 * 1 means success and 0 failure.
 */
public class EvaluateOrderResult {
	public int status;

//	{
//		"status" : "1" //0:失败 1:成功
//	}
}
