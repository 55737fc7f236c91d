/*
 * Collects the pager's add, attach and detach calls in one fragment transaction. The transaction
 * opens at the first instantiateItem or destroyItem of an update and is committed at once in
 * finishUpdate. Fragments are found again by a tag built from the container id and position, so a
 * page keeps its fragment and state across detach and reattach. Subclasses supply new fragments
 * through getItem.
 */
package com.galvaza.wisdom.client.widget.lazypager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of fragments that asks for a page's fragment only when the pager first shows it.
 * A page that leaves the pager is detached and kept, and attached again when it returns.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    protected abstract Fragment getItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opened lazily, so one transaction gathers every change the pager makes before
        // finishUpdate.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // For example, container id 7 and page 2 give the tag "lazy:7:2".
        String tag = "lazy:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(container, position);
            mCurTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager, so its tag still resolves in instantiateItem.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs synchronously, so the fragment views exist before the pager matches
            // them in isViewFromObject. Allowing state loss keeps a commit after
            // onSaveInstanceState from throwing.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
