/*
 * Backs a ViewPager with its own list of fragments: setFragments replaces the list and notifies
 * the pager, and getItem and getCount read from that list.
 */
package com.basic.modular.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通的pager
 */

public class NormalFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();

    public NormalFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The elements are copied into mFragments, so later edits to the caller's list are not seen
     * until setFragments is called again.
     */
    public void setFragments(List<? extends Fragment> fragments) {
        resetData();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    public void resetData() {
        if (mFragments.size() > 0)
            mFragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

}
