/*
 * Sends a share to one social platform through the ShareSDK library. share picks the platform from
 * a numeric type code and calls one of the per-platform helpers. When the caller passes no
 * listener, it supplies a default one that shows completed, failed or canceled toasts. Each helper
 * fills that platform's share parameters, chooses an image path or an image URL by isLocalImage,
 * and attaches a listener from ShareCallback before starting the share. The two WeChat helpers
 * first check that the WeChat client is installed; without it they only toast and return.
 */
package com.bridavia.rebo.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.ui.toast.ToastUtils;

import share.ShareCallback;

import java.util.HashMap;

public class ShareUtils {

    /**
     * Type codes accepted by share; any other value matches no case, so nothing is shared and no
     * listener is called.
     */
    public static final int SHARE_WEIBO = 701;
    public static final int SHARE_WECHAT = 702;
    public static final int SHARE_WECHAT_MOMENTS = 703;
    public static final int SHARE_QQ = 704;
    public static final int SHARE_QZONE = 705;
    public static final int SHARE_CANCEL = 706;

    public @interface ShareType {

    }

    private static final String TAG = "ShareUtils";

    public static void share(final Activity activity,
                             String shareUrl,
                             String title,
                             String text,
                             @ShareType int shareType,
                             boolean isLocalImage,
                             String imageUrl,
                             PlatformActionListener callback) {
        // Built on the activity's main looper, so every toast posted by the default listener and
        // by the install checks runs on the main thread, whichever thread calls the listener.
        final Handler handler = new Handler(activity.getMainLooper());
        if (callback == null)
            callback = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(activity, activity.getString(R.string.share_completed));
                        }
                    });
                }

                @Override
                public void onError(Platform platform, final int i, final Throwable throwable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(activity, activity.getString(R.string.share_failed));
                            Log.e(TAG, "run: i=" + i + throwable.getMessage());
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(activity, activity.getString(R.string.share_canceled));
                        }
                    });
                }
            };
        // The cases pass arguments in each helper's own order, which differs between helpers, so
        // check the signature when adding or changing a platform.
        switch (shareType) {
            case SHARE_WECHAT:
                shareWechat(activity, handler, title, text, isLocalImage, shareUrl, imageUrl, callback);
                break;
            case SHARE_QQ:
                shareQQ(isLocalImage, title, text, shareUrl, imageUrl, callback);
                break;
            case SHARE_QZONE:
                shareQZone(isLocalImage, title, text, shareUrl, imageUrl, callback);
                break;
            case SHARE_WECHAT_MOMENTS:
                shareWechatMoments(activity, handler, isLocalImage, title, text, shareUrl, imageUrl, callback);
                break;
            case SHARE_WEIBO:
                // Weibo takes a single text: title, text and URL are joined without separators, so
                // A, B and C become ABC.
                shareWeibo(title + text + shareUrl, isLocalImage, imageUrl, callback);
                break;
            case SHARE_CANCEL:
                // Cancel never reaches a platform: the listener is called directly with a null
                // platform and action 0, and the default listener turns this into the canceled
                // toast.
                callback.onCancel(null, 0);
                break;
        }
    }


    public static void shareWechat(final Activity activity,
                                   Handler handler,
                                   String title,
                                   String text,
                                   boolean isLocalImage,
                                   String shareUrl,
                                   String imageUrl,
                                   PlatformActionListener callback) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Without an installed WeChat client the share is skipped, the user sees only the
        // not-installed toast, and the listener is never called.
        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, activity.getString(R.string.share_wx_uninstall));
                }
            });
            return;
        }
        Wechat.ShareParams param = new Wechat.ShareParams();
        // An empty URL shares the image alone; otherwise a webpage card linking to shareUrl is
        // sent along with the title, text and image.
        if (StringUtils.isEmpty(shareUrl)) param.setShareType(Platform.SHARE_IMAGE);
        else {
            param.setShareType(Platform.SHARE_WEBPAGE);
            param.setUrl(shareUrl);
        }
        param.setTitle(title);
        param.setText(text);
        // isLocalImage decides whether imageUrl is read as a file path or as a remote URL.
        if (isLocalImage) param.setImagePath(imageUrl);
        else param.setImageUrl(imageUrl);
        // ShareCallback.create receives both the platform and the caller's listener, and its
        // result is attached before share runs so the outcome reaches it.
        platform.setPlatformActionListener(ShareCallback.create(platform, callback));
        platform.share(param);
    }

    public static void shareQQ(boolean isLocalImage,
                               String title,
                               String text,
                               String shareUrl,
                               String imageUrl,
                               PlatformActionListener callback) {
        QQ.ShareParams params = new QQ.ShareParams();
        params.setTitle(title);
        params.setText(text);
        // QQ carries the link as the title URL instead of switching share type, and no client
        // check runs before sharing.
        params.setTitleUrl(shareUrl);
        if (isLocalImage) params.setImagePath(imageUrl);
        else params.setImageUrl(imageUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(ShareCallback.create(qq, callback));
        qq.share(params);
    }

    public static void shareQZone(boolean isLocalImage,
                                  String title,
                                  String text,
                                  String shareUrl,
                                  String imageUrl,
                                  PlatformActionListener callback) {
        QZone.ShareParams params = new QZone.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(shareUrl);
        params.setText(text);
        if (isLocalImage) params.setImagePath(imageUrl);
        else params.setImageUrl(imageUrl);
        // QZone also receives a site name, read from the site_name string resource.
        params.setSite(AppContext.getInstance().getString2(R.string.site_name));
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(ShareCallback.create(qzone, callback));
        qzone.share(params);
    }

    public static void shareWeibo(String text, boolean isLocalImage, String imageUrl, PlatformActionListener callback) {
        OnekeyShare oks = new OnekeyShare();
        // Silent mode with a fixed platform sends straight to Weibo without the share editor;
        // OnekeyShare gets its own adapter from ShareCallback and is shown with the application
        // context.
        oks.setSilent(true);
        oks.setPlatform(SinaWeibo.NAME);
        oks.setText(text);
        if (isLocalImage) oks.setImagePath(imageUrl);
        else oks.setImageUrl(imageUrl);
        oks.setCallback(ShareCallback.createForOnekeyShare(oks, callback));
        oks.show(AppContext.getInstance().getContext());
    }

    public static void shareWechatMoments(final Activity activity,
                                          Handler handler,
                                          boolean isLocalImage,
                                          String title,
                                          String text,
                                          String shareUrl,
                                          String imageUrl,
                                          PlatformActionListener callback) {
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        // The install check uses the WeChat platform, since Moments is reached through the same
        // WeChat app.
        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, activity.getString(R.string.share_wx_uninstall));
                }
            });
            return;
        }
        WechatMoments.ShareParams param = new WechatMoments.ShareParams();
        if (StringUtils.isEmpty(shareUrl)) param.setShareType(Platform.SHARE_IMAGE);
        else {
            param.setShareType(Platform.SHARE_WEBPAGE);
            param.setUrl(shareUrl);
        }
        // Moments params receive text as their title, with no separate text field set.
        param.setTitle(text);
        if (isLocalImage) param.setImagePath(imageUrl);
        else param.setImageUrl(imageUrl);
        moments.setPlatformActionListener(ShareCallback.create(moments, callback));
        moments.share(param);
    }
}
