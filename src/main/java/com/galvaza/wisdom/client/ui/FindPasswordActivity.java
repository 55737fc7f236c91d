/*
 * Asks the server to start password recovery for a phone number. The title bar's right button is
 * shown as a submit button and calls doRequestData. That method rejects an empty number, posts it
 * as "login" with type "user" and shows the server's message.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.BaseModel;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class FindPasswordActivity extends BaseActivity {
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password1);
		// Runs after setContentView so mEtPhone is found in the inflated layout, and before
		// initView.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		NavibarBack back = new NavibarBack(me);
		back.setTitle("找回密码");
		back.btnRight.setVisibility(View.VISIBLE);
		back.btnRight.setText("提交");
		back.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequestData();
			}
		});
	}

	// 提交数据
	public void doRequestData() {
		if (StringUtils.isEmpty(mEtPhone.getText().toString())) {
			ToastUtil.showShortMessage(me, "电话号码不能为空");
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "user");
		param.put("login", mEtPhone.getText().toString());

		RequestClient<BaseModel> req = new RequestClient<BaseModel>(
				FindPasswordActivity.this);
		req.setOnLoadCompleteListener(new OnLoadFinishListener<BaseModel>() {
			@Override
			public void onLoadComplete(BaseModel response) {
				// A null response gets a generic failure toast; any other response shows its
				// message, and only code "1" clears the entered number.
				if (response == null) {
					ToastUtil.showShortMessage(me, "提交失败");
				} else {
					showToast(response.msg);
					if ("1".equals(response.code)) {
						mEtPhone.setText("");
					}

				}
			}
		});

		req.execute("正在提交...", Urls.FIND_PWD_URL,
				BaseModel.class, param);
	}

}
