/*
 * Shows second-hand market listings in five tabs. Each tab is a UsedMarketFragment given a type
 * code through its arguments: positions 0 to 3 map to "0" to "3" and the last tab maps to "99".
 * Selecting a tab tells its fragment to request data and records that tab's name and code, which
 * the right-hand button passes to the publish screen. When the user is not logged in, that button
 * instead asks whether to go to login.
 */
package com.galvaza.wisdom.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.AppManager;
import com.astuetz.PagerSlidingTabStrip;
import com.galvaza.wisdom.client.fragment.UsedMarketFragment;
import com.galvaza.wisdom.client.model.Type;

import java.util.ArrayList;
import java.util.List;

public class UsedMarketActivity extends BaseActivity {
	NavibarBack back = null;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private ArrayList<Fragment> fragmentsList;
	ImageView btn_back;
	ImageView btn_right;
	List<Type> list = new ArrayList<Type>();
	/**
	 * These defaults match tab 0, since the page listener is not told about the first page shown.
	 */
	private String typeName = "家具";
	private String type = "0";// type是0-3的时候选择对应的类型，是99的时候是其它类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_market);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().isLogin()) {
					// 已经登录
					Bundle bd = new Bundle();
					bd.putString("typeName", typeName);
					bd.putString("type", type);
					startActivity(UsedMarketPublishActivity.class, bd);
				} else {
					// 还未登录
					new AlertDialog.Builder(me)
							.setTitle("提示")
							.setMessage("对不起，您还未登录，确定去登录吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 跳转到登录
											AppManager.getAppManager().finishActivity(MainTabActivity.class);
											startActivity(LoginActivity.class);
											dialog.dismiss();
											me.finish();
										}
									})

							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		if (fragmentsList == null) {
			fragmentsList = new ArrayList<Fragment>();
			fragmentsList.add(new UsedMarketFragment());
			fragmentsList.add(new UsedMarketFragment());
			fragmentsList.add(new UsedMarketFragment());
			fragmentsList.add(new UsedMarketFragment());
			// Five fragments, one per title; getItem looks them up by position, so this count must
			// equal titles.length.
			fragmentsList.add(new UsedMarketFragment());
		}
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragmentsList));
		// A limit of 5 with five pages keeps every tab's fragment alive once it has been created.
		pager.setOffscreenPageLimit(5);
		pager.setCurrentItem(0);
		tabs.setViewPager(pager);
		// The strip takes the pager's page-change slot and forwards the events, so the listener is
		// set on the strip.
		tabs.setOnPageChangeListener(pageListener);
		// The type list must follow the order of titles, because onPageSelected reads it by the
		// same position.
		initType();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "家具", "电器", "交通工具", "生活用品", "其他" };
		private ArrayList<Fragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fragmentsList = fragmentsList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragmentsList.get(position);
			Bundle bd = new Bundle();
			// The last tab maps to "99" rather than "4"; position 2, for example, gets "2".
			if (position == 4) {
				bd.putString("type", "99");
			} else {
				bd.putString("type", String.valueOf(position));
			}
			// Arguments are set on the prebuilt instance before it is returned for the pager to
			// attach.
			fragment.setArguments(bd);
			return fragment;
		}
	}

	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			((UsedMarketFragment) fragmentsList.get(position))
					.doRequestData(false);
			// Position 4 records the last entry, code "99", for the publish button.
			typeName = list.get(position).typeName;
			type = list.get(position).type;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void initType() {
		Type t = new Type();
		t.typeName = "家具";
		t.type = "0";
		list.add(t);
		Type t1 = new Type();
		t1.typeName = "电器";
		t1.type = "1";
		list.add(t1);
		Type t2 = new Type();
		t2.typeName = "交通工具";
		t2.type = "2";
		list.add(t2);
		Type t3 = new Type();
		t3.typeName = "生活用品";
		t3.type = "3";
		list.add(t3);
		Type t4 = new Type();
		t4.typeName = "其他";
		t4.type = "99";
		list.add(t4);
	}
}
