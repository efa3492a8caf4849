/*
 * Shows the signed-in user's profile (ID, nickname, signature, avatar, sex) and sends taps on each
 * row to editing. The profile is fetched from UserApi during initData, parsed into mUser and drawn
 * by updateUserViews. When the screen is restarted, mUser is taken from the UserSession user
 * instead. A sex change updates the icon and the session user at once, then sends the request;
 * sexUpdateCallback puts back mSexBefore if the request fails. A one-time guide overlay is
 * inflated from a ViewStub while a preference flag is set.
 */
package com.bridavia.rebo.user.me.detail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.UserApi;

import api.ActivityCallbackWrapper;

import edit.EditKeyType;
import session.UserSession;

import image.ImageLoader;

import prefs.PreferenceManager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.dialog.DialogInface;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.AppInfoUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.GenderUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.widget.AvatarView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 个人资料显示
 */
public class MyInfoDetailActivity extends BaseActivity {
    /**
     * Also returned as the page name by getPageName.
     */
    private static final String TAG = "MyInfoDetailActivity";

    @InjectView(R.id.rl_userHead)
    RelativeLayout mRlUserHead;
    @InjectView(R.id.rl_userNick)
    RelativeLayout mRlUserNick;
    @InjectView(R.id.rl_userSign)
    RelativeLayout mRlUserSign;
    @InjectView(R.id.tv_userNick)
    TextView mUserNick;
    @InjectView(R.id.tv_user_sign_value)
    TextView mUserSign;
    @InjectView(R.id.av_userHead)
    AvatarView mUserHead;
    @InjectView(R.id.rl_user_id)
    View        mUserIDCotnainer;
    @InjectView(R.id.view_first_login)
    ViewStub    mViewStubFirstLogin;
    @InjectView(R.id.tv_user_id_value)
    TextView    mUserID;
    @InjectView(R.id.iv_sex_value)
    ImageView   mSexValue;

    /**
     * Stays null until a profile response parses or onRestart runs. The head, nickname and
     * signature rows check for null before using it; the sex row reads the session user instead.
     */
    private UserBean mUser;

    /** The sex shown before the last pick, put back when the server does not take the pick. */
    private int mSexBefore;

    private View mFirstLoginView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myinfo_detail;
    }

    @Override
    public void initView() {
        // The sex row and the back button are bound through @OnClick, and these three rows are
        // bound here, so all five ids reach the same onClick switch.
        mRlUserNick.setOnClickListener(this);
        mRlUserSign.setOnClickListener(this);
        mRlUserHead.setOnClickListener(this);

        showFirstLoginGuide();
    }


    @Override
    public void initData() {
        loadUserInfo();
    }

    private void loadUserInfo(){
        UserApi.getBaseInfo(UserSession.getInstance().getUid(), UserSession.getInstance().getToken(), ActivityCallbackWrapper.wrap(this, userInfoCallback));
    }

    private final StringCallback userInfoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String json) {
            handleResponse(json);
        }

        public void handleResponse(String json) {
            // The reply can arrive after the screen is gone, and nothing is drawn then. A null
            // body is dropped, leaving mUser and the views unchanged.
            if (isUiDestroyed()) {
                return;
            }
            if (json == null) {
                return;
            }
            // If parsing yields null, mUser becomes null and the views keep their last content.
            MyInfoDetailActivity.this.mUser = JsonUtils.parseJson(json, UserBean.class);
            if (mUser != null) {
                updateUserViews();
            }
        }
    };

    @OnClick({R.id.rl_user_sex,R.id.ivMyInfoDetailBack})
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ivMyInfoDetailBack:
                finish();
                break;
            case R.id.rl_userHead:
                if (mUser != null) {
                    UserNavigator.openSelectAvatar(this, mUser.getAvatar());
                }
                break;
            case R.id.rl_userNick:  // 昵称
                if (mUser != null) {
                    UserNavigator.openEditInfo(this, getString(R.string.editnickpromp), mUser.getUser_nicename(), EditKeyType.CHANG_NICK);
                }
                break;
            case R.id.rl_user_sex:
                // Saved before the dialog opens so that restoreSex can put it back if the update
                // fails.
                mSexBefore = UserSession.getInstance().getUser().getSex();
                AppInfoUtils.showSexDialog(this, new DialogInface() {
                    // The dialog reports its male and female buttons through onCancel, which sends
                    // 1 for male and 2 for female. The icon and the session user change before the
                    // server answers. Any other button only closes the dialog.
                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        switch (view.getId()) {
                            case R.id.btn_dialog_male:
                                mSexValue.setImageResource(R.drawable.choice_sex_male);
                                UserApi.updateUser("sex", "1", UserSession.getInstance().getUid(), UserSession.getInstance().getToken(), ActivityCallbackWrapper.wrap(MyInfoDetailActivity.this, sexUpdateCallback));
                                UserSession.getInstance().getUser().setSex(1);
                                break;

                            case R.id.btn_dialog_femal:
                                mSexValue.setImageResource(R.drawable.choice_sex_femal);
                                UserApi.updateUser("sex", "2", UserSession.getInstance().getUid(), UserSession.getInstance().getToken(), ActivityCallbackWrapper.wrap(MyInfoDetailActivity.this, sexUpdateCallback));
                                UserSession.getInstance().getUser().setSex(2);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.rl_userSign:  // 签名
                if (mUser != null) {
                    UserNavigator.openEditInfo(this, getString(R.string.editsignpromp), mUser.getSignature(), EditKeyType.CHANG_SIGN);
                }

                break;

        }
    }


    StringCallback sexUpdateCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.show(MyInfoDetailActivity.this, getString(R.string.editfail));
            restoreSex();
        }

        @Override
        public void onResponse(String json) {
            handleResponse(json);
        }

        // A non-null body counts as success and changes nothing, since the icon and the session
        // already show the pick.
        public void handleResponse(String json) {
            // null: the server refused the pick (the wrapper has shown its message)
            if (json == null) {
                restoreSex();
            }
        }
    };

    private void restoreSex() {
        // Draws the icon the same way updateUserViews does. For example, with mSexBefore 2 and a
        // failed pick of male, the session sex goes back to 2 and the icon follows the gender type
        // of 2.
        UserSession.getInstance().getUser().setSex(mSexBefore);
        mSexValue.setImageResource(GenderUtils.getGenderType(mSexBefore) == 2 ? R.drawable.choice_sex_femal : R.drawable.choice_sex_male);
    }

    @Override
    protected void onRestart() {
        // On return to the screen, mUser comes from the session user rather than the server. If
        // that is null, updateUserViews draws nothing.
        mUser = UserSession.getInstance().getUser();
        updateUserViews();
        super.onRestart();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onStart() {
        // Android calls onStart right after onRestart, so after a restart the views are drawn a
        // second time here. On a start before the profile arrives, mUser is null and this is
        // skipped.
        if (mUser != null) {
            updateUserViews();
        }
        super.onStart();
    }

    private void updateUserViews() {
        if (mUser == null) {
            return;
        }
        if (isUiDestroyed()) {
            return;
        }
        // Both guards are needed because this runs from the network callback as well as from
        // lifecycle methods.
        this.mUserID.setText(String.valueOf(mUser.getId()));

        // The final local holds the ID drawn now for the long-press copy. Each call replaces the
        // earlier listener.
        final int userId = mUser.getId();
        mUserIDCotnainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) AppContext
                        .getInstance().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板
                cm.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(userId)));
                ToastUtils.show(MyInfoDetailActivity.this, AppContext.getInstance().getString2(R.string.tip_copy_id_success));

                // Returning true consumes the long press.
                return true;
            }
        });

        // Gender type 2 shows the female icon; any other type shows the male one.
        mSexValue.setImageResource(GenderUtils.getGenderType(Integer.valueOf(mUser.getSex())) == 2 ? R.drawable.choice_sex_femal : R.drawable.choice_sex_male);
        mUserNick.setText(mUser.getUser_nicename());
        mUserSign.setText(mUser.getSignature());
        ImageLoader.getInstance().loadImage(mUserHead, mUser.getAvatar(), R.drawable.avater_load_icon);
    }


    private void showFirstLoginGuide(){
        // The stub is inflated only while "keyfirstlogin" is true. Tapping the guide hides it and
        // stores false, so later visits skip the inflate. A ViewStub can be inflated once, and
        // this runs only from initView.
        if(PreferenceManager.getInstance().getBoolean("keyfirstlogin", false)){
            mFirstLoginView = mViewStubFirstLogin.inflate();
            mFirstLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFirstLoginView.setVisibility(View.GONE);
                    PreferenceManager.getInstance().putBoolean("keyfirstlogin", false);
                }
            });
        }
    }

    @Override
    public void finish() {
        // The back button also ends here, so UserNavigator is told before every close.
        UserNavigator.onActivityFinish(this);
        super.finish();
    }
}
