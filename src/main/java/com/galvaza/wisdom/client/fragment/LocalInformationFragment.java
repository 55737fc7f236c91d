/*
 * Hosts four tabs of local information, each a LocalInformationListFragment, in a ViewPager linked
 * to a sliding tab strip. The page fragments are created once per host instance and reused when
 * the view is rebuilt. The adapter gives each page a "url" argument chosen by its tab position.
 */
package com.galvaza.wisdom.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.config.Urls;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class LocalInformationFragment extends Fragment{

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private ArrayList<Fragment> fragmentsList;
	private View v=null;
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		v=inflater.inflate(R.layout.fragment_local_information, null);
		
	   tabs = (PagerSlidingTabStrip)v.findViewById(R.id.tabs);
	   pager = (ViewPager) v.findViewById(R.id.pager);
	   // The list survives view recreation, so the same four page fragments are reused rather than
	   // created again.
	   if(fragmentsList==null)
		 {
			 fragmentsList=new ArrayList<>();
			 fragmentsList.add(new LocalInformationListFragment());
			 fragmentsList.add(new LocalInformationListFragment());
			 fragmentsList.add(new LocalInformationListFragment());
			 fragmentsList.add(new LocalInformationListFragment());
		 }
		 // The child fragment manager is used because the pages live inside this fragment.
		 pager.setAdapter(new MyPagerAdapter(this.getChildFragmentManager(),fragmentsList));
		 // A limit of 4 keeps all four pages alive once they are loaded.
		 pager.setOffscreenPageLimit(4); 
		 tabs.setViewPager(pager);
		 pager.setCurrentItem(0);
		
		return v;
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragmentsList;
		/**
		 * The number of titles, 4, sets getCount. getItem indexes the fragment list with the same
		 * positions, so both must hold four entries.
		 */
		private final String[] titles = { "新闻","政府公告","本地故事","推广"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
			
		public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList=fragments;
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
			 Fragment f=fragmentsList.get(position);
			 String url="";
			 // Positions 0 to 3 each map to a Urls constant; any other position would leave url
			 // empty.
			 if(position==0)
				 url=Urls.NEWS_URL;
			 else if(position==1)
				 url=Urls.NEWS_GOVERMENT_URL;
			 else if(position==2)
				 url=Urls.NEWS_GOVERMENT_STORY;
			 else if(position==3)
				 url=Urls.NEWS_GOVERMENT_SPREAD;
			 Bundle bd=new Bundle();
			 bd.putString("url", url);
			 // The chosen URL reaches the page fragment as its "url" argument.
			 f.setArguments(bd); 
			 return f;
		}

	}
}
