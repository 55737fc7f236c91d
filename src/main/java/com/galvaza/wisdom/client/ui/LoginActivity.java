/*
 * Signs a user in by mobile number and password, or lets them enter as a guest. The login button
 * runs the Saripaar validator, whose callbacks either show the failed rule's message or call
 * doLoginRequest. A successful response is written into the shared IConfig and BaseApplication
 * flags, and onCreate reads the saved tel and password back to prefill the fields. Both the login
 * path and the guest path open MainTabActivity and finish this screen.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.base.widget.flatui.RippleLinearLayout;
import com.galvaza.wisdom.client.model.LoginModel;
import com.galvaza.wisdom.client.service.UserManagerService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends BaseActivity implements Validator.ValidationListener {


	/**
	 * The order values rank the checks, so an empty number reports the null message before the
	 * pattern runs; the pattern needs a 1, a three-character prefix from the listed ranges and
	 * seven more digits, 11 digits in all, so 13812345678 passes as 1, 381 and 2345678.
	 */
	@ViewInject(R.id.et_username)
	@Regex(pattern = "^1(3[0-9]\\d|47\\d|5[0-35-9]\\d|7[67]\\d|8[0-35-9]\\d|70[059])\\d{7}$", messageResId = R.string.verify_failed_mobile, order = 2)
	@Required(order = 1, messageResId = R.string.verify_failed_mobile_null)
	EditText et_username;

	@ViewInject(R.id.et_password)
	@Password(order = 6)
	@Required(order = 3, messageResId = R.string.verify_failed_login_password)
	EditText et_password;

	@ViewInject(R.id.btn_login)
	Button btn_login;


	@ViewInject(R.id.btn_register)
	Button btn_register;

	@ViewInject(R.id.view_forgot_password)
	RippleLinearLayout btn_forgot_password;
	
	@ViewInject(R.id.btn_guider)
	Button btn_guider;
	
	Validator mValidator;

	RequestClient<LoginModel> client;
	
	String userName = "";
	String password = "";

	
	
	IConfig config =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		
		// This is the config that doLoginRequest writes on success, so the fields show the number
		// and password of the last successful login, or empty text when none was saved.
		config= BaseApplication.getInstance().getCurrentConfig();
		et_username.setText(config.getString("tel", ""));
		et_password.setText(config.getString("password", ""));
	}

	@OnClick({ R.id.btn_login, R.id.btn_register, R.id.view_forgot_password,R.id.btn_guider })
	public void btnClickLogin(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登录

			// This only starts the checks; the request itself is sent from onValidationSucceeded.
			mValidator.validate();
			
			break;
		case R.id.btn_register:// 注册
			startActivity(RegisterActivity.class);
			break;
		case R.id.view_forgot_password:// 找回密码
			startActivity(FindPasswordActivity.class);
			break;
		case R.id.btn_guider://游客浏览
			// Guest entry clears the stored user id and the login flag, so MainTabActivity starts
			// with an empty user id; finish keeps back from returning here.
			config.setString("id", "");
			BaseApplication.getInstance().setLogin(false);
			startActivity(MainTabActivity.class);
			finish();
			break;
		default:
			break;
			
		}

	}

	@Override
	public void onValidationSucceeded() {
		doLoginRequest();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();
		showMessage(message);
	}


	private void doLoginRequest() {
		
		userName = String.valueOf(et_username.getText());
		password = String.valueOf(et_password.getText());
		
		// The anonymous listener needs a final local, and the copy keeps the saved password equal
		// to the one actually sent even if the field changes before the response arrives.
		final String savePassword = password;
		
		UserManagerService service = new UserManagerService(this);
		service.executeLogin(userName, password, new OnLoadFinishListener<LoginModel>(){

			@Override
			public void onLoadComplete(LoginModel response) {
				
				if(response !=null){
					if(response.code.equals("1")){
						showMessage("登录成功");
						config.setString("password", savePassword);

						// An empty government id is replaced by a fixed default before it is
						// stored and set on BaseApplication.
						if(StringUtils.isEmpty(response.governmentId)){
							response.governmentId="8a10d4c44d740536014d74066fc60002";
						}
						
						config.setString("id", response.id);
						config.setString("tel", response.tel);
						config.setString("governmentId", response.governmentId);
						BaseApplication.getInstance().setCurrentGoverMentId(response.governmentId);
						config.setString("governmentName", response.governmentName);
						BaseApplication.getInstance().setLogin(true);
						// Setting the log record here makes MainTabActivity.onResume skip its
						// login record request after a sign-in.
						BaseApplication.getInstance().setLogRecord(true);
						
						startActivity(MainTabActivity.class);
						finish();
					}else{
						showMessage(response.msg);
					}
				}else{
					showMessage("登录失败");
				}
			}
			
		});
	}
}
