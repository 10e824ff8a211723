/*
 * Stand-in for the Umeng social SDK (a sign-in and sharing service): plain stand-in.
 * A sign-in completes only with the identity in the JVM system property "stub.signin"
 * ("uid,token,nickname"); unset or malformed, the sign-in fails through onError.
 * Callbacks come on the main thread, as the SDK delivers them.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

	/** The setting that gives the signed-in identity: "uid,token,nickname". */
	public static final String SIGNIN_PROPERTY = "stub.signin";
	/** Lifetime of the token handed out, in seconds (the callers read "expires_in"). */
	private static final String EXPIRES_IN = "7776000";
	private static final int STATUS_OK = 200;
	private static final int STATUS_FAILED = -1;

	private final SocializeConfig config = new SocializeConfig();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String[] identity = identity();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (identity == null) {
					listener.onError(new SocializeException("sign-in refused: no identity set in " + SIGNIN_PROPERTY), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", identity[0]);
				value.putString("openid", identity[0]);
				value.putString("access_token", identity[1]);
				value.putString("access_key", identity[1]);
				value.putString("access_secret", identity[1]);
				value.putString("expires_in", EXPIRES_IN);
				value.putInt("ret", 0);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		final String[] identity = identity();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (identity == null) {
					listener.onComplete(STATUS_FAILED, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("unionid", identity[0]);
				info.put("nickname", identity[2]);
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	/** The identity from the setting as {uid, token, nickname}, or null when unset or malformed. */
	private static String[] identity() {
		String setting = System.getProperty(SIGNIN_PROPERTY);
		if (setting == null) {
			return null;
		}
		String[] parts = setting.split(",", 3);
		if (parts.length < 3 || parts[0].trim().length() == 0 || parts[1].trim().length() == 0) {
			return null;
		}
		return new String[] { parts[0].trim(), parts[1].trim(), parts[2].trim() };
	}
}
