/*
 * Changes the signed-in user's avatar. It shows the current one (the "uhead" extra), lets the user
 * pick a picture from the gallery, copies it to the cache folder and uploads it with
 * UserApi.uploadFile (User.upload). The avatar URL the server answers with is shown, kept in the
 * session user, and a UserEvent asks the Me tab to reload the profile.
 */
package com.bridavia.rebo.user.me.avater;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import image.ImageLoader;

import io.StreamUtils;

import session.UserSession;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.UserEvent;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAvatarActivity extends BaseActivity {

    private static final String TAG = "SelectAvatarActivity";
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * User.upload's type for an avatar.
     */
    private static final int UPLOAD_TYPE_AVATAR = 1;
    /**
     * UserEvent type that makes the Me tab reload the profile.
     */
    private static final int EVENT_USER_CHANGED = 4097;

    private ImageView mAvatar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_avatar;
    }

    @Override
    protected void initView() {
        mAvatar = (ImageView) findViewById(R.id.iv_select_avatar);
        findViewById(R.id.ivSelectAvatarBack).setOnClickListener(this);
        findViewById(R.id.btn_select_avatar_pick).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ImageLoader.getInstance().loadImage(mAvatar, getIntent().getStringExtra("uhead"), R.drawable.avater_load_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelectAvatarBack:
                finish();
                break;
            case R.id.btn_select_avatar_pick:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    /**
     * The picked picture may live behind a content provider, so it is copied to a file first.
     */
    private void upload(Uri uri) {
        File file = new File(getCacheDir(), "avatar_upload");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            ToastUtils.show(this, getString(R.string.editfail));
            return;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
        showLoading();
        UserApi.uploadFile(UserSession.getInstance().getUid(), UserSession.getInstance().getToken(), file,
                UPLOAD_TYPE_AVATAR, ActivityCallbackWrapper.wrap(this, uploadCallback));
    }

    private final StringCallback uploadCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {
            hideLoading();
            ToastUtils.show(SelectAvatarActivity.this, getString(R.string.editfail));
        }

        @Override
        public void onResponse(String response) {
            hideLoading();
            // Null: the server refused the upload.
            if (response == null || isUiDestroyed()) {
                return;
            }
            try {
                String avatar = new JSONObject(response).getString("avatar");
                UserBean user = UserSession.getInstance().getUser();
                user.setAvatar(avatar);
                UserSession.getInstance().saveUser(user);
                ImageLoader.getInstance().loadImage(mAvatar, avatar, R.drawable.avater_load_icon);
                ToastUtils.show(SelectAvatarActivity.this, getString(R.string.editsuccess));
                EventBusUtils.post(UserEvent.create(EVENT_USER_CHANGED));
            } catch (JSONException e) {
                ToastUtils.show(SelectAvatarActivity.this, getString(R.string.editfail));
            }
        }
    };

    @Override
    public String getPageName() {
        return TAG;
    }
}
