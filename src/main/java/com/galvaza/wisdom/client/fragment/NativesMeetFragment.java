/*
 * Hosts six tabs of NativesMeetInfoListFragment in a ViewPager under a PagerSlidingTabStrip, each
 * tab bound to one request type. Tab position maps to the same type in three places that must stay
 * in step: initType's list, onPageSelected and MyLazypagerAdapter.getItem; for example position 1
 * is titled "秀吧" and uses type "5". Selecting a tab makes its fragment reload and records that
 * tab's name and type. The publish button passes those on to the publish screen when the user is
 * logged in.
 */
package com.galvaza.wisdom.client.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.astuetz.PagerSlidingTabStrip;
import com.galvaza.wisdom.client.model.Type;
import com.galvaza.wisdom.client.ui.LoginActivity;
import com.galvaza.wisdom.client.ui.NativesMeetPublishActivity;
import com.galvaza.wisdom.client.widget.lazypager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NativesMeetFragment extends BaseFragment{
	private View v=null;
	ImageView btn_back;
	Button btn_right;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * Child fragments are created once and reused when the view is rebuilt; index i is tab i.
	 */
	private ArrayList<Fragment> fragmentsList;
	List<Type> list=new ArrayList<Type>();
	/**
	 * Name and type of the selected tab for the publish screen; they start as tab 0's values, so
	 * publishing works before any selection is recorded.
	 */
	private String typeName="热点爆料";
	private String typeParam="4";
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) { 
        v = inflater.inflate(R.layout.fragment_natives_meet, null);
        btn_right = (Button) v. findViewById(R.id.btn_publish);
        btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, a dialog offers login; confirming opens the login screen and
				// finishes the host activity.
				if(BaseApplication.getInstance().isLogin()){
					Bundle bd=new Bundle();
					bd.putString("typeName", typeName);
					bd.putString("type", typeParam);
					startActivity(NativesMeetPublishActivity.class, bd);
				}else{
					new AlertDialog.Builder(getActivity())
					.setTitle("提示") 
					.setMessage("对不起，您还未登录，确定去登录吗?")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									startActivity(LoginActivity.class);
									getActivity().finish();
									dialog.dismiss();
								}
							}).setNegativeButton(
							 "取消", new DialogInterface.OnClickListener() {
								 @Override
								public void onClick(DialogInterface dialog, int whichButton) {
									 dialog.dismiss();
								}
							 }).show();
				}
			}
		});
        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        pager = (ViewPager) v.findViewById(R.id.pager);
		if(fragmentsList==null){
			fragmentsList = new ArrayList<Fragment>();
			fragmentsList.add(new NativesMeetInfoListFragment());
			fragmentsList.add(new NativesMeetInfoListFragment());
			fragmentsList.add(new NativesMeetInfoListFragment());
			fragmentsList.add(new NativesMeetInfoListFragment());
			fragmentsList.add(new NativesMeetInfoListFragment());
			fragmentsList.add(new NativesMeetInfoListFragment());
		}
		pager.setAdapter(new MyLazypagerAdapter(getChildFragmentManager(),
				fragmentsList));
		// A limit of 6 with six tabs keeps every child fragment alive, so each keeps its rows
		// while other tabs are shown.
		pager.setOffscreenPageLimit(6);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(pageListener);
		
		// initType must run before the posted onPageSelected, which reads list by position. Each
		// call appends six entries, but only indexes 0 to 5 are read, and those stay the first
		// six.
		initType();
		
		// ViewPager does not report the initial page as selected, so it is called by hand to load
		// the first tab and set the publish type: posted, so that it runs once the pager's first
		// layout has attached the child fragments and built their views.
		pager.post(new Runnable() {
			public void run() {
				pageListener.onPageSelected(0);
			}
		});
        return v;  
    }
    
    private void initType(){

    	Type t=new Type();
    	t.typeName="热点爆料";
    	t.type="4";
    	list.add(t);
    	Type t1=new Type();
    	t1.typeName="秀吧";
    	t1.type="5";
    	list.add(t1);
    	Type t2=new Type();
    	t2.typeName="健身运动";
    	t2.type="0";
    	list.add(t2);
    	Type t3=new Type();
    	t3.typeName="好吃好耍";
    	t3.type="1";
    	list.add(t3);
    	Type t4=new Type();
    	t4.typeName="自驾旅游";
    	t4.type="2";
    	list.add(t4);
    	Type t5=new Type();
    	t5.typeName="人在他乡";
    	t5.type="3";
    	list.add(t5);
    }
    
    ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// 标签位置对应的请求类型
			String type="4";
			// Positions map 0→"4", 1→"5", 2→"0", 3→"1", 4→"2", 5→"3"; any other position keeps
			// "4".
			if(position==0){
				type="4";
			}
			if(position==1){
				type="5";
			}
			if(position==2){
				type="0";
			}
			if(position==3){
				type="1";
			}
			if(position==4){
				type="2";
			}
			if(position==5){
				type="3";
			}
			// isPageChanged true blocks that fragment's load more until this reload returns.
			NativesMeetInfoListFragment m=(NativesMeetInfoListFragment) fragmentsList.get(position);
			m.doRequestData(type,true);
			typeName=list.get(position).typeName;
			typeParam=list.get(position).type;
		}
    	
    };
	
    /**
     * Supplies the shared fragment instances and the tab titles; getItem also stores each tab's
     * type in its fragment's arguments, which NativesMeetInfoListFragment reads in onCreateView.
     */
    public class MyLazypagerAdapter extends LazyFragmentPagerAdapter {
		private final String[] titles = { "热点爆料","秀吧","健身运动","好吃好耍","自驾旅游","人在他乡"};
		private ArrayList<Fragment> fragmentsList;
		
		public MyLazypagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList=fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		protected Fragment getItem(ViewGroup container,int position) {
			Fragment fragment=fragmentsList.get(position);
			
			String type="4";
			if(position==0){
				type="4";
			}
			if(position==1){
				type="5";
			}
			if(position==2){
				type="0";
			}
			if(position==3){
				type="1";
			}
			if(position==4){
				type="2";
			}
			if(position==5){
				type="3";
			}
			// A new bundle is set on each getItem call, replacing any earlier arguments.
			Bundle bd=new Bundle();
			bd.putString("type",type);
			fragment.setArguments(bd);
			return fragment;
		}

		@Override
		public int getCount() {
			// The tab count comes from titles, which must match the sizes of fragmentsList and
			// initType's list.
			return titles.length;
		}

	}

}
