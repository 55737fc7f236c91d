/*
 * Lets a logged-in user change their password. Saripaar checks that the three fields are filled,
 * then doUpdatePassword checks that the two new entries match and sends the change. A success
 * reply logs the user out by clearing the stored account keys, closing every activity and opening
 * the login screen.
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
import com.galvaza.wisdom.base.utils.AppManager;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.model.BaseModel;
import com.galvaza.wisdom.client.service.UserManagerService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements
		Validator.ValidationListener {

	@ViewInject(R.id.btn_update)
	Button btn_update;

	/**
	 * The order values set which empty field is reported first; onValidationFailed shows that one
	 * rule's message.
	 */
	@Required(message = "请输入旧密码", order = 1)
	@ViewInject(R.id.et_old_password)
	EditText et_old_password;

	@Required(message = "请输入新密码", order = 2)
	@ViewInject(R.id.et_new_pwd)
	EditText et_new_pwd;

	@Required(message = "请再次输入新密码", order = 3)
	@ViewInject(R.id.et_repeat_new_pwd)
	EditText et_repeat_new_pwd;

	Validator mValidator;
	String oldPassword = "";
	String newPassword = "";
	String repeatPassword = "";
	private IConfig config;
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		config = BaseApplication.getInstance().getCurrentConfig();
		// The user id is read once here and sent with the request; after a successful change this
		// same key is cleared.
		userId = config.getString("id", "");
		// Injection must follow setContentView, since the annotated views are looked up in the
		// layout just set.
		ViewUtils.inject(this);
		NavibarBack back = new NavibarBack(me);
		back.setTitle("修改密码");
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
	}

	@OnClick(R.id.btn_update)
	public void btnClickLogin(View v) {
		switch (v.getId()) {

		case R.id.btn_update:
			mValidator.validate();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改密码
	 */
	private void doUpdatePassword() {
		final String newPwd = et_new_pwd.getText().toString();
		String oldPwd = et_old_password.getText().toString();
		String repeatPassword = et_repeat_new_pwd.getText().toString();
		// The two new entries must match exactly, with no trimming; a mismatch stops here without
		// sending any request.
		if (!newPwd.equals(repeatPassword)) {
			showMessage("两次新密码输入的不一致");
			return;
		} else {
			UserManagerService service = new UserManagerService(me);
			// Arguments go in the order user id, new password, then old password.
			service.executeUpdatePassword(userId, newPwd, oldPwd,
					new OnLoadFinishListener<BaseModel>() {

						@Override
						public void onLoadComplete(BaseModel response) {
							if (response != null) {
								// Only code "1" counts as success; any other code, or a null
								// response, shows the failure message.
								if (response.code.equals("1")) {
									showMessage("修改密码成功");
									// Clearing these keys also empties the governmentId that
									// TouristSpotActivity reads for its requests.
									config.setString("id", "");
									config.setString("tel", "");
									config.setString("governmentId", "");
									config.setString("governmentName", "");
									// 跳出所有界面
									AppManager.getAppManager()
											.finishAllActivity();
									
									// 跳转到登录页面
									startActivity(LoginActivity.class);
								} else {
									showMessage("修改密码失败");
								}
							} else {
								showMessage("修改密码失败");
							}
						}
					});
		}
	}

	@Override
	public void onValidationSucceeded() {
		doUpdatePassword();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		showMessage(failedRule.getFailureMessage());
	}

}
