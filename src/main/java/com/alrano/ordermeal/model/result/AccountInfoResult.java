/*
 * Account snapshot with balance, contact phone, address and red item lists, last address id, and
 * int vip and first-order markers.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.RedItem;

import java.util.List;

public class AccountInfoResult {
	public int balance;
	public String conphone;
	public List<AddressItem> infolist;
	public List<RedItem> redlist;
	public int  lastAddressId;   
	public int isvip;
	public int bFirstOrder;
    public String vipexpires;
}
