/*
 * Result codes: GetAccessTokenResult starts at ERR_OTHER and then sets ERR_OK or ERR_JSON.
 */
package com.alrano.ordermeal.entity;

public enum LocalRetCode {
	ERR_OK,
	ERR_HTTP,
	ERR_JSON,
	ERR_OTHER
}
