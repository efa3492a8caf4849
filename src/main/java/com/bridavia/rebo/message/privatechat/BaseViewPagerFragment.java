package com.bridavia.rebo.message.privatechat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapter.TabPagerAdapter;

import app.device.DeviceInfo;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.widget.PagerSlidingTabStrip;

/**
 * A titled pager with a tab strip. Subclasses add their tabs in setupViewPager; the strip and the
 * screen width are ready before it runs, and the strip follows the pager after it.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    protected PagerSlidingTabStrip tabStrip;
    protected int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_chat_pager, container, false);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        screenWidth = DeviceInfo.getScreenWidth(getActivity());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        setupViewPager(view, new TabPagerAdapter(getChildFragmentManager(), viewPager), viewPager);
        tabStrip.setViewPager(viewPager);
        return view;
    }

    protected abstract void setupViewPager(View view, TabPagerAdapter adapter, ViewPager viewPager);
}
