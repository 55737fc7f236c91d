/*
 * Album screen for one business, with two tabs that each hold a BusinessAlbumFragment in a
 * ViewPager driven by PagerSlidingTabStrip. The business is read from the intent under "business".
 * The pager adapter gives each fragment arguments holding that business and its tab index as
 * "type", so the two identical fragment classes can tell which album to show.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.astuetz.PagerSlidingTabStrip;
import com.galvaza.wisdom.client.fragment.BusinessAlbumFragment;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LocalBusinessAlbumActivity extends BaseActivity {
	@ViewInject(R.id.tabs)private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.pager)private ViewPager pager;
	private ArrayList<Fragment> fragmentsList;
	private LocalBusiness lb = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_business_album);
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			// lb stays null when the intent has no extras, and getItem then puts a null business
			// into the fragment arguments.
			lb = this.getIntent().getParcelableExtra("business");
		}
	    new NavibarBack(me).setTitle("商家相册");
	    ViewUtils.inject(this);
	    tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		if (fragmentsList == null) {
			fragmentsList = new ArrayList<Fragment>();
			// Two fragments, one for each entry in the adapter's titles array, in tab order.
			fragmentsList.add(new BusinessAlbumFragment());
			fragmentsList.add(new BusinessAlbumFragment());
		}
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),fragmentsList));
		tabs.setViewPager(pager);
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] titles = { "商家环境", "菜品(商品)"};
		private ArrayList<Fragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// The count comes from titles, so fragmentsList needs at least as many entries, and
			// here both hold two.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragmentsList.get(position);
			Bundle bd = new Bundle();
			bd.putParcelable("business", lb);
			// The page position, 0 or 1, is passed as "type" and tells each fragment which tab it
			// serves.
			bd.putInt("type", position);
			fragment.setArguments(bd);
			return fragment;
		}
	}
}
