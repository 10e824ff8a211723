/*
 * Saves the result of a login. saveAccount copies the LoginResult fields into the "login" file
 * through one editor. For "dwb" logins it also writes the identity to SinaLoginShared. It then
 * puts the address list in MyApplication.addrsList and updates the VIP prices that CityArrayShared
 * keeps. Lists are stored as a count key plus keys suffixed with the index. Since every accessor
 * sets the static NAME, NAME afterwards is "city_array" if cityList was non-empty, else
 * "sinaLogin" for a "dwb" login, else "login".
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.BannerItem;
import com.alrano.ordermeal.model.CityPrice;
import com.alrano.ordermeal.model.PauseInfo;
import com.alrano.ordermeal.model.RedItem;
import com.alrano.ordermeal.model.result.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录信息
 */
public class LoginShared extends BaseSharedDwb {

    public static final String istripartite = "istripartite";//是否为第三方登录:0为原生登录(账号密码等方式登录)/其他的为 第三方客户端登录(授权登录)

    public static final String loginName = "loginName";//如果为原生登录则，保存手机号，若是第三方登录则，0

	public static final String bLogin = "bLogin";
	public static final String balance = "balance";
	public static final String nick = "nick";
	public static final String head = "head";
	public static final String islogin = "islogin";
	public static final String logintype = "logintype";//第三方登录

	public static final String version = "version";//（新版本号）
	public static final String update = "update";//是否要升级(0为不升级，否则升级)
	public static final String force = "force";//是否强制升级(1为强制升级/0位非强制升级)
	public static final String url = "url";//升级用
	public static final String updatemsg = "updatemsg";//升级msg
	
	public static final String paypwd = "paypwd";	//是否设置支付密码(1为设置了/其他值为未设置)
	public static final String bFirstOrder = "bFirstOrder";//是否为首单0为不是首单
	public static final String bStopOrder = "bStopOrder";//判断用户是否被暂停下单 1为被暂停下单/其他值为未被暂停
	public static final String stopurl = "stopurl";//提交订单时,点击取消按钮,消失,点击去赚钱赚配送费 到此url
	public static final String reserve = "reserve";//reserve Number reserve布尔值， 主要为ios用到 不等于0 ,则预定功能是开通的 ,0 关闭的
	public static final String reserveDesc = "reserveDesc";//预约描述
	public static final String eatListSum = "eatListSum";	 //未点评订单数量
	public static final String conphone = "conphone";//客服电话号码 后台assistant按照配置文件为用户进行分配
	public static final String isvip = "isvip";//如果是vip，那么显示vip图标。
	public static final String vipexpires = "vipexpires";//vip失效时间
    public static final String userid = "userid";//用户id
	public static final String bSetPass = "bSetPass";//是否设置密码(0为未设置)
	
	/**
	 * Holds the count of the older banner list, whose fields live under bannerTitle_, bannerImg_
	 * and bannerUrl_ plus the index.
	 */
	public static final String bannerlist = "bannerlist";
	public static final String bannerTitle = "bannerTitle_";
	public static final String bannerImg = "bannerImg_";
	public static final String bannerUrl = "bannerUrl_";

    /**
     * Holds the count of city banners stored under bannerTitles_, bannerCityId_, bannerImageurl_
     * and bannerJumpurl_; saveAccount writes neither bannerId_ nor bannerImageurl2_.
     */
    public static final String bannerSize = "bannerSize";
    public static final String bannerId = "bannerId_";//banner 新增id
    public static final String bannerCityId = "bannerCityId_";//banner所在城市ID
    public static final String bannerTitles = "bannerTitles_";
    public static final String bannerImageurl = "bannerImageurl_";// 大图
    public static final String bannerImageurl2 = "bannerImageurl2_";// 小图，该banner是首页的banner
    public static final String bannerJumpurl = "bannerJumpurl_";

	/**
	 * Only the number of red packets is stored, not the items themselves.
	 */
	public static final String redlist = "redlist";	//红包
	//暂停相关信息
	public static final String pauseviewstring = "pauseviewstring";	
	public static final String timeviewstring = "timeviewstring";
	public static final String pausedays = "pausedays";
	public static final String beforepausedays = "beforepausedays";
	public static final String pausingdays = "pausingdays";

    public static final String lastAddressId = "lastAddressId";	 //首页cell，点击上次吃的地方进去的id


	public static final String addressisrefresh = "addressisrefresh";	 // 新增清除地址后，需要刷新是否显示设置默认地址

    /**
     * Sets NAME to "login", so base helpers called afterwards act on the login file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "login";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "login";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }

    /**
     * 保存账户信息,必须都调用这里保存到本地才能被其余地方使用
     */
    public static void saveAccount(Context context, LoginResult loginResult,
                                   String uid, String loginType, String type) {

        // This editor is taken before SinaLoginShared.getEditor changes NAME, and it stays bound
        // to the "login" file whatever NAME becomes later.
        SharedPreferences.Editor editor = getEditor(context);

        // Only the exact text "dwb" counts as a native login; any other value, null included,
        // takes the third-party branch.
        if (TextUtils.equals("dwb", loginType)) {
            editor.putInt(LoginShared.istripartite, 0);// 原生登录
            // loginResult must not be null. An empty account is stored as "0", the same marker
            // that third-party logins get.
            if (TextUtils.isEmpty(loginResult.account)) {
                editor.putString(LoginShared.loginName, "0");
            } else {
                editor.putString(LoginShared.loginName, loginResult.account);// 手机号码
            }

            // Uses a separate editor that commits at once, so these values are saved even if later
            // code throws before the login editor commits.
            SharedPreferences.Editor sinaLoginEditor = SinaLoginShared.getEditor(context);
            sinaLoginEditor.putString(SinaLoginShared.token, loginResult.account);
            sinaLoginEditor.putString(SinaLoginShared.uid, uid);
            sinaLoginEditor.putString(SinaLoginShared.sina, type);
            // The key "userid" is the same string as SinaLoginShared.userid, so this is that field
            // in the sinaLogin file.
            sinaLoginEditor.putString(LoginShared.userid, loginResult.userid);// 用户ID
            sinaLoginEditor.commit();
        } else {
            editor.putInt(LoginShared.istripartite, 1);// 第三方登录
            editor.putString(LoginShared.loginName, "0");// 登录账户
        }

        // Stores the key's own text, "logintype", as the value, not the loginType argument.
        editor.putString(LoginShared.logintype, LoginShared.logintype);

        editor.putInt(LoginShared.balance, loginResult.balance);// 余额
        editor.putString(LoginShared.nick, loginResult.nick);// 用户名
        editor.putString(LoginShared.head, loginResult.head);// 用户头像
        editor.putString(LoginShared.version, loginResult.updateVersion);// 最新版本号
        editor.putInt(LoginShared.update, loginResult.update);// 是否要升级。

        // 这个是否强制升级。如果一旦是强制升级就必须升级。
        String forceStr = loginResult.force;
        // A missing force value is treated as a forced upgrade: null or "" becomes 1, while "0"
        // stores 0. Non-numeric text makes Integer.valueOf throw, and then nothing in this editor
        // is committed.
        if (TextUtils.isEmpty(forceStr)) {
            forceStr = "1";
        }
        editor.putInt(LoginShared.force, Integer.valueOf(forceStr));

        editor.putString(LoginShared.url, loginResult.url);// 升级用
        editor.putString(LoginShared.updatemsg, loginResult.updatemsg);// 升级msg

        editor.putString(LoginShared.paypwd, loginResult.paypwd);// 1为已设支付密码，否则为未设支付密码
        editor.putInt(LoginShared.bFirstOrder, loginResult.bFirstOrder);// 是否为首单0为不是首单
        editor.putInt(LoginShared.bStopOrder, loginResult.bStopOrder);// 判断用户是否被暂停下单
        editor.putString(LoginShared.stopurl, loginResult.stopurl);// 当前订单超过送餐时间，稍后再下，点击去赚钱赚配送费
                                                                   // 到此url
        // reserve Number reserve布尔值， 主要为ios用到 不等于0
        // ,则预定功能是开通的 ,0 关闭的
        editor.putInt(LoginShared.reserve, loginResult.reserve);
        editor.putString(LoginShared.reserveDesc, loginResult.reserveDesc);// 预约描述
        editor.putInt(LoginShared.eatListSum, loginResult.eatListSum);// 未点评订单数量
        editor.putString(LoginShared.conphone, loginResult.conphone);// 后台assistant按照配置文件为用户进行分配
        editor.putInt(LoginShared.isvip, loginResult.isvip);// 如果是vip，那么显示vip图标。
        editor.putString(LoginShared.vipexpires, loginResult.vipexpires);// vip失效时间
        editor.putString(LoginShared.userid, loginResult.userid);// 用户ID
        editor.putInt(LoginShared.bSetPass, loginResult.bSetPass);// 是否设置密码(0为未设置)

        // Both islogin and bLogin are set to true on every save.
        editor.putBoolean(LoginShared.islogin, true);// 是否登录

        // 新渲染
        editor.putBoolean(LoginShared.bLogin, true);

        PauseInfo pauseinfo = loginResult.pauseinfo;
        // Without pauseinfo the pause keys are not written, so they keep whatever an earlier login
        // stored.
        if (pauseinfo != null) {
            editor.putString(LoginShared.pauseviewstring, pauseinfo.pauseviewstring);
            editor.putString(LoginShared.timeviewstring, pauseinfo.timeviewstring);
            editor.putInt(LoginShared.pausedays, pauseinfo.pausedays);
            editor.putInt(LoginShared.beforepausedays, pauseinfo.beforepausedays);
            editor.putInt(LoginShared.pausingdays, pauseinfo.pausingdays);
        }

        List<RedItem> redlist = loginResult.redlist;
        if (redlist == null) {
            editor.putInt(LoginShared.redlist, 0);
        } else {
            editor.putInt(LoginShared.redlist, redlist.size());
        }

        List<BannerItem> bannerList = loginResult.bannerlist;
        if (bannerList == null) {
            editor.putInt(LoginShared.bannerlist, 0);
        } else {
            int size = bannerList.size();
            editor.putInt(LoginShared.bannerlist, size);
            BannerItem bannerItem = null;
            // Slots past the new size stay: 3 banners followed by 1 leaves bannerTitle_1 and
            // bannerTitle_2, and only the bannerlist count bounds the reads.
            for (int i = 0; i < size; i++) {
                bannerItem = bannerList.get(i);
                editor.remove(LoginShared.bannerTitle + i);
                editor.putString(LoginShared.bannerTitle + i, bannerItem.title);
                editor.remove(LoginShared.bannerImg + i);
                editor.putString(LoginShared.bannerImg + i, bannerItem.imageurl);
                editor.remove(LoginShared.bannerUrl + i);
                editor.putString(LoginShared.bannerUrl + i, bannerItem.jumpurl);
            }
        }

        // 此处是banner新增字段 描述的是首页的banner里面的一个cell的图片
        List<BannerItem> cityBannerlist = loginResult.cityBannerlist;
        if (cityBannerlist == null) {
            editor.putInt(LoginShared.bannerSize, 0);
        } else {
            int size = cityBannerlist.size();
            editor.putInt(LoginShared.bannerSize, size);
            BannerItem bannerItem = null;
            // The same rule applies here: stale slots beyond bannerSize are left untouched.
            for (int i = 0; i < size; i++) {
                bannerItem = cityBannerlist.get(i);
                editor.remove(LoginShared.bannerTitles + i);
                editor.putString(LoginShared.bannerTitles + i, bannerItem.title);
                editor.remove(LoginShared.bannerCityId + i);
                editor.putInt(LoginShared.bannerCityId + i, bannerItem.cityId);
                editor.remove(LoginShared.bannerImageurl + i);
                editor.putString(LoginShared.bannerImageurl + i, bannerItem.imageurl);
                editor.remove(LoginShared.bannerJumpurl + i);
                editor.putString(LoginShared.bannerJumpurl + i, bannerItem.jumpurl);
            }
        }

        // Commits before the addresses and city prices are handled, so the login keys are stored
        // even if updateVipCityPrice fails.
        editor.commit();

        List<AddressItem> AddressList = loginResult.infolist;
        // A null infolist is replaced by an empty list, so MyApplication.addrsList is non-null
        // after this assignment.
        if (AddressList == null) {
            AddressList = new ArrayList<AddressItem>();
        }
        // The addresses are only kept in memory here; nothing in this method writes them to a
        // preference file.
        MyApplication.addrsList = AddressList;// 默认地址

        // Runs after the commit and uses its own editor on "city_array".
        updateVipCityPrice(context, loginResult.cityList);

    }

    /**
     * 更新城市的VIP免配送费标准
     */
    private static void updateVipCityPrice(Context context, ArrayList<CityPrice> cityList) {
        // Returns without any change when cityList is null or empty.
        if (cityList == null || cityList.size() < 1) {
            return;
        }

        int citySize = cityList.size();
        SharedPreferences cityArrayShare = CityArrayShared.getSharedPreferences(context);
        SharedPreferences.Editor editor = cityArrayShare.edit();
        // This is the count of stored cities. It is 0 when CityArrayShared has never been filled,
        // and then nothing is updated.
        int listSize = cityArrayShare.getInt(CityArrayShared.cityList_size, 0);

        for (int i = 0; i < citySize; i++) {
            CityPrice cityPrice = cityList.get(i);
            // Each incoming city is compared with every stored city. A stored slot with no cityId_
            // reads as 0, so an incoming cityCode of 0 would match it.
            for (int j = 0; j < listSize; j++) {
                int cityCode = cityArrayShare.getInt(CityArrayShared.cityId + j,
                        0);
                // Example: stored cityId_0=10 and cityId_1=20, and an incoming CityPrice with
                // cityCode 20 and vipPrice 30, give vipBasePrice_1=30. Incoming cities that are
                // not stored are ignored.
                if (cityCode == cityPrice.cityCode) {
                    editor.putInt(CityArrayShared.vipBasePrice + j,
                            cityPrice.vipPrice);
                }
            }
        }

        editor.commit();
    }

}
