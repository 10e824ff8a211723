/*
 * Activity with no code of its own; all its behavior comes from WXCallbackActivity.
 */
package com.alrano.ordermeal.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
