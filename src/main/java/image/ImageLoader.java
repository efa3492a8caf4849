package image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.device.AppInfo;

/**
 * Shows pictures from URLs in image views through Universal Image Loader (memory and disk cache).
 * init configures UIL; a display before init configures it on the spot.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!uil.isInited()) {
            uil.init(new ImageLoaderConfiguration.Builder(AppInfo.getApplication())
                    .defaultDisplayImageOptions(options(0).build())
                    .build());
        }
    }

    private com.nostra13.universalimageloader.core.ImageLoader uil() {
        init();
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Cached in memory and on disk; the placeholder (when not 0) shows while loading, for an empty
     * URL and after a failure.
     */
    private static DisplayImageOptions.Builder options(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    public void loadImage(ImageView view, String url) {
        uil().displayImage(url, view);
    }

    public void loadImage(ImageView view, String url, int placeholderRes) {
        uil().displayImage(url, view, options(placeholderRes).build());
    }

    public void loadImage(ImageView view, String url, ImageLoadingListener listener) {
        uil().displayImage(url, view, listener);
    }

    public void loadImage(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener,
                          ImageLoadingProgressListener progressListener) {
        uil().displayImage(url, view, options, listener, progressListener);
    }

    /**
     * Loads the bitmap alone, without a view; the listener gets it.
     */
    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        uil().loadImage(url, options, listener);
    }

    public void displayResource(ImageView view, int drawableRes) {
        uil().cancelDisplayTask(view);
        view.setImageResource(drawableRes);
    }

    public void cancelDisplay(ImageView view) {
        uil().cancelDisplayTask(view);
    }

    /**
     * Options that show the picture with rounded corners of radiusPx; placeholderRes <= 0 means
     * no placeholder.
     */
    public DisplayImageOptions createRoundedOptions(int placeholderRes, int radiusPx) {
        return options(Math.max(placeholderRes, 0))
                .displayer(new RoundedBitmapDisplayer(radiusPx))
                .build();
    }
}
