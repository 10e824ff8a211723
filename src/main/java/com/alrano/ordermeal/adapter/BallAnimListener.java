/*
 * Single-method callback that receives a start location, a step and an id.
 */
package com.alrano.ordermeal.adapter;

public interface BallAnimListener {
	
	void start(int startLoc,int step,int commoId);

}
