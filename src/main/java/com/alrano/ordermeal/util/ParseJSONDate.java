/*
 * Turns JSON text from a map service and the app server into values the rest of the app reads. The
 * small lookup methods take raw response text and hand back a Map, an Address or an int status
 * code. The four login parsers take an already parsed login response, copy its fields into the
 * LoginShared preferences, in most cases also write a record through SinaLoginShared, and rebuild
 * the shared address list held in MyApplication.addrsList. The class keeps no state of its own, so
 * the state these methods share is those preference stores and that static list. Each method that
 * parses text catches JSONException itself, prints it and keeps going, so a malformed response
 * never reaches the caller as that exception.
 */
package com.alrano.ordermeal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.model.AddressItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method works only from its arguments, the preference editors it gets
 * through the Context, and the static MyApplication.addrsList.
 */
public class ParseJSONDate {

    /** 解析百度地址 */
    public static Map<String, String> parseBaiduAddressDate(String result) {
        // Stays null for null or empty input, for malformed JSON, and for any status other than
        // "OK", so callers must null-check the result.
        Map<String, String> map = null;
        if (result == null
                || "".equals(result)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(result);
            // optString gives "" when status is absent, so equals never sees null; only the exact
            // text "OK" goes on to build the map.
            String status = json.optString("status");
            if (status.equals("OK")) {
                map = new HashMap<String, String>();
                JSONObject content = json.optJSONObject("result");
                // Output holds two keys: "address" from result.formatted_address and "city" from
                // result.addressComponent.city, each "" when its field is absent.
                String address = content.optString("formatted_address");
                map.put("address", address);
                JSONObject addressInfo = content.optJSONObject("addressComponent");
                String city = addressInfo.optString("city");
                map.put("city", city);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw JSONException here, since the opt calls do
            // not, so a parse failure always leaves map null.
            e.printStackTrace();
        }
        return map;
    }

    /** 获取百度坐标 */
    public static Address getAddressLngLat(String result, String addrs) {
        // Returned null unless the outer status is 1 and the inner data status is anything but 2.
        Address bdAddress = null;
        if (result == null || "".equals(result)) {
            return bdAddress;
        }
        try {
            JSONObject json = new JSONObject(result);
            // getInt, unlike optInt, throws JSONException when "status" is missing or not a
            // number, which lands in the catch and returns null.
            int status = json.getInt("status");
            // 成功
            if (status == 1) {
                JSONObject data = json.optJSONObject("data");
                // A missing inner status reads as 0 through optInt, and 0 is not 2, so a data
                // object with no status still produces an Address.
                int index = data.optInt("status");
                if (index != 2) {
                    bdAddress = new Address();
                    // Coordinates are stored as the strings the server sent, with "" for a missing
                    // field; no numeric parsing happens here.
                    String longit = data.optString("longit");
                    String latit = data.optString("latit");
                    bdAddress.setLongit(longit);
                    bdAddress.setLatit(latit);
                    // The addrs argument is passed through unchanged, which pairs the caller's
                    // address text with the coordinates found for it.
                    bdAddress.setAddrs(addrs);
                    // The inner status is kept on the Address so callers can tell the accepted
                    // cases apart.
                    bdAddress.setStatus(index);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bdAddress;
    }

    public static void modifyPassword(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.getInt("status");
            if (status == 1) {
                int success = json.getInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void commitResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.getInt("status");
            if (status == 1) {
                int success = json.getInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 经纬度转百度坐标 */
    public static int parseCoordinate(String result) {
        // Trace of the result: null input gives 4; text the JSONObject constructor rejects also
        // gives 4, because status is never reassigned; {"status":1} gives 1; {} gives 0, since
        // optInt defaults to 0.
        int status = 4;
        if (result == null) {
            return status;
        }
        try {
            JSONObject json = new JSONObject(result);
            status = json.optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /** 手机号码登录 */
    public static void parsePhoneLogin(JSONObject json, Context context,
            String pass, String logintype) {
        /** 保存登录信息 */
        SharedPreferences.Editor edit = LoginShared.getEditor(context);
        // Every put below is buffered in this one editor and becomes visible to readers of
        // LoginShared only at the commit after the banner loop.
        edit.putInt("istripartite", 0);
        edit.putString("logintype", logintype);
        // 可用余额（单位分）
        int nbalance = json.optInt("balance");
        // optInt and optString yield 0 or "" for an absent field, so a missing value overwrites
        // whatever an earlier login stored rather than leaving it in place.
        edit.putInt("balance", nbalance);
        // 昵称
        String nick = json.optString("nick");
        edit.putString("nick", nick);
        // 头像
        String head = json.optString("head");
        edit.putString("head", head);
        // 版本号
        String strver = json.optString("new");
        // The server's "new" field is saved under the key "version", so readers must use the
        // stored key name, not the response field name.
        edit.putString("version", strver);
        // 是否更新（0：不需要，1：需要）
        int nver = json.optInt("update");
        edit.putInt("update", nver);
        // 是否强制更新（0非强制，1强制）
        int update = json.optInt("force");
        edit.putInt("force", update);
        // 更新url
        String strurl = json.optString("url");
        edit.putString("url", strurl);
        // 支付是否需要输入密码(0不需要，1需要)
        String paypwd = json.optString("paypwd");
        // paypwd is stored as a string even though it carries a 0/1 flag, so it must be read back
        // with getString.
        edit.putString("paypwd", paypwd);
        // 首单是否可用(0可用，1不可用)
        int nfirstorder = json.optInt("bFirstOrder");
        edit.putInt("bFirstOrder", nfirstorder);
        // 帐号是否禁用(0禁用，1开启)
        int nstoporder = json.optInt("bStopOrder");
        edit.putInt("bStopOrder", nstoporder);
        // 帐号禁用url（若没有url或者url为空，则不显示图片，否则加载此图片）
        String currl = json.optString("stopurl");
        edit.putString("stopurl", currl);
        // 禁止下单时提示内容
        String updatemsg = json.optString("updatemsg");
        edit.putString("updatemsg", updatemsg);
        // vip用户（0不是，1是）
        int isvip = json.optInt("isvip");
        edit.putInt("isvip", isvip);
        // vip过期时间
        String vipexpires = json.optString("vipexpires");
        edit.putString("vipexpires", vipexpires);

        // 获取暂停订餐数据
        JSONObject pauseinfo = json.optJSONObject("pauseinfo");
        // The five pause keys are written only when pauseinfo is present; without it, values from
        // an earlier login stay in the preferences.
        if (pauseinfo != null) {
            edit.putString("pauseviewstring", pauseinfo.optString("pauseviewstring"));
            edit.putString("timeviewstring", pauseinfo.optString("timeviewstring"));
            edit.putInt("pausedays", pauseinfo.optInt("pausedays"));
            edit.putInt("beforepausedays", pauseinfo.optInt("beforepausedays"));
            edit.putInt("pausingdays", pauseinfo.optInt("pausingdays"));
        }
        edit.putInt("eatListSum", json.optInt("eatListSum"));
        // 所在城市的电话号码
        String conphone = json.optString("conphone");
        edit.putString("conphone", conphone);
        // 是否第一次设置密码0-->第一次不需要原始密码 1-->是原始密码错误信息
        int bSetPass = json.optInt("bSetPass");
        // loginName takes the response's account field; userid is saved as a string.
        edit.putString("loginName", json.optString("account"));
        edit.putString("userid", json.optString("userid"));
        // Here bSetPass comes from the response, while parseUserLogin and parseNoUserLogin always
        // store 1.
        edit.putInt("bSetPass", bSetPass);
        // Both login flags are set to true together, so either key reports a logged-in state.
        edit.putBoolean("islogin", true);
        edit.putBoolean("bLogin", true);

        // 获取红包列表
        JSONArray redlist = json.optJSONArray("redlist");
        if (redlist == null) {
            // Only the number of red packets is saved, never their contents: a three-element array
            // stores 3, and a missing array stores 0.
            edit.putInt("redlist", 0);
        } else {
            int rednum = redlist.length();
            edit.putInt("redlist", rednum);
        }
        // 获取banner图
        JSONArray bannerlist = json.optJSONArray("bannerlist");
        if (bannerlist == null) {
            edit.putInt("bannerlist", 0);
        } else {
            int bannernum = bannerlist.length();
            edit.putInt("bannerlist", bannernum);
            // Two banners, for example, write bannerTitle_0, bannerImg_0, bannerUrl_0 and the same
            // three keys for index 1. Keys for higher indexes left by an earlier, longer list are
            // not removed, so readers must stop at the stored "bannerlist" count.
            for (int i = 0; i < bannernum; i++) {
                // Each banner entry must be a JSON object; optJSONObject returns null for anything
                // else, and the optString calls below would then fail.
                JSONObject obj = bannerlist.optJSONObject(i);
                edit.remove("bannerTitle_" + i);
                edit.putString("bannerTitle_" + i, obj.optString("title"));
                edit.remove("bannerImg_" + i);
                edit.putString("bannerImg_" + i, obj.optString("imageurl"));
                edit.remove("bannerUrl_" + i);
                edit.putString("bannerUrl_" + i, obj.optString("jumpurl"));
            }
        }
        // commit writes synchronously and its boolean result is ignored; it runs before the second
        // editor is opened, so the LoginShared values are stored first.
        edit.commit();
        // 存储第三方登录
        SharedPreferences.Editor editorL = SinaLoginShared.getEditor(context);
        // token receives the account, uid receives the pass argument as given, "sina" receives a
        // fixed marker string that differs between the login parsers, and userid is cleared to "".
        editorL.putString("token", json.optString("account"));
        editorL.putString("uid", pass);
        editorL.putString("sina", "kdwb");
        editorL.putString("userid", "");
        editorL.commit();

        // 地址列表
        List<AddressItem> addrsList = new ArrayList<AddressItem>();
        JSONArray infolist = json.optJSONArray("infolist");

        if (infolist == null) {
            // With no infolist this returns without assigning MyApplication.addrsList, leaving the
            // previous list in place; parseNoUserLogin and parseAuthoLogin install an empty list
            // in the same case.
            return;
        }

        for (int i = 0; i < infolist.length(); i++) {
            AddressItem item = new AddressItem();
            JSONObject jo = infolist.optJSONObject(i);
            item.id = jo.optInt("id");
            item.name = jo.optString("name");
            item.address = jo.optString("address");
            String longit_s = jo.optString("longit");
            // An empty coordinate becomes "0" so Integer.valueOf always gets text: "" gives 0 and
            // "116" gives 116. The server must send whole numbers, because text such as "116.3"
            // makes Integer.valueOf throw NumberFormatException.
            if (TextUtils.isEmpty(longit_s))
                longit_s = "0";
            String latit_s = jo.optString("latit");
            if (TextUtils.isEmpty(latit_s))
                latit_s = "0";
            item.longit = Integer.valueOf(longit_s);
            item.latit = Integer.valueOf(latit_s);
            item.phone = jo.optString("phone");
            // sex is read as an int and stored as its decimal text, so a missing value becomes
            // "0".
            item.sex = String.valueOf(jo.optInt("sex"));
            item.cityid = jo.optInt("cityid");
            addrsList.add(item);
        }
        // The shared field is assigned only after the loop, so it changes once, when every item
        // has been parsed.
        MyApplication.addrsList = addrsList;
    }

    /** 用户名密码登录 */
    public static void parseUserLogin(JSONObject json, Context context,
            String pass, String logintype) {
        /** 保存登录信息 */
        SharedPreferences.Editor edit = LoginShared.getEditor(context);
        // Writes the same preference keys as parsePhoneLogin, with three differences: bSetPass is
        // fixed to 1, the "sina" marker differs, and the pause keys are written after the login
        // flags, which has no effect on the stored result since it all commits at once.
        edit.putInt("istripartite", 0);
        edit.putString("logintype", logintype);
        // 可用余额（单位分）
        int nbalance = json.optInt("balance");
        edit.putInt("balance", nbalance);
        // 昵称
        String nick = json.optString("nick");
        edit.putString("nick", nick);
        // 头像
        String head = json.optString("head");
        edit.putString("head", head);
        // 版本号
        String strver = json.optString("new");
        edit.putString("version", strver);
        // 是否更新（0：不需要，1：需要）
        int nver = json.optInt("update");
        edit.putInt("update", nver);
        // 是否强制更新（0非强制，1强制）
        int update = json.optInt("force");
        edit.putInt("force", update);
        // 更新url
        String strurl = json.optString("url");
        edit.putString("url", strurl);
        // 支付是否需要输入密码(0不需要，1需要)
        String paypwd = json.optString("paypwd");
        edit.putString("paypwd", paypwd);
        // 首单是否可用(0可用，1不可用)
        int nfirstorder = json.optInt("bFirstOrder");
        edit.putInt("bFirstOrder", nfirstorder);
        // 帐号是否禁用(0禁用，1开启)
        int nstoporder = json.optInt("bStopOrder");
        edit.putInt("bStopOrder", nstoporder);
        // 帐号禁用url（若没有url或者url为空，则不显示图片，否则加载此图片）
        String currl = json.optString("stopurl");
        edit.putString("stopurl", currl);
        // 禁止下单时提示内容
        String updatemsg = json.optString("updatemsg");
        edit.putString("updatemsg", updatemsg);
        // 已经订餐的数量
        int eatListSum = json.optInt("eatListSum");
        // Unlike parsePhoneLogin, the same eatListSum value is first read into a local and then
        // saved.
        edit.putInt("eatListSum", eatListSum);
        // 所在城市的电话号码
        String conphone = json.optString("conphone");
        edit.putString("conphone", conphone);
        // vip用户（0不是，1是）
        int isvip = json.optInt("isvip");
        edit.putInt("isvip", isvip);
        // vip过期时间
        String vipexpires = json.optString("vipexpires");
        edit.putString("vipexpires", vipexpires);

        edit.putString("loginName", json.optString("account"));
        edit.putString("userid", json.optString("userid"));
        // Always 1 here, whatever the response holds in bSetPass.
        edit.putInt("bSetPass", 1);
        edit.putBoolean("islogin", true);
        edit.putBoolean("bLogin", true);

        // 获取暂停订餐数据
        JSONObject pauseinfo = json.optJSONObject("pauseinfo");

        // As in parsePhoneLogin, pause keys are written only when pauseinfo is present.
        if (pauseinfo != null) {
            edit.putString("pauseviewstring", pauseinfo.optString("pauseviewstring"));
            edit.putString("timeviewstring", pauseinfo.optString("timeviewstring"));
            edit.putInt("pausedays", pauseinfo.optInt("pausedays"));
            edit.putInt("beforepausedays", pauseinfo.optInt("beforepausedays"));
            edit.putInt("pausingdays", pauseinfo.optInt("pausingdays"));
        }

        // 获取红包列表
        JSONArray redlist = json.optJSONArray("redlist");
        if (redlist == null) {
            edit.putInt("redlist", 0);
        } else {
            int rednum = redlist.length();
            edit.putInt("redlist", rednum);
        }
        // 获取banner图
        JSONArray bannerlist = json.optJSONArray("bannerlist");
        if (bannerlist == null) {
            edit.putInt("bannerlist", 0);
        } else {
            int bannernum = bannerlist.length();
            edit.putInt("bannerlist", bannernum);
            // Same banner key layout as in parsePhoneLogin; stale keys beyond the new count are
            // left behind here too.
            for (int i = 0; i < bannernum; i++) {
                JSONObject obj = bannerlist.optJSONObject(i);
                edit.remove("bannerTitle_" + i);
                edit.putString("bannerTitle_" + i, obj.optString("title"));
                edit.remove("bannerImg_" + i);
                edit.putString("bannerImg_" + i, obj.optString("imageurl"));
                edit.remove("bannerUrl_" + i);
                edit.putString("bannerUrl_" + i, obj.optString("jumpurl"));
            }
        }
        // Commits the LoginShared values before SinaLoginShared is written.
        edit.commit();
        // 存储第三方登录
        SharedPreferences.Editor editorL = SinaLoginShared.getEditor(context);
        editorL.putString("token", json.optString("account"));
        // Same record layout as in parsePhoneLogin, with this method's own marker string.
        editorL.putString("uid", pass);
        editorL.putString("sina", "dwb");
        editorL.putString("userid", "");
        editorL.commit();

        // 地址列表
        List<AddressItem> addrsList = new ArrayList<AddressItem>();
        JSONArray addrsArray = json.optJSONArray("infolist");
        // addrsArray为null,即登录时未带回地址列表
        if (addrsArray == null) {
            // Returns without touching MyApplication.addrsList, so an earlier list remains.
            return;
        }
        for (int i = 0; i < addrsArray.length(); i++) {
            AddressItem item = new AddressItem();
            JSONObject jo = addrsArray.optJSONObject(i);
            item.id = jo.optInt("id");
            item.name = jo.optString("name");
            item.address = jo.optString("address");
            String longit_s = jo.optString("longit");
            if (TextUtils.isEmpty(longit_s))
                longit_s = "0";
            String latit_s = jo.optString("latit");
            if (TextUtils.isEmpty(latit_s))
                latit_s = "0";
            // Same whole-number rule for coordinates as in parsePhoneLogin; empty text becomes 0.
            item.longit = Integer.valueOf(longit_s);
            item.latit = Integer.valueOf(latit_s);
            item.phone = jo.optString("phone");
            item.sex = String.valueOf(jo.optInt("sex"));
            item.cityid = jo.optInt("cityid");
            addrsList.add(item);
        }
        // Replaces the shared list only after every entry is parsed.
        MyApplication.addrsList = addrsList;
    }

    /** 无账号登录 */
    public static void parseNoUserLogin(JSONObject json, Context context,
            String pass, String logintype) {
        /** 保存登录信息 */
        SharedPreferences.Editor edit = LoginShared.getEditor(context);
        // Used when the login has no account: the layout matches parseUserLogin, but the
        // account-related keys get placeholder values.
        edit.putInt("istripartite", 0);
        edit.putString("logintype", logintype);
        // 可用余额（单位分）
        int nbalance = json.optInt("balance");
        edit.putInt("balance", nbalance);
        // 昵称
        String nick = json.optString("nick");
        edit.putString("nick", nick);
        // 头像
        String head = json.optString("head");
        edit.putString("head", head);
        // 版本号
        String strver = json.optString("new");
        edit.putString("version", strver);
        // 是否更新（0：不需要，1：需要）
        int nver = json.optInt("update");
        edit.putInt("update", nver);
        // 是否强制更新（0非强制，1强制）
        int update = json.optInt("force");
        edit.putInt("force", update);
        // 更新url
        String strurl = json.optString("url");
        edit.putString("url", strurl);
        // 支付是否需要输入密码(0不需要，1需要)
        String paypwd = json.optString("paypwd");
        edit.putString("paypwd", paypwd);
        // 首单是否可用(0可用，1不可用)
        int nfirstorder = json.optInt("bFirstOrder");
        edit.putInt("bFirstOrder", nfirstorder);
        // 帐号是否禁用(0禁用，1开启)
        int nstoporder = json.optInt("bStopOrder");
        edit.putInt("bStopOrder", nstoporder);
        // 帐号禁用url（若没有url或者url为空，则不显示图片，否则加载此图片）
        String currl = json.optString("stopurl");
        edit.putString("stopurl", currl);
        // 禁止下单时提示内容
        String updatemsg = json.optString("updatemsg");
        edit.putString("updatemsg", updatemsg);
        // vip用户（0不是，1是）
        int isvip = json.optInt("isvip");
        edit.putInt("isvip", isvip);
        // vip过期时间
        String vipexpires = json.optString("vipexpires");
        edit.putString("vipexpires", vipexpires);

        // 已经订餐的数量
        int eatListSum = json.optInt("eatListSum");
        edit.putInt("eatListSum", eatListSum);
        // 所在城市的电话号码
        String conphone = json.optString("conphone");
        edit.putString("conphone", conphone);

        // loginName is the fixed text "0" rather than an account from the response.
        edit.putString("loginName", "0");
        edit.putString("userid", json.optString("userid"));
        edit.putBoolean("islogin", true);
        edit.putBoolean("bLogin", true);
        // bSetPass is fixed to 1, as in parseUserLogin.
        edit.putInt("bSetPass", 1);

        // 获取暂停订餐数据
        JSONObject pauseinfo = json.optJSONObject("pauseinfo");
        // Pause keys are written only when pauseinfo is present, as in the other login parsers.
        if (pauseinfo != null) {
            edit.putString("pauseviewstring", pauseinfo.optString("pauseviewstring"));
            edit.putString("timeviewstring", pauseinfo.optString("timeviewstring"));
            edit.putInt("pausedays", pauseinfo.optInt("pausedays"));
            edit.putInt("beforepausedays", pauseinfo.optInt("beforepausedays"));
            edit.putInt("pausingdays", pauseinfo.optInt("pausingdays"));
        }

        // 获取红包列表
        JSONArray redlist = json.optJSONArray("redlist");
        if (redlist == null) {
            edit.putInt("redlist", 0);
        } else {
            int rednum = redlist.length();
            edit.putInt("redlist", rednum);
        }
        // 获取banner图
        JSONArray bannerlist = json.optJSONArray("bannerlist");
        if (bannerlist == null) {
            edit.putInt("bannerlist", 0);
        } else {
            int bannernum = bannerlist.length();
            edit.putInt("bannerlist", bannernum);
            for (int i = 0; i < bannernum; i++) {
                JSONObject obj = bannerlist.optJSONObject(i);
                edit.remove("bannerTitle_" + i);
                edit.putString("bannerTitle_" + i, obj.optString("title"));
                edit.remove("bannerImg_" + i);
                edit.putString("bannerImg_" + i, obj.optString("imageurl"));
                edit.remove("bannerUrl_" + i);
                edit.putString("bannerUrl_" + i, obj.optString("jumpurl"));
            }
        }
        // Commits the LoginShared values before SinaLoginShared is written.
        edit.commit();
        // 存储第三方登录
        SharedPreferences.Editor editorL = SinaLoginShared.getEditor(context);
        // token is the fixed text "0", and unlike the other two parsers that use this store,
        // userid is copied from the response instead of being cleared.
        editorL.putString("token", "0");
        editorL.putString("uid", pass);
        editorL.putString("sina", "bdwb");
        editorL.putString("userid", json.optString("userid"));
        editorL.commit();

        // 地址列表
        List<AddressItem> addrsList = new ArrayList<AddressItem>();
        JSONArray addrsArray = json.optJSONArray("infolist");
        // addrsArray为null,即登录时未带回地址列表
        if (addrsArray == null) {
            // Installs an empty list rather than keeping the old one, so after this login
            // MyApplication.addrsList is never a list left over from an earlier session.
            MyApplication.addrsList = addrsList;
            return;
        }

        for (int i = 0; i < addrsArray.length(); i++) {
            AddressItem item = new AddressItem();
            JSONObject jo = addrsArray.optJSONObject(i);
            item.id = jo.optInt("id");
            item.name = jo.optString("name");
            item.address = jo.optString("address");
            String longit_s = jo.optString("longit");
            if (TextUtils.isEmpty(longit_s))
                longit_s = "0";
            String latit_s = jo.optString("latit");
            if (TextUtils.isEmpty(latit_s))
                latit_s = "0";
            // Empty coordinates become 0; the same whole-number rule applies.
            item.longit = Integer.valueOf(longit_s);
            item.latit = Integer.valueOf(latit_s);
            item.phone = jo.optString("phone");
            item.sex = String.valueOf(jo.optInt("sex"));
            item.cityid = jo.optInt("cityid");
            addrsList.add(item);
        }
        // The shared list is replaced once, after the loop finishes.
        MyApplication.addrsList = addrsList;
    }

    /** 登陆授权open_id */
    public static void parseAuthoLogin(JSONObject json, Context context,
            String loginType) {
        /** 保存登录信息 */
        SharedPreferences.Editor edit = LoginShared.getEditor(context);
        // Writes islogin as an int first; the putBoolean on the same key further down replaces it
        // in the editor before commit, so the stored type ends up boolean. This method writes no
        // istripartite key and nothing through SinaLoginShared.
        edit.putInt("islogin", 1);
        edit.putString("logintype", loginType);
        // 可用余额（单位分）
        int nbalance = json.optInt("balance");
        edit.putInt("balance", nbalance);
        // 昵称
        String nick = json.optString("nick");
        edit.putString("nick", nick);
        // 头像
        String head = json.optString("head");
        edit.putString("head", head);
        // 版本号
        String strver = json.optString("new");
        edit.putString("version", strver);
        // 是否更新（0：不需要，1：需要）
        int nver = json.optInt("update");
        edit.putInt("update", nver);
        // 是否强制更新（0非强制，1强制）
        int update = json.optInt("force");
        edit.putInt("force", update);
        // 更新url
        String strurl = json.optString("url");
        edit.putString("url", strurl);
        // 支付是否需要输入密码(0不需要，1需要)
        String paypwd = json.optString("paypwd");
        edit.putString("paypwd", paypwd);
        // 帐号是否禁用(0禁用，1开启)
        int bStopOrder = json.optInt("bStopOrder");
        // The same stop-order flag and URL as in the other parsers, read before the first-order
        // flag here; order does not matter, because everything commits together.
        edit.putInt("bStopOrder", bStopOrder);
        // 帐号禁用url（若没有url或者url为空，则不显示图片，否则加载此图片）
        String stopurl = json.optString("stopurl");
        edit.putString("stopurl", stopurl);
        // 首单是否可用(0可用，1不可用)
        int isFirstOrder = json.optInt("bFirstOrder");
        edit.putInt("bFirstOrder", isFirstOrder);
        // 已经订餐的数量
        int eatListSum = json.optInt("eatListSum");
        edit.putInt("eatListSum", eatListSum);
        // 禁止下单时提示内容
        String updatemsg = json.optString("updatemsg");
        edit.putString("updatemsg", updatemsg);
        // vip用户（0不是，1是）
        int isvip = json.optInt("isvip");
        edit.putInt("isvip", isvip);
        // vip过期时间
        String vipexpires = json.optString("vipexpires");
        edit.putString("vipexpires", vipexpires);
        // 所在城市的电话号码
        String conphone = json.optString("conphone");
        edit.putString("conphone", conphone);

        // loginName is the fixed text "0", as in parseNoUserLogin.
        edit.putString("loginName", "0");
        edit.putString("userid", json.optString("userid"));
        edit.putBoolean("islogin", true);
        edit.putBoolean("bLogin", true);
        // bSetPass comes from the response, as in parsePhoneLogin; a missing field stores 0.
        int bSetPass = json.optInt("bSetPass");
        edit.putInt("bSetPass", bSetPass);

        // 获取暂停订餐数据
        JSONObject pauseinfo = json.optJSONObject("pauseinfo");

        // Pause keys are written only when pauseinfo is present.
        if (pauseinfo != null) {
            edit.putString("pauseviewstring", pauseinfo.optString("pauseviewstring"));
            edit.putString("timeviewstring", pauseinfo.optString("timeviewstring"));
            edit.putInt("pausedays", pauseinfo.optInt("pausedays"));
            edit.putInt("beforepausedays", pauseinfo.optInt("beforepausedays"));
            edit.putInt("pausingdays", pauseinfo.optInt("pausingdays"));
        }

        // 获取红包列表
        JSONArray redlist = json.optJSONArray("redlist");
        if (redlist == null) {
            edit.putInt("redlist", 0);
        } else {
            int rednum = redlist.length();
            edit.putInt("redlist", rednum);
        }
        // 获取banner图
        JSONArray bannerlist = json.optJSONArray("bannerlist");
        if (bannerlist == null) {
            edit.putInt("bannerlist", 0);
        } else {
            int bannernum = bannerlist.length();
            edit.putInt("bannerlist", bannernum);
            // Same banner key layout; keys beyond the new count from an earlier list are not
            // removed.
            for (int i = 0; i < bannernum; i++) {
                JSONObject obj = bannerlist.optJSONObject(i);
                edit.remove("bannerTitle_" + i);
                edit.putString("bannerTitle_" + i, obj.optString("title"));
                edit.remove("bannerImg_" + i);
                edit.putString("bannerImg_" + i, obj.optString("imageurl"));
                edit.remove("bannerUrl_" + i);
                edit.putString("bannerUrl_" + i, obj.optString("jumpurl"));
            }
        }
        // The only commit in this method, since no second preference store is written.
        edit.commit();
        // 地址列表
        List<AddressItem> addrsList = new ArrayList<AddressItem>();
        JSONArray infolist = json.optJSONArray("infolist");
        // infolist为null,即登录时未带回地址列表
        if (infolist == null) {
            // Installs an empty list when the response has no infolist, replacing any earlier one.
            MyApplication.addrsList = addrsList;
            return;
        }
        for (int i = 0; i < infolist.length(); i++) {
            AddressItem item = new AddressItem();
            JSONObject jo = infolist.optJSONObject(i);
            item.id = jo.optInt("id");
            item.name = jo.optString("name");
            item.address = jo.optString("address");
            String longit_s = jo.optString("longit");
            if (TextUtils.isEmpty(longit_s))
                longit_s = "0";
            String latit_s = jo.optString("latit");
            if (TextUtils.isEmpty(latit_s))
                latit_s = "0";
            // Empty coordinates become 0, and non-empty ones must be whole numbers.
            item.longit = Integer.valueOf(longit_s);
            item.latit = Integer.valueOf(latit_s);
            item.phone = jo.optString("phone");
            item.sex = String.valueOf(jo.optInt("sex"));
            item.cityid = jo.optInt("cityid");
            addrsList.add(item);
        }
        // The shared list is assigned once, after every entry is built.
        MyApplication.addrsList = addrsList;
    }

    /** 获取配送费和配送距离 */
    public static Map<String, Integer> getCostAndDistance(String result) {
        // Stays null for null input, for JSON the constructor rejects, and for any status other
        // than 1.
        Map<String, Integer> map = null;
        if (result == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(result);
            // optInt makes a missing status 0, which does not match 1, so no map is built.
            int status = json.optInt("status");
            if (status == 1) {
                map = new HashMap<String, Integer>();
                JSONObject data = json.optJSONObject("data");
                int fee = data.optInt("fee");
                // Trace: {"status":1,"data":{"fee":500,"distance":1200}} gives {fee=500,
                // dis=1200}. Note that the distance is stored under the short key "dis", and a
                // missing field is stored as 0.
                map.put("fee", fee);
                int dis = data.optInt("distance");
                map.put("dis", dis);
            }
        } catch (JSONException e) {
            // The constructor is the only call here that throws JSONException, so a parse failure
            // always returns null.
            e.printStackTrace();
        }
        return map;
    }

}
