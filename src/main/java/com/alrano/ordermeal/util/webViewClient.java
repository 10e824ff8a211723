package com.alrano.ordermeal.util;

import android.webkit.WebViewClient;

/**
 * WebViewClient of the QQ sign-in page (NoQQLoginAcitivty): with a client set, links open inside
 * the same WebView instead of a browser.
 */
public class webViewClient extends WebViewClient {
}
