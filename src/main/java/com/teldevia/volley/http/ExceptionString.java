/*
 * Holds fixed Chinese user-facing texts for network, I/O, socket, timeout, scheduling and unknown
 * failures as public constants; the socket text reads "network too slow".
 */
package com.teldevia.volley.http;

public class ExceptionString {
	/**
	 * 网络异常
	 */
	public static final String NETWORK_ERROR_MSG="网络异常，请检测网络后重试!";

	/**
	 * 网络不可用
	 */
	public static final String NETWORK_UNAVAILABLE_MSG="网络不可用";
	/**
	 * 网络IO异常
	 */
	public static final String NETWORK_IO_EXCEPTION_MSG="网络IO异常";

	/**
	 * 网络Socket异常
	 */
	public static final String NETWORK_SOCKET_EXCEPTION_MSG="网络速度过慢";
	
	/**
	 * 网络连接超时
	 */
	public static final String NETWORK_CONNECTION_EXCEPTION_MSG="网络连接超时";
	
	/**
	 * 客户端网络请求调度错误
	 */
	public static final String NETWORK_SCHEDULE_ERROR_MSG="客户端网络请求调度错误";
	
	/**
	 * 返回未知错误
	 */
	public static final String NETWORK_UNKNOWN_ERROR_MSG="系统错误";
	
	
	
}
