/*
 * Sets the about layout and a back bar titled 关于我们, then shows the application label as the name
 * and the package's version name.
 */
package com.galvaza.wisdom.client.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		new NavibarBack(me).setTitle("关于我们");
		// The label comes from the manifest's application entry and the version from the package
		// info, shown as 版本 followed by versionName, for example 版本 2.1.
		PackageInfo info = BaseApplication.getInstance().getPackageInfo();
		((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + info.versionName);
	}
}
