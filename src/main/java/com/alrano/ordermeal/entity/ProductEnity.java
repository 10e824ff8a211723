/*
 * Holds an id and orderNum; getConut and setConut read and write orderNum itself.
 */
package com.alrano.ordermeal.entity;

public class ProductEnity {
	public Integer id;
	public int orderNum;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getConut() {
		return orderNum;
	}

	public void setConut(int orderNum) {
		this.orderNum = orderNum;
	}
}
