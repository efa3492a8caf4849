/*
 * Shows another user's head image, passed in as an intent extra, scaled to the screen width, and
 * saves it as a JPEG when the save button is tapped. initData starts the image load. The loader's
 * completion callback stores the bitmap and sets isImageLoaded, and onClick only saves once both
 * are set, so taps before loading finishes do nothing. After writing, the file is announced to the
 * media scanner.
 */
package com.bridavia.rebo.user.relationship.other;

import app.device.DeviceInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import storage.CacheDirProvider;

import io.StreamUtils;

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

public class SavePhotoActivity extends BaseActivity{

    /**
     * Intent extra key whose string value is the image URI given to the loader; a missing or empty
     * value leaves the view unloaded.
     */
    public static final String UHEAD_EXTRA = "uhead";

    @InjectView(R.id.other_head)
	ImageView mUHead;
	/**
	 * Set only by the load-complete callback; together with mBitmap it gates saving.
	 */
	boolean isImageLoaded = false;
	Bitmap mBitmap = null;
	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		loadHead(getIntent().getStringExtra(UHEAD_EXTRA));
	}
	
	private void loadHead(String avatar) {
		if(avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().loadImage(mUHead, avatar, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// scale the head image to the screen width, keeping its aspect ratio
					int width = loadedImage.getWidth();
					int height = loadedImage.getHeight();
					// Example: a 540x720 image on a 1080-pixel-wide screen gives a scale of 2.0,
					// so the view height becomes 1440 while the width is left to the layout.
					double scale = ((double)DeviceInfo.getScreenWidth(SavePhotoActivity.this))/(double)width;
					if(mUHead != null && mUHead.getLayoutParams() != null) {
						mUHead.getLayoutParams().height = (int)(scale*height);
					}
					mBitmap = loadedImage;
					isImageLoaded = true;
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
	}



	@Override
	@OnClick({R.id.btn_save_other_head,R.id.btn_save_other_head_close})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_save_other_head:
			// Both values are written only by the completion callback, so a failed or cancelled
			// load leaves the save button without effect.
			if(mBitmap != null && isImageLoaded) {
				saveBitmap(mBitmap);
			}
			break;
		case R.id.btn_save_other_head_close:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the reference to the loaded bitmap when the activity is destroyed.
		mBitmap = null;
		super.onDestroy();
	}
	
	private void saveBitmap(Bitmap bitmap) {
	        
    	// A null save path means there is no writable storage, so the user gets a toast and
    	// nothing is written.
    	if(CacheDirProvider.getInstance().getCacheDir() == null) {
    		ToastUtils.show(SavePhotoActivity.this,AppContext.getInstance().getString2(R.string.no_sdcard));
    		return;
    	}
        File dir = new File(CacheDirProvider.getInstance().getCacheDir()); 
        long time = System.currentTimeMillis();
        // The name is the current epoch time in milliseconds with a .jpg suffix, placed in the
        // storage save directory.
        String name = time + ".jpg";
        File f = new File(dir, name);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(f);
            // Quality 100 is the highest JPEG quality; the finally block closes the stream whether
            // or not writing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            StreamUtils.closeQuietly(fos);
        }
        
        // let the media scanner pick up the saved image
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        sendBroadcast(intent);
        ToastUtils.show(SavePhotoActivity.this, getString(R.string.toast_for_save_other_photo_success));
    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_save_photo;
	}

	@Override
	public String getPageName() {
		return SavePhotoActivity.class.getSimpleName();
	}
}
