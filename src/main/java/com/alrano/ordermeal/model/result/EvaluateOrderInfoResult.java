package com.alrano.ordermeal.model.result;

/**
 * Restaurant and order summary shown before an evaluation.
 */
public class EvaluateOrderInfoResult {
	public String name;
	public String image;
	public int price;
	public String finishTm;
	public int supid;
	public int min;
//	{
//		"name": "餐厅名称",
//		"image"： "餐厅图片",
//		"price"： "订单",
//		"finishTm"："送达时间",
//		"supid"： "餐厅id",
//	}
}
