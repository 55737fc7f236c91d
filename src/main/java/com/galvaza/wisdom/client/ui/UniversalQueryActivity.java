/*
 * Takes an account number and a utility chosen in a radio group, asks WaterElectricGasService for
 * that account's bills, and hands the reply's rows to one list adapter. onCreate binds the views
 * and the query button. Each tap runs doQuery, which checks the input, picks the type and starts
 * the request. Its callback then either gives the rows to the adapter or clears it.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.WaterElectricGasDetailAdapter;
import com.galvaza.wisdom.client.model.WaterElectricGasList;
import com.galvaza.wisdom.client.service.WaterElectricGasService;

/**
 * 万能查询: water, electricity or gas bills of an account number.
 */
public class UniversalQueryActivity extends BaseActivity {

	private RadioGroup rgType;
	private EditText etAccount;
	private WaterElectricGasDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_universal_query);
		new NavibarBack(me).setTitle("万能查询");
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		etAccount = (EditText) findViewById(R.id.et_account);
		adapter = new WaterElectricGasDetailAdapter(me);
		((ListView) findViewById(R.id.lv_detail)).setAdapter(adapter);
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doQuery();
			}
		});
	}

	/**
	 * An empty or all-blank account stops here with a prompt and sends no request; trim also drops
	 * spaces typed around the number.
	 */
	private void doQuery() {
		String account = etAccount.getText().toString().trim();
		if (StringUtils.isEmpty(account)) {
			showMessage("请输入户号");
			return;
		}
		// Electric and gas map to their own keys; any other id, including -1 when nothing is
		// checked, falls back to water.
		int checked = rgType.getCheckedRadioButtonId();
		int type = checked == R.id.rb_electric ? WaterElectricGasService.KEY_ELECTRIC
				: checked == R.id.rb_gas ? WaterElectricGasService.KEY_GAS : WaterElectricGasService.KEY_WATER;
		new WaterElectricGasService(me).getList(account, type, new OnLoadFinishListener<WaterElectricGasList>() {
			@Override
			public void onLoadComplete(WaterElectricGasList response) {
				// Only code "1" with a non-null list counts as success, and an empty list still
				// gets a notice. Any other reply clears the rows of an earlier query and shows the
				// server's msg, or a fixed failure text when no reply was parsed.
				if (response != null && "1".equals(response.code) && response.list != null) {
					adapter.setList(response.list);
					if (response.list.isEmpty()) {
						showMessage("暂无记录");
					}
				} else {
					adapter.clear();
					showMessage(response == null ? "查询失败" : response.msg);
				}
			}
		});
	}
}
