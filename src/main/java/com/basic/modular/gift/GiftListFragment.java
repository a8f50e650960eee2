/*
 * Shows a list of gifts as swipeable pages of up to eight, each page a GiftItemFragment, with a
 * row of dots tracking the current page. getInstance stores the list in the arguments. intData
 * reads it back, splits it into page fragments held in fragmentList, and gives them to
 * MyPagerAdapter, which serves pages straight from that shared list. intData uses viewPager and
 * dot_horizontal, so initView must have run first.
 */
package com.basic.modular.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.basic.modular.R;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.widget.PageIndicator;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class GiftListFragment extends BaseFragment<ModelPresenter> {
    private ViewPager viewPager;
    private LinearLayout dot_horizontal;
    private MyPagerAdapter pagerAdapter;
    /**
     * Gifts per page; both the page count and the subList bounds in intData are derived from it.
     */
    private int maxCount = 8;
    private List<GiftItemBean> list;
    /**
     * One fragment per page, in page order; MyPagerAdapter reads this list directly, so it must be
     * filled before the adapter is set.
     */
    private List<GiftItemFragment> fragmentList = new ArrayList<>();
    private SessionTypeEnum typeEnum;
    private String contactId;
    private int type;

    /**
     * The list goes in the arguments, so a fragment the system re-creates still has it when
     * intData calls list.size(); the other fields are set directly on the new instance.
     */
    public static GiftListFragment getInstance(List<GiftItemBean> list, int type, String contactId, SessionTypeEnum typeEnum) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable, which the List
        // interface does not guarantee.
        args.putSerializable("list", new ArrayList<>(list));
        fragment.setArguments(args);
        fragment.type = type;
        fragment.contactId = contactId;
        fragment.typeEnum = typeEnum;
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_gift_layout;
    }

    @Override
    protected void initView(View view) {
        viewPager = findView(R.id.viewPager);
        dot_horizontal = findView(R.id.dot_horizontal);
    }

    @Override
    protected void intData() {
        list = (List<GiftItemBean>) getArguments().getSerializable("list");
        // Cleared first so that a second intData call rebuilds the pages instead of appending
        // duplicates after the old ones.
        fragmentList.clear();
        // Rounds up so a partly filled last page still counts: 19 gifts give 19 / 8 = 2.375, so 3
        // pages; an empty list gives 0 pages and an empty pager.
        int count = (int) (Math.ceil((list.size() * 1f) / maxCount));

        for (int i = 0; i < count; i++) {
            // Every page but the last takes a full eight; the last takes what remains, so 19 gifts
            // split into [0,8), [8,16) and [16,19). Each subList is a view of list.
            if (i < count - 1)
                fragmentList.add(GiftItemFragment.getInstance(list.subList(maxCount * i, (i + 1) * maxCount), type, contactId, typeEnum));
            else
                fragmentList.add(GiftItemFragment.getInstance(list.subList(maxCount * i, list.size()), type, contactId, typeEnum));
        }

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator is told the page count up front to build its dots, so it must match
        // fragmentList.size().
        viewPager.addOnPageChangeListener(new PageIndicator(mContext, dot_horizontal, count, type));
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return null;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to find fragments it already added, so an id tied
            // to the fragment instance stops a rebuilt page from reusing an older fragment at the
            // same position.
            return fragmentList.get(position).hashCode();
        }
    }
}
