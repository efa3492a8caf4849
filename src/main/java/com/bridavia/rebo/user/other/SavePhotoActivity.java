/*
 * Shows a head image whose URL arrives in the intent extra and lets the user save it as a JPEG
 * into the app cache directory. initData starts the load, and the load listener resizes the view
 * and stores the decoded bitmap together with the imageLoaded flag. The save button writes that
 * bitmap only once both are set. After a successful write, a media-scan broadcast makes the file
 * visible to other apps and a toast reports success.
 */
package com.bridavia.rebo.user.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.device.DeviceInfo;

import io.StreamUtils;

import storage.CacheDirProvider;

import image.ImageLoader;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.ui.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoActivity extends BaseActivity {

    public static final String EXTRA_UHEAD = "uhead";
    @InjectView(R.id.other_head)
    ImageView mUHead;
    /**
     * Set together with bitmap in onLoadingComplete, so until a load finishes the save button does
     * nothing.
     */
    boolean imageLoaded = false;
    Bitmap bitmap = null;

    @Override
    public String getActivityName() {
        return "SavePhotoActivity";
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        String uhead = getIntent().getStringExtra(EXTRA_UHEAD);
        loadHead(uhead);
    }

    private void loadHead(String uhead) {
        // With no URL nothing is loaded, so imageLoaded stays false and saving is never possible
        // on this screen.
        if (uhead == null || uhead.equals("")) return;
        ImageLoader.getInstance().displayImage(mUHead, uhead, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                int imagewidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                // scale the view height so the image fills the screen width
                double h = DeviceInfo.getScreenWidth(SavePhotoActivity.this);
                // Example: a screen width of 1080 and a 540x720 image give a scale of 2.0, so the
                // view height becomes 1440 and the aspect ratio is kept.
                double scale = h / imagewidth;
                if (mUHead != null && mUHead.getLayoutParams() != null)
                    mUHead.getLayoutParams().height = (int) (scale * imageHeight);
                // The listener's bitmap parameter shadows the field, hence the qualified
                // assignment to store it for saving.
                SavePhotoActivity.this.bitmap = bitmap;
                imageLoaded = true;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    @OnClick({R.id.btn_save_other_head, R.id.btn_save_other_head_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_other_head:
                if (bitmap != null && imageLoaded)
                    saveBitmap(bitmap);
                break;
            case R.id.btn_save_other_head_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        bitmap = null;
        super.onDestroy();
    }

    private void saveBitmap(Bitmap bitmap){
        if (CacheDirProvider.getInstance().getCacheDir() == null) {
            ToastUtils.showToast(this, AppContext.getInstance().getString(R.string.no_sdcard));
            return;
        }
        File dir = new File(CacheDirProvider.getInstance().getCacheDir());
        // Naming by the current millisecond gives each save its own file, so repeated saves do not
        // overwrite one another unless two fall in the same millisecond.
        String name = System.currentTimeMillis() + ".jpg";
        File f = new File(dir, name);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting, and the stream is flushed before it is
            // closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing directory or a failed write ends up here as an IOException, which returns
            // before the scan broadcast and success toast, while the finally block still closes
            // the stream.
            return;
        } finally {
            StreamUtils.closeQuietly(fOut);
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        ToastUtils.showToast(this, getString(R.string.toast_for_save_other_photo_success));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_save_photo;
    }
}
