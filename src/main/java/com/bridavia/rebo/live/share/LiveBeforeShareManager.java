/*
 * Keeps one share target chosen among five platform buttons on the start-live screen and, on
 * demand, shares a link to the user's home page through that platform. The constructor finds and
 * wires the buttons. Each click toggles shareType between that button's platform and SHARE_CANCEL,
 * then redraws every icon, so at most one shows as pressed. shareToPlatform builds the link, title
 * and text from the user session and string resources and hands them to ShareUtils.share. Outcomes
 * are re-posted to the main thread for the OnShareListener, and a success also reports a numeric
 * platform id.
 */
package com.bridavia.rebo.live.share;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import log.Logger;
import share.ShareReporter;
import api.UserApi;
import share.ShareCallback;
import analytics.AnalyticsEvents;
import session.UserSession;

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
import com.bridavia.rebo.live.show.StartLiveActivity;
import com.bridavia.rebo.utils.ShareUtils;

import java.util.HashMap;

public  class LiveBeforeShareManager  implements View.OnClickListener {

    /**
     * Share outcomes are re-posted through this main-looper handler, so the listener methods and
     * the success report run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private StartLiveActivity activity;
    // 701 新浪微博, 702 微信, 703 微信朋友圈, 704 QQ, 705 QQ空间, 706 不分享
    @ShareUtils.ShareType
    private int shareType = ShareUtils.SHARE_WECHAT_MOMENTS;
    /**
     * Assigned only in initViews, and only when activity is non-null.
     */
    ImageView sinaButton,wechatButton,qqButton,qqZoneButton,timelineButton;

    private OnShareListener shareListener;


    /**
     * Index order is sina, wechat, pyq, qq, zone. updateIcons pairs index 0 with sinaButton, 1
     * with timelineButton, 2 with wechatButton, 3 with qqButton and 4 with qqZoneButton, so this
     * array and NORMAL_ICONS must keep the same order.
     */
    private static final int[] PRESSED_ICONS={
            R.drawable.before_live_pressed_sina_icon,
            R.drawable.before_live_pressed_wechat_icon,
            R.drawable.before_live_pressed_pyq_icon,
            R.drawable.before_live_pressed_qq_icon,
            R.drawable.before_live_pressed_zone_icon
    };

    private static final int[] NORMAL_ICONS={
            R.drawable.before_live_normal_sina_icon,
            R.drawable.before_live_normal_wechat_icon,
            R.drawable.live_normal_pyq_icon,
            R.drawable.before_live_normal_qq_icon,
            R.drawable.live_normal_zone_icon,
    };

    /**
     * Looks up the buttons at once with findViewById, so the activity's content view must already
     * be set.
     */
    public LiveBeforeShareManager(StartLiveActivity context){
        activity=context;
        initViews();
    }

    public static LiveBeforeShareManager newInstance(StartLiveActivity context) {
        return new LiveBeforeShareManager(context);
    }

    private void initViews() {
        if(activity!=null){
            sinaButton = (ImageView)activity.findViewById(R.id.iv_live_share_weibo);
            sinaButton.setOnClickListener(this);
            timelineButton= (ImageView) activity.findViewById(R.id.iv_live_share_timeline);
            timelineButton.setOnClickListener(this);
            wechatButton= (ImageView) activity.findViewById(R.id.iv_live_share_wechat);
            wechatButton.setOnClickListener(this);
            qqButton= (ImageView) activity.findViewById(R.id.iv_live_share_qq);
            qqButton.setOnClickListener(this);
            qqZoneButton= (ImageView) activity.findViewById(R.id.iv_live_share_qqzone);
            qqZoneButton.setOnClickListener(this);
            updateIcons(shareType);
        }
    }

    /**
     * Does nothing when activity is null or no platform is selected, the same test
     * isShareAvailable makes.
     */
    public void shareToPlatform() {
        if(activity!=null&&shareType!=ShareUtils.SHARE_CANCEL){
            Platform platform = null;
            if (shareType == ShareUtils.SHARE_QQ) {
                platform = ShareSDK.getPlatform(QQ.NAME);
            } else if (shareType == ShareUtils.SHARE_QZONE) {
                platform = ShareSDK.getPlatform(QZone.NAME);
            } else if (shareType == ShareUtils.SHARE_WEIBO) {
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            } else if (shareType == ShareUtils.SHARE_WECHAT) {
                platform = ShareSDK.getPlatform(Wechat.NAME);
            } else {
                // Any value not matched above, including the default moments value, uses
                // WechatMoments.
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
            }
            // Appends uid and osType=1 to HOME_URL, choosing the separator by whether a query
            // already exists. For uid 42 and a HOME_URL without '?', the tail becomes
            // ?uid=42&osType=1; with one, it becomes &uid=42&osType=1.
            String address = UserApi.HOME_URL;
            String param = "uid=" + UserSession.getInstance().getUid();
            param += "&osType=1";
            if (!address.contains("?"))
                address += "?" + param;
            else
                address += "&" + param;
            String title = AppContext.getInstance().getString2(R.string.before_share_title);
            String content = AppContext.getInstance().getString2(R.string.before_share_content);
            // The content string is a format pattern that takes the user's nickname as its single
            // argument.
            content = String.format(content, UserSession.getInstance().getUser().getUser_nicename());
            String photoUrl = UserSession.getInstance().getUser().getAvatar();
            Logger.log("devuser", "开播前分享=========呵呵哒");
            // The anonymous listener below receives the platform's complete, error or cancel
            // result for this share.
            ShareUtils.share(activity, address, title, content, shareType, false, photoUrl, ShareCallback.create(platform, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Logger.log("开播分享成功");
                    // Nothing is posted when no listener is set at callback time. run checks again
                    // because setOnShareListener may swap or clear the listener before the
                    // runnable executes.
                    if (mainHandler != null && shareListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(shareListener != null) shareListener.onShareSuccess();

                                // Maps the platform to a reporting id: QQ 1, Weibo 2, WeChat 3,
                                // moments 4, QZone 5, with 2 as the fallback. For example,
                                // SHARE_QZONE reports 5. shareType is read when this runnable
                                // runs, not when sharing started.
                                int shareTypeId = 2;
                                if (shareType != ShareUtils.SHARE_WEIBO) {
                                    if (shareType == ShareUtils.SHARE_QQ) shareTypeId = 1;
                                    else if (shareType == ShareUtils.SHARE_QZONE) shareTypeId = 5;
                                    else if (shareType == ShareUtils.SHARE_WECHAT) shareTypeId = 3;
                                    else if (shareType == ShareUtils.SHARE_WECHAT_MOMENTS) shareTypeId = 4;
                                }
                                ShareReporter.getInstance().reportShare(shareTypeId);
                            }
                        });
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Logger.log("开播分享失败" + throwable.getMessage());
                    if (mainHandler != null && shareListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(shareListener != null) shareListener.onShareError();
                            }
                        });
                    }

                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Logger.log("开播分享取消");
                    if (mainHandler != null&&shareListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(shareListener != null) shareListener.onShareCancel();
                            }
                        });
                    }

                }
            }));
        }
    }


    @Override
    public void onClick(View v) {
        // Each button toggles. Selecting it when another platform or none is chosen makes it the
        // only target, and selecting it again sets SHARE_CANCEL. The analytics event fires on both
        // select and deselect.
        switch (v.getId()){
            case R.id.iv_live_share_weibo:
                AnalyticsEvents.onEvent("ShootLiveSetting_weibo_share");
                if(shareType!=ShareUtils.SHARE_WEIBO){
                    shareType = ShareUtils.SHARE_WEIBO;

                }
                else{
                    shareType=ShareUtils.SHARE_CANCEL;
                }
                break;
            // The timeline view selects SHARE_WECHAT, and the wechat view below selects
            // SHARE_WECHAT_MOMENTS. updateIcons draws them with icon indexes 1 and 2 respectively.
            case R.id.iv_live_share_timeline:
                AnalyticsEvents.onEvent("ShootLiveSetting_WeChat_share");
                if(shareType!=ShareUtils.SHARE_WECHAT){
                    shareType = ShareUtils.SHARE_WECHAT;
                }else{
                    shareType=ShareUtils.SHARE_CANCEL;
                }
                break;
            case R.id.iv_live_share_wechat:
                AnalyticsEvents.onEvent("ShootLiveSetting_WeChatFriends_share");
                if(shareType!=ShareUtils.SHARE_WECHAT_MOMENTS){
                    shareType = ShareUtils.SHARE_WECHAT_MOMENTS;
                }else{
                    shareType=ShareUtils.SHARE_CANCEL;
                }
                break;
            case R.id.iv_live_share_qq:
                AnalyticsEvents.onEvent("ShootLiveSetting_QQ_share");
                if(shareType!=ShareUtils.SHARE_QQ){

                    shareType = ShareUtils.SHARE_QQ;
                }else{
                    shareType=ShareUtils.SHARE_CANCEL;
                }
                break;
            case R.id.iv_live_share_qqzone:
                AnalyticsEvents.onEvent("ShootLiveSetting_Qzone_share");
                if(shareType!=ShareUtils.SHARE_QZONE){
                    shareType = ShareUtils.SHARE_QZONE;
                }else{
                    shareType=ShareUtils.SHARE_CANCEL;
                }
                break;
        }
        // Redraws after every click, even for an unmatched id, so the icons follow shareType.
        updateIcons(shareType);
    }


    /**
     * Resets all five buttons to their normal icons, then presses at most one. SHARE_CANCEL
     * matches no case and leaves every button unpressed.
     */
    private void updateIcons(@ShareUtils.ShareType int type){
        sinaButton.setImageResource(NORMAL_ICONS[0]);
        timelineButton.setImageResource(NORMAL_ICONS[1]);
        wechatButton.setImageResource(NORMAL_ICONS[2]);
        qqButton.setImageResource(NORMAL_ICONS[3]);
        qqZoneButton.setImageResource(NORMAL_ICONS[4]);

        switch (type){
            case ShareUtils.SHARE_WEIBO:
                sinaButton.setImageResource(PRESSED_ICONS[0]);
                break;
            case ShareUtils.SHARE_WECHAT_MOMENTS:
                wechatButton.setImageResource(PRESSED_ICONS[2]);
                break;
            case ShareUtils.SHARE_WECHAT:
                timelineButton.setImageResource(PRESSED_ICONS[1]);
                break;
            case ShareUtils.SHARE_QZONE:
                qqZoneButton.setImageResource(PRESSED_ICONS[4]);
                break;
            case ShareUtils.SHARE_QQ:
                qqButton.setImageResource(PRESSED_ICONS[3]);
                break;
        }
    }

    public boolean isShareAvailable() {
        return activity != null && shareType != ShareUtils.SHARE_CANCEL;
    }

    /**
     * Only one listener is kept: a later call replaces it, and passing null stops result delivery.
     */
    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Each share outcome calls the matching method on the main thread through mainHandler.
     */
    public interface OnShareListener {
        void onShareSuccess();
        void onShareError();
        void onShareCancel();
    }
}
