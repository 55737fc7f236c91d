package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;

/**
 * 网页详情: shows "extra" in a WebView, loaded as a link when it is one (banner links, news urls)
 * and as HTML otherwise (the html fields of knowledge and tourist rows). "title" names the bar.
 */
public class WebDetailActivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		String extra = getIntent().getStringExtra("extra");
		String title = getIntent().getStringExtra("title");
		new NavibarBack(me).setTitle(title == null ? "详情" : title);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		if (URLUtil.isNetworkUrl(extra)) {
			webView.loadUrl(extra);
		} else {
			webView.loadDataWithBaseURL(null, extra == null ? "" : extra, "text/html", "utf-8", null);
		}
	}
}
