/*
 * Builds JSON request bodies for the server's account, notice, shop, address and order actions,
 * and sends each one as a UTF-8 POST on its own InternetThread_3_5. The caller's Handler and an
 * int tag go along with each request so the reply can be told apart. Every public request method
 * turns name-value pairs into a JSONObject with body and then calls post. Some of them read the
 * stored user id through userid(); others take it as an argument. The URL constants are page
 * addresses that callers finish by appending a query value, and changeGoogleToBaidu is a separate
 * static helper that shifts micro-degree coordinates between two map datums.
 */
package com.alrano.ordermeal.util;

import android.content.Context;
import android.os.Handler;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.LegWork;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.http.HttpConfig;
import com.alrano.ordermeal.model.AddressItem;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The older JSON path (MyApplication.CONNUTILL): each request goes through InternetThread_3_5 and its reply to the caller's Handler. */
public class ConnUtil {

	/** 分享页, userid is appended right after it */
	public static final String sharedUrl = HttpConfig.IP + "/h5/share.do?userid=";
	/** 在线客服 ("&customerId=" is appended) */
	public static final String onlineServiceUrl = HttpConfig.IP + "/h5/onlineService.do?source=android";
	/** VIP规则 ("&cityId=" is appended) */
	public static final String vipPrivilene = HttpConfig.IP + "/h5/vipPrivilege.do?source=android";
	/** 邀请好友, the invite code is appended */
	public static final String sharedFriendUrl = HttpConfig.IP + "/h5/shareFriend.do?inviteCode=";

	/**
	 * Used only by userid() to reach the login preferences; methods that take a Context or an
	 * explicit userid do not touch it.
	 */
	private MyApplication app;

	public ConnUtil(MyApplication app) {
		this.app = app;
	}

	/**
	 * Gives an empty string when no userid has been stored, and the request is still sent with
	 * that empty value rather than being skipped.
	 */
	private String userid() {
		return LoginShared.getSharedPreferences(app).getString("userid", "");
	}

	/** Builds a JSON object from name, value pairs. */
	private static JSONObject body(Object... kv) {
		JSONObject json = new JSONObject();
		try {
			// The bound i + 1 < kv.length drops an unpaired trailing key. For example, 5 arguments
			// give 2 fields and the fifth is ignored. Keys must be Strings: any other type throws
			// ClassCastException, which is not caught here. A repeated key keeps its last value.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				// With org.json, a null value removes the mapping instead of storing null, so a
				// getter that returns null leaves that field out of the request.
				json.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			// A failing put ends the loop, so the pairs after it are missing and the partly filled
			// object is still returned and sent.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each call starts a new thread, so there is no ordering between requests in flight; the tag
	 * is what lets the Handler tell the replies apart.
	 */
	private static void post(String action, JSONObject json, Handler handler, int tag) {
		StringEntity entity;
		try {
			// the platform's HTTP library declares UnsupportedEncodingException here, the newer one does not
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// When the entity cannot be built, no thread is started and the Handler never receives
			// a message for this tag.
			return;
		}
		entity.setContentType("application/json; charset=UTF-8");
		new InternetThread_3_5(entity, action, handler, tag).start();
	}

	// 验证码输错次数过多
	public void commitFail(String phone, String imei, int tag, Handler handler) {
		post("user!commitFail", body("account", phone, "imei", imei), handler, tag);
	}

	// 注册
	public void userRegister(String account, String imei, String password, int tag, Handler handler) {
		post("user!userRegister", body("account", account, "password", password, "imei", imei,
				"phone", "android", "version", MyApplication.cur_version), handler, tag);
	}

	// 帐号登录
	public void userlogin(String account, String password, String userid, String cid, Handler handler, int tag) {
		post("user!login", body("account", account, "password", password, "userid", userid, "cid", cid,
				"phone", "android", "version", MyApplication.cur_version), handler, tag);
	}

	// QQ / 微博登录
	public void qqandweiboLogin(String uid, String userid, String token, String cid, String type, Handler handler, int tag) {
		post("user!apiLogin", body("openid", uid, "token", token, "userid", userid, "cid", cid,
				"apitype", type, "phone", "android", "version", MyApplication.cur_version), handler, tag);
	}

	// 微信登录
	public void wxandweiboLogin(String unionid, String userid, String nick, String cid, String type, Handler handler, int tag) {
		post("user!apiLogin", body("uniqueid", unionid, "nick", nick, "userid", userid, "cid", cid,
				"apitype", type, "phone", "android", "version", MyApplication.cur_version), handler, tag);
	}

	// 快速登录
	public void Verifylogin(String account, String userid, int status, String cid, Handler handler, int tag) {
		// status goes out as a JSON number, not a string, because body keeps the boxed Integer.
		post("user!noAccountLogin", body("account", account, "userid", userid, "status", status, "cid", cid,
				"phone", "android", "version", MyApplication.cur_version), handler, tag);
	}

	// 通知列表
	public void getNoticeList(int page, int tag, Handler handler) {
		post("common!getNoticeList", body("userid", userid(), "page", page), handler, tag);
	}

	// 通知已读
	public void readPush(String id, int tag, Handler handler) {
		post("common!readPush", body("userid", userid(), "id", id), handler, tag);
	}

	// 商家列表, the reply comes with arg2 = curType; returns the request body
	public String getAddressShopList(String action, int isshop, String longit, String latit, int supid, int curType, Handler handler) {
		// The tag is curType, so the reply message carries the list type the caller asked for. The
		// method returns exactly the JSON text that was posted.
		JSONObject json = body("userid", userid(), "isshop", isshop, "longit", longit, "latit", latit, "supid", supid);
		post(action, json, handler, curType);
		return json.toString();
	}

	// 配送费和距离, ids like "[{supid:12}, {supid:13}]"
	public void getShopDisCost(String ids, int tag, String latit, String longit, Handler handler) {
		JSONObject json = body("userid", userid(), "latit", latit, "longit", longit);
		try {
			// ids must parse as a JSON array. If it does not, the "list" field is absent and the
			// request is still posted without it.
			json.put("list", new JSONArray(ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("super!getDisCost", json, handler, tag);
	}

	// 菜单
	public void getOrderMenuList(int shopId, Handler handler, int tag) {
		post("super!getTypeItem", body("userid", userid(), "supid", shopId), handler, tag);
	}

	// 地址簿
	public void getAccountInfo(String loginName, String userid, Handler handler, int tag) {
		post("user!getAccountInfo", body("account", loginName, "userid", userid), handler, tag);
	}

	// 地址查坐标, "city|address"
	public void getLegWorkddressLatLng(String address, int tag, Context context, Handler handler) {
		// Reads the user id through the given Context, not through app, so this method also works
		// with a Context other than the application.
		String userid = LoginShared.getSharedPreferences(context).getString("userid", "");
		post("common!getAddressLatLng", body("userid", userid, "address", address), handler, tag);
	}

	// 新增 / 修改地址 (state 3 = 修改)
	public void addAddress(String loginName, String userid, int state, AddressItem address, int move, Handler handler, int tag) {
		// Any state other than 3 is sent as status 1. For example, state 2 gives 1 and state 3
		// gives 3.
		post("user!editAddress", body("account", loginName, "userid", userid, "status", state == 3 ? 3 : 1,
				"id", address.id, "address", address.address, "name", address.name, "phone", address.phone,
				"sex", address.sex, "cityid", address.cityid, "latit", address.latit, "longit", address.longit,
				"move", move), handler, tag);
	}

	// 订单状态
	public void getOrderStatus(String orderId, int tag, Handler handler) {
		post("order!orderStatus", body("userid", userid(), "orderid", orderId), handler, tag);
	}

	// 订餐提交 (支付密码确认后)
	public void getOrderMealSubmitList(String loginName, String userid, OrderConfrrm order, String shorttm, int tag, Handler handler) {
		// Several server field names differ from the getters: cost comes from getCharge, remark
		// from getMemo, payway from getPaytype, total from getTotalCount and sex from getSextype.
		post("order!addMealOrder", body("account", loginName, "userid", userid, "shorttm", shorttm,
				"address", order.getAddress(), "addressid", order.getAddressid(), "sex", order.getSextype(),
				"dwbsend", order.getDwbsend(), "arrivetime", order.getArrivetime(), "bVipUser", order.getbVipUser(),
				"bonustype", order.getBonustype(), "cost", order.getCharge(), "distance", order.getDistance(),
				"itemlist", order.getItemlist(), "numlist", order.getNumlist(), "key", order.getKey(),
				"move", order.getMove(), "name", order.getName(), "payway", order.getPaytype(),
				"phone", order.getPhone(), "quickly", order.getQuickly(), "remark", order.getMemo(),
				"sid", order.getSid(), "total", order.getTotalCount(), "vipcard", order.getVipcard(),
				"latit", order.getLatit(), "longit", order.getLongit(), "source", "android"), handler, tag);
	}

	// 跑腿下单 (支付密码确认后)
	public void getLegWorkconfirmList(String loginName, String userid, LegWork legwork, int tag, Handler handler) {
		post("order!addLegWorkOrder", body("account", loginName, "userid", userid,
				"frmname", legwork.getFrmname(), "frmtel", legwork.getFrmtel(), "frmaddress", legwork.getFrmaddress(),
				"frmlongit", legwork.getFrmlongit(), "frmlatit", legwork.getFrmlatit(), "frmmove", legwork.getFrmmove(),
				"frmaddresid", legwork.getFrmaddresid(), "toname", legwork.getToname(), "totel", legwork.getTotel(),
				"toaddress", legwork.getToaddress(), "tolongit", legwork.getTolongit(), "tolatit", legwork.getTolatit(),
				"tomove", legwork.getTomove(), "toaddresid", legwork.getToaddresid(), "remark", legwork.getRemark(),
				"dwbcost", legwork.getDwbcost(), "productname", legwork.getProductname(),
				"arrivetime", legwork.getArrivetime(), "distance", legwork.getDistance(),
				"paytype", legwork.getPaytype(), "paypwd", legwork.getPaypwd(), "quickly", legwork.getQuickly(),
				"ordertype", legwork.getOrdertype(), "source", "android"), handler, tag);
	}

	// 购买VIP (支付密码确认后)
	public void getVipconfirmList(String loginName, String userid, String cityId, LegWork legwork, int tag, Handler handler) {
		// Only paytype, paypwd and dwbcost are read from the LegWork; the other fields of that
		// object are not sent.
		post("user!vipPay", body("account", loginName, "userid", userid, "cityId", cityId,
				"paytype", legwork.getPaytype(), "paypwd", legwork.getPaypwd(), "dwbcost", legwork.getDwbcost()),
				handler, tag);
	}

	/**
	 * Converts micro-degree coordinates. mode 1: Baidu (bd09) to stored (gcj02); mode 2: stored
	 * (gcj02) to Baidu (bd09); other modes return the input. Returns {lng, lat}.
	 */
	public static String[] changeGoogleToBaidu(int lng, int lat, int mode) {
		// Scale factor for the small angular and radial corrections below.
		double xPi = Math.PI * 3000.0 / 180.0;
		// Inputs are micro-degrees. For example, 114057900 becomes 114.0579 degrees.
		double x = lng / 1E6;
		double y = lat / 1E6;
		// Starting from the input makes any mode other than 1 or 2 a pass-through, apart from the
		// rounding at the end.
		double outLng = x;
		double outLat = y;
		if (mode == 1) {
			// Mode 1 removes the fixed offset (0.0065, 0.006) first and then subtracts the
			// corrections in polar form. Mode 2 does the reverse: it adds the corrections first
			// and the offset last.
			x = x - 0.0065;
			y = y - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
			outLng = z * Math.cos(theta);
			outLat = z * Math.sin(theta);
		} else if (mode == 2) {
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
			outLng = z * Math.cos(theta) + 0.0065;
			outLat = z * Math.sin(theta) + 0.006;
		}
		// Rounds back to micro-degrees and returns {lng, lat} as strings. In a pass-through mode,
		// 114057900 comes back as "114057900".
		return new String[] { String.valueOf(Math.round(outLng * 1E6)), String.valueOf(Math.round(outLat * 1E6)) };
	}
}
