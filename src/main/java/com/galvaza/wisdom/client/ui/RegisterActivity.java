/*
 * Registers a user with a phone number and a password entered twice. Pressing register calls
 * validate, which checks the saripaar annotations on the fields in order of their order values. On
 * success, doRegister sends the phone and password through UserManagerService. A reply with code
 * "1" stores the returned id, tel and governmentId in the current config, marks the app as logged
 * in and opens the main tabs. The second button switches to the login screen and closes this one.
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
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.model.RegisterModel;
import com.galvaza.wisdom.client.service.UserManagerService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegisterActivity extends BaseActivity implements Validator.ValidationListener{
	/**
	 * The pattern accepts exactly 11 characters: a leading 1, one of the listed three-character
	 * prefixes, then seven digits.
	 */
	@Required(order = 1, messageResId = R.string.verify_failed_mobile_null)
	@Regex(order=2, messageResId = R.string.verify_failed_mobile, pattern = "^1(3[0-9]\\d|47\\d|5[0-35-9]\\d|7[67]\\d|8[0-35-9]\\d|70[059])\\d{7}$")
	@ViewInject(R.id.et_tel)
	EditText etTel;
	
	@Required(order = 3, messageResId = R.string.verify_failed_login_password)
	@Password(order=6)
	@ViewInject(R.id.et_pwd)
	EditText et_pwd;
	
	@Required(order = 7, messageResId = R.string.verify_failed_re_login_password)
	@ConfirmPassword(order=8, messageResId =R.string.verify_failed_re_login_password_nosame)
	@ViewInject(R.id.et_repwd)
	EditText et_repwd;
	
	@ViewInject(R.id.btn_register)
	Button btnRegister;
	
	@ViewInject(R.id.view_loginother)
	View view_loginother;
	
	String userName="",password="";
	
	Validator mValidator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Runs after setContentView so the @ViewInject fields and the @OnClick method bind to the
		// inflated views.
		ViewUtils.inject(this);
		
		NavibarBack navibarBack=new NavibarBack(me);
		navibarBack.setTitle("注册");
		
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
	}
	
	@OnClick({R.id.btn_register, R.id.view_loginother})  
    public void btnClickLogin(View v){
        switch (v.getId()) {
        case R.id.btn_register:
        	mValidator.validate();
            break;
        case R.id.view_loginother:
        	startActivity(LoginActivity.class);
        	// Finishing here keeps the register screen from staying under the login screen.
        	finish();
            break;
		default:
			break;
        }
	}
	
	@Override
	public void onValidationSucceeded() {
		doRegister();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Only the failure message of the rule that failed is shown.
		showMessage(failedRule.getFailureMessage());
	}

	private void doRegister() {
		// String.valueOf turns the Editable into plain text; the password is sent exactly as
		// typed.
		userName=String.valueOf(etTel.getText());
		password=String.valueOf(et_pwd.getText());
		UserManagerService service=new UserManagerService(me);
		service.executeRegister(userName, password, new OnLoadFinishListener<RegisterModel>() {
			@Override
			public void onLoadComplete(RegisterModel response) {
				if (response!=null) {
					// Code "1" means success. Any other code shows the server's msg, and a null
					// response shows a generic failure text.
					if(response.code.equals("1")){
						showMessage("注册成功");
						//注册成功，登录成功
						IConfig config = BaseApplication.getInstance().getCurrentConfig();
						// A successful registration also logs the user in; "id" is the key
						// PayActivity later reads as the user id.
						config.setString("id", response.id);
						config.setString("tel", response.tel);
						config.setString("governmentId", response.governmentId);
						BaseApplication.getInstance().setLogin(true);
						BaseApplication.getInstance().setLogRecord(true);
						startActivity(MainTabActivity.class);
					}else {
						showMessage(response.msg);
					}
				}else {
					showMessage("注册失败");
				}
			}
		});
	}
}
