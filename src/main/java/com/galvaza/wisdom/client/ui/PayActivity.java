/*
 * Collects payment for an order: money and content arrive as launching-intent extras, the user id
 * comes from the current config, and the user picks one of two channels by checkbox. Tapping pay
 * runs PayTask, which posts id, content, money and channel to the pay URL and hands the returned
 * charge string to an in-app payment activity started for result. onActivityResult passes that
 * activity's pay_result and messages to showMsg, which shows them in a dialog.
 */
package com.galvaza.wisdom.client.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.asyc.SafeAsyncTask;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.http.HttpInvoker;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.config.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付页
 *
 */
public class PayActivity extends BaseActivity {
	Button btn_pay;
	/**
	 * The listeners set in onCreate keep these mutually exclusive, so at most one channel is
	 * checked at a time.
	 */
	private CheckBox ckb_alipay_button, ckb_weixin_button;
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	/**
	 * onActivityResult compares against this value to recognise the payment activity's reply.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private String money;
	private TextView tv_price;
	private IConfig config;
	private String content = "",userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		new NavibarBack(me).setTitle("支付订单");
		config =BaseApplication.getInstance().getCurrentConfig();
		userId = config.getString("id", "");
		Bundle bd = getIntent().getExtras();
		// Without extras, money stays null and content keeps its empty default; PayTask sends both
		// exactly as they are.
		if (bd != null) {
			money = bd.getString("money");
			content = bd.getString("content");
		}
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("¥" + money);

		ckb_alipay_button = (CheckBox) findViewById(R.id.ckb_alipay_button);
		ckb_weixin_button = (CheckBox) findViewById(R.id.ckb_weixin_button);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequestData();
			}
		});
		ckb_alipay_button
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking one box clears the other, but unchecking does nothing, so both
						// can end up unchecked; doRequestData rejects that case.
						if (isChecked) {
							ckb_weixin_button.setChecked(false);
						}
					}
				});
		ckb_weixin_button
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ckb_alipay_button.setChecked(false);
						}
					}
				});
	}

	/**
	 * 订单支付信息请求
	 */
	private void doRequestData() {
		// With no channel chosen, no request is made and only a prompt is shown.
		if (!ckb_alipay_button.isChecked() && !ckb_weixin_button.isChecked()) {
			showMessage("请选择支付方式");
			return;
		}
		new PayTask().execute();
	}

	private class PayTask extends SafeAsyncTask<String> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			showProgress("正在加载...");
		}
		@Override
		public String call() throws Exception {
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", userId);
			param.put("content", content);
			param.put("money", money);
			// These two checks do not exclude each other; if both boxes were checked, the WeChat
			// value is put last and would replace the Alipay value in the map.
			if(ckb_alipay_button.isChecked()){
				param.put("channel", CHANNEL_ALIPAY);
			}
			if(ckb_weixin_button.isChecked()){
				param.put("channel", CHANNEL_WECHAT);
			}
			String jsonStr = HttpInvoker.post(me, Urls.COUNP_PAY_URL, param);
			return jsonStr;
		}
		@Override
		protected void onSuccess(String data) throws Exception {
			// A null or empty body counts as failure; any other body is passed on unparsed as the
			// charge.
			if (!StringUtils.isEmpty(data))
			{	
				LogUtil.info("Ping++ str:" + data);
				// 调用ping++核心方法，发起支付
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The target activity is named by class inside this app's own package, so it must
				// exist in that package's wxapi subpackage.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				// charge为服务器端调用ping++ sdk后返回的json字符串
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
						data);
				// REQUEST_CODE_PAYMENT是final static 类型的int值，此参数为返回码的判定值，可自行定义
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}else{
				showMessage("加载失败...");
			}
		}
		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Dismisses the progress dialog that onPreExecute opened.
			disProgress();
		}
	}

	/**
	 * onActivityResult获得支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK replies are reported; any other result code shows nothing.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// 处理返回值
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				showMsg(result, errorMsg, extraMsg);

			}
		}
	}

	/**
	 * Joins the title with each non-empty message on new lines, then replaces the text with
	 * friendlier wording. For example, ("fail", "", "cancel") becomes "fail\ncancel", which
	 * contains "cancel" and so shows the cancellation text. "success" is replaced only when no
	 * message was appended, because equals needs the whole string to match.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}
		LogUtil.info("pay str:" + str);
		if (str.equals("success")) {
			str = "购买成功";
		}
		if(str.contains("cancel")){
			str = "用户取消购买";
		}
		// This check runs last, so it overrides the earlier replacements, and it applies only when
		// the WeChat channel is selected.
		if (ckb_weixin_button.isChecked() && str.contains("invalid")) {
			str = "对不起，您还没有安装微信客户端，安装后才能支付。";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}

}
