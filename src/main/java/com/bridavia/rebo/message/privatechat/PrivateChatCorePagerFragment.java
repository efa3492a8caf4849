package com.bridavia.rebo.message.privatechat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.TabPagerAdapter;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.event.ClearUnreadEvent;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.EventBusUtils;

import analytics.AnalyticsEvents;
import log.Logger;

/**
 * 私信页
 */
public class PrivateChatCorePagerFragment extends BaseViewPagerFragment {
    private static final String TAG = "PrivateChatCore";
    protected TextView unreadFollowText;
    protected RelativeLayout titleLayout2;
    protected RelativeLayout titleLayout;
    private boolean bundleFlag = true;

    @Override
    protected void setupViewPager(View view, TabPagerAdapter adapter, ViewPager viewPager) {
        view.findViewById(R.id.iv_private_chat_back).setOnClickListener(this);
        view.findViewById(R.id.unread_title).setOnClickListener(this);
        view.findViewById(R.id.unread_title_follow).setOnClickListener(this);
        titleLayout2 = (RelativeLayout) view.findViewById(R.id.ll_title2);
        titleLayout = (RelativeLayout) view.findViewById(R.id.ll_title);
        unreadFollowText = (TextView) view.findViewById(R.id.unread_title_follow);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundleFlag = arguments.getBoolean("isBundleFlag");
        }
        initData();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("ACTION", 1);
        bundle1.putBoolean("isBundleFlag", bundleFlag);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("ACTION", 0);
        bundle2.putBoolean("isBundleFlag", bundleFlag);
        adapter.addTab(getString(R.string.friends), "friends", FollowPrivateChatFragment.class, bundle1);
        adapter.addTab(getString(R.string.nofollow), "nofollow", NotFollowPrivateChatFragment.class, bundle2);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
    }

    @Override
    public void initData() {
        if (!bundleFlag) {
            hideTitle2();
            tabStrip.setTabPaddingLeftRight(32);
            Logger.debug("导航=",  "===========" + tabStrip.getTabPaddingLeftRight());
            unreadFollowText.setVisibility(View.VISIBLE);
        } else {
            int tabPaddingLeftRight = DensityUtils.dp2px(screenWidth / 5.1F);
            tabStrip.setTabPaddingLeftRight(tabPaddingLeftRight);
            Logger.debug("导航=" ,  tabPaddingLeftRight + "===========" + tabStrip.getTabPaddingLeftRight());
            unreadFollowText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "PushManageFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_private_chat_back:
                getActivity().finish();
                break;
            case R.id.unread_title:
                Toast.makeText(getActivity(), AppContext.getInstance().getString2(R.string.chat_remove_unread), Toast.LENGTH_SHORT).show();
                EventBusUtils.post(new ClearUnreadEvent());
                AnalyticsEvents.onEvent("Message_IgnoreBtn");
                break;
            case R.id.unread_title_follow:
                Toast.makeText(getActivity(), AppContext.getInstance().getString2(R.string.chat_remove_unread), Toast.LENGTH_SHORT).show();
                EventBusUtils.post(new ClearUnreadEvent());
                AnalyticsEvents.onEvent("Message_IgnoreBtn");
                break;
            default:
                break;
        }
    }

    public void hideTitle2() {
        titleLayout2.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    public static PrivateChatCorePagerFragment newInstance() {
        return new PrivateChatCorePagerFragment();
    }
}
