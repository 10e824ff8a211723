/*
 * Bundles a login payload: user identity and balance, two banner lists, update fields, addresses,
 * red items, pause info, vip state, per-city prices, and order-stop fields. It holds data only.
 * Note the mixed types: force and isInReview are strings, while update, reserve and bStopOrder are
 * ints.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.BannerItem;
import com.alrano.ordermeal.model.CityPrice;
import com.alrano.ordermeal.model.PauseInfo;
import com.alrano.ordermeal.model.RedItem;

import java.util.ArrayList;
import java.util.List;

public class LoginResult {
	public String conphone;
	public String userid;
	public int balance;
	public String nick;
	public String head;
	public int status;
	public String account;
	public String url;
	public List<BannerItem> cityBannerlist;
	public List<BannerItem> bannerlist;
	public int index;
	public int sum;
	public String updatemsg;
	public int update;
	public String force;
	public String updateVersion;
	public List<AddressItem> infolist;
    public List<RedItem> redlist;
    public PauseInfo pauseinfo;
    public int isvip;
    public String vipexpires;
    public int bFirstOrder;
    public int bSetPass;
    public String paypwd;
    //	0正常，1提示外卖商家及配送压力大，订单可能超时，请取消重新一键呼叫
    public int reserve;
    public String reserveDesc;
    public ArrayList<CityPrice> cityList;
    /**
     * The only field here with an explicit initializer, so it reads 0 until assigned.
     */
    public int bStopOrder = 0;

    public String stopurl;

    public String isInReview;
    public int eatListSum;
}
