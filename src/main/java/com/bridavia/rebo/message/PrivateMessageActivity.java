/*
 * Hosts two tabs of private-chat lists in a pager with a styled tab strip. initData builds the
 * adapter, adds both tab fragments with their own arguments, attaches the adapter to the pager and
 * the pager to the strip, and then styles the strip. Selecting a tab logs an analytics event for
 * that tab. The layout is supplied through getLayoutId.
 */
package com.bridavia.rebo.message;

import app.device.DeviceInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.message.privatechat.FollowPrivateChatFragment;
import com.bridavia.rebo.message.privatechat.NotFollowPrivateChatFragment;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.widget.CustomViewPager;
import com.bridavia.rebo.widget.PagerSlidingTabStrip;

import analytics.AnalyticsEvents;
import log.Logger;
import pager.TabPagerAdapter;

public class PrivateMessageActivity extends BaseActivity {

    @InjectView(R.id.pager) CustomViewPager mViewPager;
    @InjectView(R.id.tabs) PagerSlidingTabStrip mTabStrip;
    protected TabPagerAdapter pagerAdapter;

    @Override
    public String getPageName() {
        return "PrivateMessageActivity";
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The adapter is built against both the fragment manager and the pager, and it hosts each
        // tab's fragment class with its Bundle.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mViewPager);

        // "ACTION" is 1 for the followed-users tab and 0 for the other tab. Both tabs set
        // isBundleFlag.
        Bundle userFollow = new Bundle();
        userFollow.putInt("ACTION", 1);
        userFollow.putBoolean("isBundleFlag", true);
        Bundle userFans = new Bundle();
        userFans.putInt("ACTION", 0);
        userFans.putBoolean("isBundleFlag", true);
        // Tab order fixes the page indexes: index 0 is followed users and index 1 is not-followed
        // users. onPageSelected relies on this order.
        pagerAdapter.addTab(getString(R.string.friends), "friends",FollowPrivateChatFragment.class, userFollow);
        pagerAdapter.addTab(getString(R.string.nofollow), "nofollow", NotFollowPrivateChatFragment.class, userFans);

        // Asks for index 1, the not-followed tab.
        mViewPager.setCurrentItem(1);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(pagerAdapter);

        // The strip reads its tabs from the pager's adapter, so this must come after setAdapter.
        mTabStrip.setViewPager(mViewPager);

        mTabStrip.setZoomMax(0.0f);
        mTabStrip.setDividerColor(getResources().getColor(R.color.white));
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.gray999999));
        mTabStrip.setTextColor(getResources().getColor(
                R.color.gray999999));
        mTabStrip.setTextSize((int)getResources().getDimension(R.dimen.text_size_5));
        mTabStrip.setIndicatorHeight(2);
        mTabStrip.setUnderlineColorResource(R.color.white);
        mTabStrip.setSelectedTextColor(Color.rgb(39,39,39));
        // Tab side padding is a sixth of the screen width passed through DensityUtils.convertSize.
        // For example, a width of 1080 gives 1080/6f = 180 before conversion.
        int w =  DeviceInfo.getScreenWidth(AppContext.getInstance().getContext());
        Logger.info(w/2 + "消息");
        int padding = DensityUtils.convertSize(w/6f);
        Logger.info(w/2 + "消息" + padding);
        mTabStrip.setTabPaddingLeftRight(padding);

        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs Message_Favor and position 1 logs Message_Stranger, matching the
                // order the tabs were added.
                if(position == 0){
                    AnalyticsEvents.onEvent("Message_Favor");
                } else if(position == 1){
                    AnalyticsEvents.onEvent("Message_Stranger");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    @OnClick({R.id.ivDedicateOrderBack, R.id.unread_title})
                public void onClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_message;
    }


}
