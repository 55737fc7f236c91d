/*
 * Shows a titled screen with a zoomable WebView that loads the licences.html page bundled with the
 * app.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;

/**
 * 是否同意发布前条款
 * 
 * 
 */
public class LicenseDialogActivity extends BaseActivity {
	WebView webview;
	TextView tv_publish;

	com.galvaza.wisdom.client.ui.NavibarBack navibar=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license_dialog);

		navibar = new com.galvaza.wisdom.client.ui.NavibarBack(this);
		navibar.setTitle("易行家园发布信息须知");
		
		webview=(WebView) findViewById(R.id.webview);
		webview.getSettings().setSupportZoom(true); 
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); 
		webview.getSettings().setBuiltInZoomControls(true); 
		webview.loadUrl("file:///android_asset/licences.html");
		
	}
	
	
}
