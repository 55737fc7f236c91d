/*
 * Builds a four-page ViewPager titled from TITLES and links it to a tab strip. The selected page
 * is kept in current, which doPublish turns into the publish screen's type and type name.
 * Publishing needs a logged-in user; otherwise a dialog offers to go to login.
 */
package com.galvaza.wisdom.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.AppManager;
import com.galvaza.wisdom.client.fragment.AgriculturalTouristFragment;
import com.galvaza.wisdom.client.fragment.AgriculturalTradeFragment;
import com.galvaza.wisdom.client.fragment.AgricultureKnowledgeFragment;
import com.galvaza.wisdom.client.fragment.LaborInformationFragment;

/**
 * 新农村: four tabs (knowledge, labour, trade, tourism). The publish button opens
 * NewCountrysidePublishActivity on the current tab's type; the knowledge tab, which has nothing to
 * publish, opens it on 劳务信息.
 */
public class NewCountrysideListActivity extends BaseActivity {

	/**
	 * Order matters: a tab's index is also the type sent to the publish screen, so 劳务信息 is 1,
	 * 农产品买卖 2 and 新农村旅游 3.
	 */
	private static final String[] TITLES = { "农业知识", "劳务信息", "农产品买卖", "新农村旅游" };
	/**
	 * Index of the selected tab; it starts at 0 because the pager opens on the first page before
	 * any change is reported.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_countryside_list);
		NavibarBack back = new NavibarBack(me);
		back.setTitle("新农村");
		back.btnRight.setVisibility(View.VISIBLE);
		back.btnRight.setText("发布");
		back.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPublish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions follow TITLES; any position past 2 gets the tourism fragment.
				switch (position) {
				case 0:
					return new AgricultureKnowledgeFragment();
				case 1:
					return new LaborInformationFragment();
				case 2:
					return new AgriculturalTradeFragment();
				default:
					return new AgriculturalTouristFragment();
				}
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		// A limit of 3 keeps all four pages alive, so switching tabs doesn't rebuild their
		// fragments.
		pager.setOffscreenPageLimit(3);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		// This listener is the only place current is updated.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
			}
		});
	}

	private void doPublish() {
		if (BaseApplication.getInstance().isLogin()) {
			// Clamps tab 0 to 1: current 0 gives type "1" and typeName 劳务信息, while current 2 gives
			// "2" and 农产品买卖.
			int type = Math.max(current, 1);
			Bundle bd = new Bundle();
			bd.putString("typeName", TITLES[type]);
			bd.putString("type", String.valueOf(type));
			startActivity(NewCountrysidePublishActivity.class, bd);
		} else {
			new AlertDialog.Builder(me)
					.setTitle("提示")
					.setMessage("对不起，您还未登录，确定去登录吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Finishes MainTabActivity through AppManager, and this screen after
							// starting login, so neither stays in the back stack beneath login.
							AppManager.getAppManager().finishActivity(MainTabActivity.class);
							startActivity(LoginActivity.class);
							dialog.dismiss();
							me.finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		}
	}
}
