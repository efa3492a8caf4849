/*
 * Bottom share sheet that lets the user send a page to QQ, QZone, WeChat, WeChat Moments or Weibo.
 * Callers build it with the no-argument constructor, chain the setters to supply the activity,
 * text, image and link, and name the calling screen with setPageFrom. All of these are kept in
 * fields and read only when a button is tapped. Each tap logs a click event for the live-broadcast
 * and watching screens, passes the stored fields to ShareUtils.share with a per-platform type code
 * and a ShareCallback, and then dismisses the sheet. A successful share later reaches
 * ShareResultListener, which records it for the calling screen.
 */
package com.bridavia.rebo.ui.popupwindow;

import app.device.DeviceInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import analytics.AnalyticsEvents;

import tracking.AnalyticsManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.ShareUtils;
import com.bridavia.rebo.utils.StringUtils;

import share.ShareCallback;

import java.util.HashMap;

/**
 * Holds the inflated buttons and the share payload. The payload fields start null and only the
 * setters fill them, so any left unset are passed as null.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private View qqButton;
    private View qzoneButton;
    private View wechatButton;
    private View wechatMomentsButton;
    private View weiboButton;
    private String title;
    private String content;
    /**
     * Sent instead of content for the WeChat friends share when it is non-empty; no other platform
     * reads it.
     */
    private String wechatText;
    private String imageUrl;
    /**
     * When non-empty, the Weibo share sends this with an empty title and empty content instead of
     * the usual payload.
     */
    private String weiboText;
    private String targetUrl;
    /**
     * Passed as the first argument to every ShareUtils.share call.
     */
    private Activity activity;
    private TextView titleView;
    private View closeButton;

    /**
     * Each setter only stores its value and returns this, so calls can be chained. Values are read
     * at click time, so setting them after the sheet is shown still takes effect.
     */
    public SharePopupWindow setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SharePopupWindow setTitle(String title) {
        this.title = title;
        return this;
    }

    public SharePopupWindow setContent(String content) {
        this.content = content;
        return this;
    }

    public SharePopupWindow setWechatText(String wechatText) {
        this.wechatText = wechatText;
        return this;
    }

    public SharePopupWindow setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public SharePopupWindow setWeiboText(String weiboText) {
        this.weiboText = weiboText;
        return this;
    }

    public SharePopupWindow setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * Completion callback that turns a successful share into one AnalyticsManager record, choosing
     * the method by calling screen. A pageFrom outside the three constants records nothing, and
     * errors and cancels are ignored. For example, new ShareResultListener(PAGE_FROM_WATCHING, 3)
     * calls recordWatchingShare(3) on completion.
     */
    private static class ShareResultListener implements PlatformActionListener {
        /**
         * Copied from the outer field when the click happens, so a later setPageFrom does not
         * change a listener that already exists.
         */
        int pageFrom;
        int platformType;

        public ShareResultListener(@PageFrom int pageFrom, int platformType) {
            this.pageFrom = pageFrom;
            this.platformType = platformType;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (pageFrom == PAGE_FROM_SHOOT_LIVE) {
                AnalyticsManager.getInstance().recordShootLiveShare(platformType);
            } else if (pageFrom == PAGE_FROM_WATCHING) {
                AnalyticsManager.getInstance().recordWatchingShare(platformType);
            } else if (pageFrom == PAGE_FROM_WEB) {
                AnalyticsManager.getInstance().recordWebShare(platformType);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    /**
     * Defaults to 0, which matches none of the constants. Until setPageFrom is called, no click
     * events or completion records are logged and the heading keeps the text from the layout.
     */
    @PageFrom
    private int pageFrom;

    public static final int PAGE_FROM_WEB = 1; //web
    public static final int PAGE_FROM_SHOOT_LIVE = 2; //开播
    public static final int PAGE_FROM_WATCHING = 3; //看直播


    /**
     * Also swaps the heading: the web screen gets the web-specific string and every other value
     * gets the generic one. titleView is found in the constructor, so the text changes at once,
     * even while the sheet is showing.
     */
    public SharePopupWindow setPageFrom(@PageFrom int pageFrom) {
        this.pageFrom = pageFrom;
        if (titleView != null) {
            if (PAGE_FROM_WEB == pageFrom) {
                titleView.setText(R.string.popupwindow_share_web_to);
            } else {
                titleView.setText(R.string.popupwindow_share_to);
            }
        }

        return this;
    }


    @IntDef({PAGE_FROM_WEB, PAGE_FROM_SHOOT_LIVE, PAGE_FROM_WATCHING})
    public @interface PageFrom {
    }


    /**
     * Inflates the sheet from the application context rather than an activity, wires all six
     * buttons to this listener, and sizes the window to the full screen width and a fixed 126 dp
     * height. Being focusable and outside-touchable with a transparent background lets a tap
     * outside or the back key dismiss it.
     */
    public SharePopupWindow() {
        Context context = AppContext.getInstance().getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.popupwindow_share, null);
        titleView = (TextView) mMenuView.findViewById(R.id.tvPopupWindowTitle);
        qqButton = mMenuView.findViewById(R.id.ivPopupWindowShareQQ);
        qqButton.setOnClickListener(this);
        qzoneButton = mMenuView.findViewById(R.id.ivPopupWindowShareQzone);
        qzoneButton.setOnClickListener(this);
        wechatButton = mMenuView.findViewById(R.id.ivPopupWindowShareWechat);
        wechatButton.setOnClickListener(this);
        wechatMomentsButton = mMenuView.findViewById(R.id.ivPopupWindowShareWechatTimeline);
        wechatMomentsButton.setOnClickListener(this);
        weiboButton = mMenuView.findViewById(R.id.ivPopupWindowShareWeibo);
        weiboButton.setOnClickListener(this);
        closeButton = mMenuView.findViewById(R.id.ivPopupWindowShareClose);
        closeButton.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWindowShareStyle);
        this.setWidth(DeviceInfo.getScreenWidth(AppContext.getInstance().getContext()));
        this.setHeight(DensityUtils.dp2px(126.0F));
    }

    @Override
    public void onClick(View v) {
        // Each platform branch runs in the same order: log a click event (only for the
        // live-broadcast and watching screens, never for web), call ShareUtils.share, then
        // dismiss. The close button only dismisses.
        switch (v.getId()) {
            case R.id.ivPopupWindowShareClose:
                dismiss();
                break;
            case R.id.ivPopupWindowShareWeibo:
                if (pageFrom == PAGE_FROM_SHOOT_LIVE) {
                    AnalyticsEvents.onEvent("ShootLive_weibo_share");
                } else if (pageFrom == PAGE_FROM_WATCHING) {
                    AnalyticsEvents.onEvent("Watching_weibo_share");
                }
                // The listener's second argument is a per-platform code passed on to
                // AnalyticsManager: Weibo uses 2, WeChat 3, Moments 4, QQ 1 and QZone 5.
                ShareCallback shareCallback = ShareCallback.create(ShareSDK.getPlatform(SinaWeibo.NAME), new ShareResultListener(pageFrom,
                        2));
                // With no weiboText, the usual link, title and content are sent. Otherwise
                // title and content become empty strings and weiboText is the text.
                if (StringUtils.isEmpty(weiboText)) {
                    ShareUtils.share(activity, targetUrl, title, content, ShareUtils.SHARE_WEIBO, false, imageUrl, shareCallback);
                } else {
                    ShareUtils.share(activity, "", "", weiboText, ShareUtils.SHARE_WEIBO, false, imageUrl, shareCallback);
                }
                dismiss();
                break;
            case R.id.ivPopupWindowShareWechat:
                if (pageFrom == PAGE_FROM_SHOOT_LIVE) {
                    AnalyticsEvents.onEvent("ShootLive_WeChat_share");
                } else if (pageFrom == PAGE_FROM_WATCHING) {
                    AnalyticsEvents.onEvent("Watching_WeChat_share");
                }
                // This is the only branch that uses wechatText in place of content.
                ShareUtils.share(activity, targetUrl, title, StringUtils.isEmpty(wechatText) ? content : wechatText,
                        ShareUtils.SHARE_WECHAT, false, imageUrl, ShareCallback.create(ShareSDK.getPlatform(Wechat.NAME), new ShareResultListener(pageFrom,
                                3)));
                dismiss();
                break;
            case R.id.ivPopupWindowShareWechatTimeline:
                if (pageFrom == PAGE_FROM_SHOOT_LIVE) {
                    AnalyticsEvents.onEvent("ShootLive_WeChatFriends_share");
                } else if (pageFrom == PAGE_FROM_WATCHING) {
                    AnalyticsEvents.onEvent("Watching_WeChatFriends_share");
                }
                ShareUtils.share(activity, targetUrl, title, content, ShareUtils.SHARE_WECHAT_MOMENTS,
                        false, imageUrl, ShareCallback.create(ShareSDK.getPlatform(WechatMoments.NAME), new ShareResultListener(pageFrom,
                                4)));
                dismiss();
                break;
            case R.id.ivPopupWindowShareQQ:
                if (pageFrom == PAGE_FROM_SHOOT_LIVE) {
                    AnalyticsEvents.onEvent("ShootLive_QQ_share");
                } else if (pageFrom == PAGE_FROM_WATCHING) {
                    AnalyticsEvents.onEvent("Watching_QQ_share");
                }
                ShareUtils.share(activity, targetUrl, title, content, ShareUtils.SHARE_QQ,
                        false, imageUrl, ShareCallback.create(ShareSDK.getPlatform(QQ.NAME), new ShareResultListener(pageFrom,
                                1)));
                dismiss();
                break;
            case R.id.ivPopupWindowShareQzone:
                if (pageFrom == PAGE_FROM_SHOOT_LIVE) {
                    AnalyticsEvents.onEvent("ShootLive_Qzone_share");
                } else if (pageFrom == PAGE_FROM_WATCHING) {
                    AnalyticsEvents.onEvent("Watching_Qzone_share");
                }
                ShareUtils.share(activity, targetUrl, title, content, ShareUtils.SHARE_QZONE,
                        false, imageUrl, ShareCallback.create(ShareSDK.getPlatform(QZone.NAME), new ShareResultListener(pageFrom,
                                5)));
                dismiss();
                break;
            default:
                break;
        }

    }

}
