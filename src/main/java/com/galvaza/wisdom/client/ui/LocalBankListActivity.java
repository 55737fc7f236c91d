/*
 * Shows the bank list for the governmentId kept in the current config. onCreate reads that id,
 * injects the views and then starts the request. The BankService callback fills the list view, or
 * shows a failure message when the response is null.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.LocalBankListAdapter;
import com.galvaza.wisdom.client.model.BankList;
import com.galvaza.wisdom.client.model.LocalBank;
import com.galvaza.wisdom.client.service.BankService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LocalBankListActivity extends BaseActivity {
	@ViewInject(R.id.listview_local_bank)
	private ListView listview_local_bank;
	private LocalBankListAdapter adapter;
	private List<LocalBank> list=new ArrayList<LocalBank>();
	private IConfig config;
	private String governmentId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_local_bank_list);
	    config = BaseApplication.getInstance().getCurrentConfig();
	    // Defaults to an empty string when no governmentId is stored, and that value is sent to
	    // the service as is.
	    governmentId = config.getString("governmentId", "");
	    // Runs after setContentView so that the annotated ListView field can be resolved from the
	    // inflated layout before the callback uses it.
	    ViewUtils.inject(this);
	    initView();
	}
	
	private void initView(){
		new NavibarBack(me).setTitle("本地手机银行");
		doRequestData();
	}
	
	private void doRequestData() {
		BankService service = new BankService(me);
		service.getList(governmentId, new OnLoadFinishListener<BankList>() {

			@Override
			public void onLoadComplete(BankList response) {

				if (response != null) {
					// Each response replaces the list and installs a new adapter rather than
					// appending, so a repeated request shows only the latest data.
					list = response.list;
					adapter = new LocalBankListAdapter(me);
					adapter.setList(list);
					listview_local_bank.setAdapter(adapter);
					
				} else {
					showMessage("数据获取失败");
				}
			}
		});
		
	}
	}
