/*
 * Shows public services in a grid. onCreate wires the grid's click handler and then requests the
 * category list for the current government id. A successful reply with a non-empty list fills the
 * grid, and tapping a cell opens that service's url in a web detail page titled with its name.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.adapter.VisitingServiceAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.VisitingService;
import com.galvaza.wisdom.client.model.VisitingServiceList;

import java.util.List;

/**
 * 公共服务
 *
 */
public class PublicServiceActivity extends BaseActivity {

	private VisitingServiceAdapter adapter;
	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_service);	
		init();
		doServiceListRequest();
	}

	private void init(){
		new NavibarBack(me).setTitle("公共服务");
		gridView=(GridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VisitingService item = (VisitingService) parent.getItemAtPosition(position);
				String url = item.url;
				// LocalInfoWebDetailActivity receives the url under "extra" and the title under
				// "title"; the other pages here use the same keys.
				Bundle bd=new Bundle();
				bd.putString("extra", url);
				bd.putString("title", item.name);
				startActivity(LocalInfoWebDetailActivity.class,bd);
			}
		});
	}
	/***
	 * 公共服务列表
	 */
	private void doServiceListRequest() {
		RequestClient<VisitingServiceList> client = new RequestClient<VisitingServiceList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<VisitingServiceList>() {
			@Override
			public void onLoadComplete(VisitingServiceList response) {
				if (response != null) {
					// Only code "1" counts as success. Any other code, or a null or empty list,
					// leaves the grid without an adapter, so it stays blank.
					if (response.code.equals("1")) {
						List<VisitingService> list = response.list;
						if (list != null && list.size() > 0) {
							adapter = new VisitingServiceAdapter(me);
							adapter.setList(list);
							gridView.setAdapter(adapter);
						}
					}
				}
			}
		});
		// The request path is the category key PUBLIC_SERVICE followed by the current government
		// id.
		client.execute(null, Urls.CATEGORY_LIST_URL + "PUBLIC_SERVICE/" + BaseApplication.getInstance().getCurrentGoverMentId(), VisitingServiceList.class, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
