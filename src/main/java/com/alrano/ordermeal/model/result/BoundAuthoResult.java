/*
 * Wraps one int flag, read as the note below describes.
 */
package com.alrano.ordermeal.model.result;

public class BoundAuthoResult {
	public int flag;
//	{
//		flag，能否继续绑定操作 1是正确
//	}
}
