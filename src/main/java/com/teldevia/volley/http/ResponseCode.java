/*
 * Holds the status value a reply must carry to count as success.
 */
package com.teldevia.volley.http;

public class ResponseCode {
	/**
	 * 操作成功
	 */
	public static final int SUCESS = 1;
	
}
