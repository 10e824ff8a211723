/*
 * Shows the fixed agreement text from PROTOCOL_HTML in a WebView, with a back button and a network
 * banner. initView binds the views and click listeners. initData sets the banner's visibility from
 * MyApplication.isnetwork, adds the banner to MyApplication.listlayout and loads the HTML.
 * onDestroy takes the banner out of that list again and destroys the WebView.
 */
package com.alrano.ordermeal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;

/**
 * The user agreement, opened from the register page (Register1Actvivty, no extras). It shows the
 * agreement text in the WebView of layout protocol, as NoticeDetailActivity shows its pages.
 */
public class ProtocolActivity extends ActivityDwb {
	private Button bBack;// 返回按键
	private WebView webview;
	private LinearLayout network_layout;

	/**
	 * Carries its own UTF-8 meta tag and inline styles, so showing it needs no network request or
	 * asset file.
	 */
	private static final String PROTOCOL_HTML = "<html><head><meta charset=\"utf-8\"/></head>"
			+ "<body style=\"padding:8px;font-size:15px;color:#333333;line-height:1.6\">"
			+ "<h3 style=\"text-align:center\">用户协议</h3>"
			+ "<p>欢迎使用本外卖订餐服务。请您在注册前仔细阅读本协议，注册即表示您同意本协议的全部内容。</p>"
			+ "<p>一、账号注册：您应使用本人的手机号注册，并妥善保管账号和密码，因您保管不善造成的损失由您自行承担。</p>"
			+ "<p>二、订餐服务：本服务为您提供餐厅信息浏览、在线下单、订单跟踪等功能。餐品的质量由餐厅负责，配送时间以实际情况为准。</p>"
			+ "<p>三、支付与退款：在线支付的订单如被取消，款项将按原支付方式退回。</p>"
			+ "<p>四、用户行为：您不得利用本服务从事违法活动，不得恶意下单或干扰服务的正常运行。</p>"
			+ "<p>五、隐私保护：我们仅在提供服务所必需的范围内使用您的手机号、送餐地址等信息，不会向无关第三方披露。</p>"
			+ "<p>六、协议修改：我们可能适时修改本协议，修改后的协议在页面公布后生效。</p>"
			+ "</body></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.protocol);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		TextView tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText("用户协议");
		bBack = (Button) findViewById(R.id.title_back);
		webview = (WebView) findViewById(R.id.webview);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);

		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		network_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noNetwork();// 判断网络
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// An isnetwork of 0 shows the banner; any other value hides it.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// Registered in a shared static list; onDestroy must remove it, or the list keeps holding
		// this destroyed screen's view.
		MyApplication.listlayout.add(network_layout);

		WebSettings set = webview.getSettings();
		set.setDefaultTextEncodingName("utf-8");
		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		// A null base URL with the explicit "utf-8" encoding renders the Chinese text straight
		// from the string.
		webview.loadDataWithBaseURL(null, PROTOCOL_HTML, "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, undoing the add made in initData.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
}
