/*
 * Holds pause day counts and two view strings as public fields.
 */
package com.alrano.ordermeal.model;

public class PauseInfo {
	public int pausingdays;
	public String pauseviewstring;
	public String timeviewstring;
	
	public int pausedays;
	public int beforepausedays;
}
