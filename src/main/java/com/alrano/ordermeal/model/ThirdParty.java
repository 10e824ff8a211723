/*
 * Three constants, each mapped to a fixed lowercase string through its value field.
 */
package com.alrano.ordermeal.model;

public enum ThirdParty {
	QQ("qq"), SINA("sina"),W_CHAT("weixin");
    public String value;
    ThirdParty(String value){
    	this.value = value;
    }
}
