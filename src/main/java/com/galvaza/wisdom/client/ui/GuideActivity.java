package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;

/**
 * 引导页. WelcomeActivity opens it while prefs "first_pref" hold isFirstIn (default true); the
 * start button records that the first run is done and goes on to the login screen.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(LoginActivity.class);
				finish();
			}
		});
	}
}
