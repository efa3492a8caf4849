/*
 * Loads a thumbnail through ImageFetcher and posts blurRunnable to UiHandler once the bitmap
 * arrives. The runnable scales the image, crops it to the screen's aspect ratio and blurs it, then
 * posts the result to the main looper for Callback.onBlurred. sourceBitmap, callback and handler
 * are shared between these steps. callback is read only at delivery, so setCallback must run
 * before the blur finishes. release drops the bitmap, the pending posts and the callback.
 */
package com.bridavia.rebo.live;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bridavia.rebo.utils.StringUtils;
import image.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.utils.BlurHelper;
import com.bridavia.rebo.utils.UiHandler;

import app.device.DeviceInfo;

public class BlurProcessor {
    private Bitmap sourceBitmap;
    private Callback callback;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 开始加载并模糊处理
     */
    public void loadAndBlur(String thumbUrl) {
        // An empty URL starts no load, and no callback ever fires.
        if (!StringUtils.isEmpty(thumbUrl)) {
            ImageLoader.getInstance().loadImage(thumbUrl, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // Failures and cancellations are ignored, so the callback is never called for
                // them.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is kept in a field because blurRunnable takes no arguments and
                    // reads sourceBitmap when it runs.
                    sourceBitmap = loadedImage;
                    UiHandler.getInstance().post(blurRunnable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private Runnable blurRunnable = new Runnable() {
        @Override
        public void run() {

            // The target width is 100 and the blur ratio is 0.25. blurBitmap turns the ratio into
            // a radius equal to an eighth of the cropped width.
            final Bitmap blurred = blurScaled(100, 0.25f);
            // handler is null after release, so a blur that finishes after release delivers
            // nothing.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBlurred(blurred);
                        }
                    }
                });
            }
        }
    };

    /**
     * 根据传入的参数先将图片等比例缩放后再进行模糊处理
     */
    private Bitmap blurScaled(int width, float blurRatio) {
        Bitmap blurred = null;
        try {
            if (sourceBitmap != null) {
                int sourceWidth = sourceBitmap.getWidth();

                // Images no wider than width are blurred at their own size. Wider ones are scaled
                // to sinkWidth first, keeping their aspect ratio, and sinkRatio 1.0 leaves
                // sinkWidth equal to width.
                if (sourceWidth <= width) {
                    blurred = blurBitmap(sourceBitmap, blurRatio);
                } else {
                    float sinkRatio = 1.0f;
                    int sinkWidth = (int) (width * sinkRatio);
                    int sinkHeight = Math.max(1, (int) (sourceBitmap.getHeight() * (float) sinkWidth / sourceWidth));
                    Bitmap sinkedBitmap = Bitmap.createScaledBitmap(sourceBitmap, sinkWidth, sinkHeight, false);
                    blurred = blurBitmap(sinkedBitmap, blurRatio);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return blurred;
    }

    /**
     * 裁剪并模糊处理
     *
     * @param source    原图
     * @param blurRatio 模糊处理比例
     */
    private Bitmap blurBitmap(Bitmap source, float blurRatio) {
        //缩放原图
        float scale = DeviceInfo.getScreenHeight(AppContext.getInstance().getContext()) * 1.0f / source.getHeight();
        // Example on a 1080x1920 screen with a 100x100 source: scale = 19.2 and cutWidth =
        // (int)(1080/19.2) = 56. Then cutX = (100-56)/2 = 22, the crop is 56x100, and the radius
        // is 56*0.25/2 = 7.0.
        int cutWidth = (int) (DeviceInfo.getScreenWidth(AppContext.getInstance().getContext()) / scale);
        int cutX = (source.getWidth() - cutWidth) / 2;
        // When the crop width exceeds the source width the offset would be negative, so it is
        // clamped to the left edge and the crop width to the source width.
        if (cutX < 0) {
            cutX = 0;
            cutWidth = source.getWidth();
        }
        //裁剪居中
        Bitmap cropBitmap = Bitmap.createBitmap(source, cutX, 0, cutWidth, source.getHeight());
        BlurHelper blurUtils = new BlurHelper();
        //模糊处理
        return blurUtils.blur(cropBitmap, cropBitmap.getWidth() * blurRatio / 2.0f);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void release() {
        sourceBitmap = null;
        // Clearing the main handler's queue drops a result that was posted but not yet delivered.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (callback != null) {
            callback = null;
        }

        // Removing blurRunnable from UiHandler drops a blur that was queued but has not started.
        UiHandler.getInstance().remove(blurRunnable);
    }

    public interface Callback {
        void onBlurred(Bitmap bitmap);
    }
}
