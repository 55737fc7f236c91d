/*
 * Sends user feedback and a contact phone or QQ number to the feedback URL. onCreate injects the
 * annotated views, sets up the title bar and the submit button, then reads the user id and
 * government id from the current config. Tapping submit validates both fields, posts them with the
 * two ids and reports the server's message.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.BaseModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.et_feedback)
	private EditText mEtFeedback;

	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	private IConfig config;
	private String userId = "";
	private String governmentId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Fills the @ViewInject fields; it must run before initView, which sets a listener on
		// btn_submit.
		ViewUtils.inject(this);
		initView();
		config = BaseApplication.getInstance().getCurrentConfig();
		userId = config.getString("id", "");
		governmentId = config.getString("governmentId", "");
	}

	private void initView() {
		new NavibarBack(me).setTitle("意见反馈");
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightBtnClick();
			}
		});
	}

	/**
	 * Stops at the first empty field with a toast; the content check comes before the contact
	 * check.
	 */
	public void onRightBtnClick() {
		if (StringUtils.isEmpty(mEtFeedback.getText().toString())) {
			ToastUtil.showLongMessage(me, "意见不能为空");
			return;
		} else if (StringUtils.isEmpty(mEtPhone.getText().toString())) {
			ToastUtil.showLongMessage(me, "手机号码或QQ不能为空");
			return;
		}

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("content", mEtFeedback.getText().toString());
		param.put("contact", mEtPhone.getText().toString());
		param.put("userId", userId);
		param.put("governmentId", governmentId);

		RequestClient<BaseModel> req = new RequestClient<BaseModel>(this);
		req.setOnLoadCompleteListener(new OnLoadFinishListener<BaseModel>() {

			@Override
			public void onLoadComplete(BaseModel response) {
				// A null response gets a generic failure toast; otherwise the server's message is
				// shown whatever its code.
				if (response == null) {
					ToastUtil.showLongMessage(me, "提交失败");
				} else {
					showToast(response.msg);
					// Fields are cleared only on code "1", so after any other code the user can
					// resend without retyping.
					if ("1".equals(response.code)) {
						mEtFeedback.setText("");
						mEtPhone.setText("");
					}
				}
			}
		});

		req.execute("正在提交...", Urls.FEED_BACK_URL,
				BaseModel.class, param);
	}
}
