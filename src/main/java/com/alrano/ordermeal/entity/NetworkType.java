package com.alrano.ordermeal.entity;

/**
 * Networks an update download may use (AppUtil.updateApp); All allows any network.
 */
public enum NetworkType {
	/**
	 * This is the only constant, so every update download passes All.
	 */
	All
}
