/*
 * Shows an OAuth confirm page for a third-party login in a WebView and exposes a JavaScript bridge
 * named "Login" to that page. Calls into the bridge are posted to a main-thread Handler. Back
 * navigation closes the activity.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.util.webViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class NoQQLoginAcitivty extends ActivityDwb {
	private WebView login_View;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.noqqlogin);
		

		login_View = (WebView) findViewById(R.id.login_View);
		// JavaScript must be on, or the page cannot call the bridge added below.
		login_View.getSettings().setJavaScriptEnabled(true);
		  
		login_View.loadUrl("http://openapi.qzone.qq.com/oauth/show?which=ConfirmPage&display=mobile&client_id=YOUR_QQ_APP_ID&response_type=token&scope=all&redirect_uri=http%3A%2F%2Fqzonestyle.gtimg.cn%2Fqzone%2Fopenapi%2Fredirect-1.0.1.html");
		login_View.setWebViewClient(new webViewClient());
		// The Handler is created on the UI thread in onCreate, so it binds to the main looper. It
		// must exist before the bridge is registered, because check() uses it.
		mHandler = new Handler();
		login_View.addJavascriptInterface(jsBridge, "Login");
	}
	
	// Exposed to the page's JavaScript as "Login"
	Object jsBridge = new Object() {
	    @JavascriptInterface
	    public void check(final int openId, final String accessToken) { 
	      mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	        	System.out.println("1");
	        }
	      });
	    }
	};

	public class ProxyBridge { 
		
		public int one() { 
			return 1;
		}
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

}
