/*
 * Shows the page named by the "weburl" intent extra in a WebView that fills the screen. Setting a
 * plain WebViewClient keeps link navigation inside this WebView instead of handing it to another
 * app.
 */
package com.application.worldnewslive24;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * インテントの "weburl" を表示する Web 画面
 */
public class DetailWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
