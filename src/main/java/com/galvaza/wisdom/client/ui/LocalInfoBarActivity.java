/*
 * Shows the local info board as five tabbed pages, each a LocalInfoBarFragment, with a publish
 * button. The tab strip's page listener keeps typeName and type in step with the selected tab by
 * indexing the list that initType fills. The publish button passes that pair to the publish screen
 * for a logged-in user and otherwise offers to go to login. The pager adapter gives each fragment
 * its tab index as the "type" argument, the same codes initType assigns.
 */
package com.galvaza.wisdom.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.AppManager;
import com.astuetz.PagerSlidingTabStrip;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.client.fragment.LocalInfoBarFragment;
import com.galvaza.wisdom.client.model.Type;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LocalInfoBarActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener{
	ImageView btn_back, btn_right;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    /**
     * Filled in onCreate with one fragment per tab; getItem looks fragments up here by tab
     * position.
     */
    private ArrayList<Fragment> fragmentsList;
    /**
     * Name and code pairs in tab order, filled by initType and indexed by position in
     * onPageSelected.
     */
    List<Type> list = new ArrayList<Type>();
    /**
     * Defaults match the first tab, so publishing before any tab change sends the first category.
     */
    private String typeName = "招聘求职";
    private String type = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localinfo_bar);
        // Fills the @ViewInject fields pager and tabs; it has to follow setContentView and come
        // before they are used below.
        ViewUtils.inject(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
        btn_right = (ImageView) findViewById(R.id.btn_right);
	    btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a logged-in user reaches the publish screen, carrying the category of the
				// tab currently selected.
				if(BaseApplication.getInstance().isLogin()){
                    Bundle bd = new Bundle();
                    bd.putString("typeName",typeName);
                    bd.putString("type",type);
                    startActivity(LocalInfoBarPublishActivity.class,bd);
                } else{
                    new AlertDialog.Builder(me)
                            .setTitle("提示")
                            .setMessage("对不起，您还未登录，确定去登录吗?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Confirming closes the main tab screen, opens the
                                            // login screen and then closes this screen as well.
                                            AppManager.getAppManager().finishActivity(MainTabActivity.class);
                                            startActivity(LoginActivity.class);
                                            dialog.dismiss();
                                            me.finish();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }

			}
		});
        // fragmentsList is null here, so five new fragments are created, one for each title in
        // MyPagerAdapter.
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<Fragment>();
            fragmentsList.add(new LocalInfoBarFragment());
            fragmentsList.add(new LocalInfoBarFragment());
            fragmentsList.add(new LocalInfoBarFragment());
            fragmentsList.add(new LocalInfoBarFragment());
            fragmentsList.add(new LocalInfoBarFragment());
        }
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // With four off-screen pages kept around the visible one, all five tab pages stay in
        // memory.
        pager.setOffscreenPageLimit(4);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(pageListener);
        // Fills list with one entry per tab, in the same order as the tab titles, which
        // onPageSelected relies on.
        initType();

	}

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The position serves as both the tab index and the list index: selecting the third
            // tab gives position 2, the name "承包转让" and type "2".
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

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab titles in order; getCount returns their number, so fragmentsList and initType must
         * hold five entries in the same order.
         */
        private final String[] titles = { "招聘求职", "房屋租售", "承包转让", "开业酬宾", "便民服务" };
        private ArrayList<Fragment> fragmentsList;
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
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
            // Reuses the prebuilt fragment for the tab and gives it the index as its "type"
            // argument; position 1 gives "1", the code initType assigns to that tab.
            Fragment fragment = fragmentsList.get(position);
            Bundle bd = new Bundle();
            bd.putString("type",String.valueOf(position));
            fragment.setArguments(bd);
            return fragment;
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
    /**
     * Builds the name and code pairs sent by the publish button; the names equal the tab titles
     * and the codes equal the indexes getItem passes to the fragments.
     */
    private void initType(){
        Type t = new Type();
        t.typeName = "招聘求职";
        t.type = "0";
        list.add(t);
        Type t1 = new Type();
        t1.typeName = "房屋租售";
        t1.type = "1";
        list.add(t1);
        Type t2 = new Type();
        t2.typeName = "承包转让";
        t2.type = "2";
        list.add(t2);
        Type t3 = new Type();
        t3.typeName = "开业酬宾";
        t3.type = "3";
        list.add(t3);
        Type t4 = new Type();
        t4.typeName = "便民服务";
        t4.type = "4";
        list.add(t4);

    }

}
