/*
 * One entry of MoniToringEntity's status list: an int status plus statuscn and limit strings, held
 * in public fields that the accessors also read and write.
 */
package com.alrano.ordermeal.entity;

public class MoniToringStateEntity {
	
	public String limit;
	public String statuscn;
	public int status;
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public String getStatuscn() {
		return statuscn;
	}
	public void setStatuscn(String statuscn) {
		this.statuscn = statuscn;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
