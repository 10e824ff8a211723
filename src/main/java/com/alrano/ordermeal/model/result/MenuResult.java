/*
 * Menu payload: menu class groups holding MarketMenuItem lists, int codes for prices, ordering and
 * rice, plus sale text and gift fields. There are no methods, and warnFavorite is the only code
 * documented in place.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.MarketMenuInfo;

import java.util.List;

public class MenuResult {
	public int sum;
	public int bRice;
	public int clsid;
	public int typeid;
	public int bOrder;
	public int id;
	public int itemid;
	public List<MarketMenuInfo> menuClassList;
	public int sendbprice;
	public int salebprice;
    public int saleway;
    public int onlinePayWarn;
    public int serviceprice;
	public int warnFavorite;//warnFavorite 0：显示关注  1：显示关注并提示，登录成功关注并单点推送

    public String saleinfo;
    public String giftid;
    public String giftname;
    public int giftnum;
}
