/*
 * Shows two live lists in a ViewPager under two tab labels that stay in step with each other. A
 * tap on a label moves the pager to that page, and each page change dims every label but the
 * current one. Pages come from a FragmentPagerAdapter on the child fragment manager, and its page
 * count follows the label array. The two static values are shared by all instances and can be read
 * without one.
 */
package com.bridavia.rebo.live.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.live.list.hot.HotFragment;
import com.bridavia.rebo.live.list.newest.NewestFragment;

/**
 * Home page: the Hot and Newest live lists in a pager under two tabs. It also holds the filter the
 * Hot list reloads with (a sex code and an area key); none is set by default.
 */
public class IndexPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance and any caller of the getters below see the same value.
     */
    private static int unreadCount = 0;
    private static String selectedTag = "";

    private ViewPager mViewPager;
    private TextView[] mTabs;

    public static IndexPagerFragment newInstance() {
        return new IndexPagerFragment();
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static String getSelectedTag() {
        return selectedTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_pager, container, false);
        // The order of this array fixes the page indexes, hot being 0 and newest 1, and onClick,
        // onPageSelected and getItem all rely on it.
        mTabs = new TextView[]{(TextView) view.findViewById(R.id.tv_index_hot),
                (TextView) view.findViewById(R.id.tv_index_newest)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager = (ViewPager) view.findViewById(R.id.vp_index);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the Newest list, so a third label would also
                // show Newest.
                return position == 0 ? new HotFragment() : new NewestFragment();
            }

            @Override
            public int getCount() {
                return mTabs.length;
            }
        });
        mViewPager.addOnPageChangeListener(this);
        // The listener fires only on later changes, so this call sets the first highlight; without
        // it both labels would keep their layout alpha.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the hot label goes to page 1.
        mViewPager.setCurrentItem(v.getId() == R.id.tv_index_hot ? 0 : 1);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // For example, on position 1 the hot label gets 0.6 and the newest label gets 1.
            mTabs[i].setAlpha(i == position ? 1f : 0.6f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getPageName() {
        return "IndexPagerFragment";
    }
}
