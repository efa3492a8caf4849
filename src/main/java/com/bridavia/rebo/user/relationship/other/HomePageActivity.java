/*
 * Shows another user's profile page and lets the viewer follow, blacklist, message, or open
 * related lists. initData reads the target uid from the intent and calls loadUserInfo. Its
 * response is parsed into mUserInfo, and refreshViews then redraws every label from that bean.
 * onClick dispatches taps by view id. The follow and blacklist handlers edit mUserInfo in place
 * after a successful request and call refreshViews again, so mUserInfo is the single state the
 * whole screen is drawn from. Every response handler checks isUiDestroyed before touching views,
 * because replies can arrive after the activity has gone.
 */
package com.bridavia.rebo.user.relationship.other;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;

import image.ImageLoader;

import analytics.AnalyticsEvents;

import session.UserSession;

import json.GsonProvider;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.OrderBean;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.bean.UserHomePageBean;
import com.bridavia.rebo.event.EventPair;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Layout, page name and lifecycle hooks come from BaseActivity. View fields are filled by the
 * generated binder, except the two three-slot arrays, which initView fills by hand.
 */
public class HomePageActivity extends BaseActivity {
    @InjectView(R.id.tv_home_page_uname)
    TextView mUNice;
    @InjectView(R.id.iv_home_page_sex)
    ImageView mUSex;
    @InjectView(R.id.iv_home_page_level)
    TextView mULevel;
    @InjectView(R.id.other_authentication_icon)
    ImageView mAuthenticationView;
    @InjectView(R.id.iv_home_page_address)
    TextView mAddress;
    @InjectView(R.id.iv_home_page_about)
    TextView mAboutView;
    @InjectView(R.id.av_home_page_uhead)
    AvatarView mUHead;
    @InjectView(R.id.tv_info_home_follow_num)
    TextView mUFollowNum;
    @InjectView(R.id.tv_info_home_fans_num)
    TextView mUFansNum;
    @InjectView(R.id.iv_home_page_signature)
    TextView mUSign;
    @InjectView(R.id.tv_home_page_num)
    TextView mUNum;
    @InjectView(R.id.tv_home_page_menu_follow_image)
    ImageView mFollowImageView;
    @InjectView(R.id.tv_home_page_menu_follow)
    TextView mFollowState;
    @InjectView(R.id.tv_home_page_black_state)
    TextView mTvBlackState;
    @InjectView(R.id.live_anim)
    ImageView mIvLiveAnim;
    @InjectView(R.id.title_right_view)
    LinearLayout mLiveLayout;
    /**
     * Three slots for the top entries of the coin record list. Index 2 is filled first when there
     * are fewer than three entries (see refreshViews).
     */
    AvatarView[] mOrderAvatars = new AvatarView[3];
    ImageView[] mOrderAuthViews = new ImageView[3];

    /**
     * 当前用户主页信息
     */
    private UserHomePageBean mUserInfo;

    /**
     * 当前要加载的用户uid
     */
    private int mUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public String getPageName() {
        return "HomePageActivity";
    }

    @Override
    public void initView() {
        // These six views carry no injection annotation, so they must be found here. They must be
        // in place before refreshViews indexes into the arrays.
        mOrderAvatars[0] = (AvatarView) findViewById(R.id.av_home_page_order1);
        mOrderAvatars[1] = (AvatarView) findViewById(R.id.av_home_page_order2);
        mOrderAvatars[2] = (AvatarView) findViewById(R.id.av_home_page_order3);
        mOrderAuthViews[0] = (ImageView) findViewById(R.id.av_home_page_authentication_view1);
        mOrderAuthViews[1] = (ImageView) findViewById(R.id.av_home_page_authentication_view2);
        mOrderAuthViews[2] = (ImageView) findViewById(R.id.av_home_page_authentication_view3);
    }

    @Override
    public void initData() {
        // A missing extra yields 0. The rank-button case in onClick tests for exactly that value
        // before navigating.
        mUserId = getIntent().getIntExtra("uid", 0);
        loadUserInfo();
    }

    @Override
    protected void onRestart() {
        // Refetches every time the activity returns from the stopped state, so the page shows the
        // server's current data rather than what was loaded first.
        loadUserInfo();
        super.onRestart();
    }

    public void loadUserInfo() {
        // onError is empty, so a failed request simply leaves the previous mUserInfo and views
        // unchanged.
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void handleResponse(String response) {
                if (isUiDestroyed()) {
                    return;
                }
                if (response != null) {
                    // The raw body is parsed straight into the bean with Gson, without going
                    // through ResponseParser as the other requests do. A null body is skipped and
                    // the old state kept.
                    mUserInfo = GsonProvider.getInstance().getGson().fromJson(response, UserHomePageBean.class);
                    refreshViews();
                }
            }
        };

        UserApi.getUserHome(UserSession.getInstance().getUid(), mUserId, ActivityCallbackWrapper.wrap(this, callback));


    }

    private void refreshViews() {
        // Every redraw starts from mUserInfo. Callers mutate that bean first and then call this
        // method, and it does nothing if no data has loaded yet or the UI is gone.
        if (mUserInfo != null && !isUiDestroyed()) {
            // The avatar is not in the injected click list, so this is what makes its case in
            // onClick reachable. Before the first successful load, a tap on the avatar does
            // nothing.
            mUHead.setOnClickListener(this);
            ImageLoader.getInstance().loadImage(mUHead, mUserInfo.getAvatar(), R.drawable.avater_load_icon);
            // When the helper reports that a verified badge applies, the about line is shown with
            // the verification reason. The isAuthentication check below can turn the same badge on
            // independently.
            if (AuthBadgeUtils.setVerifiedVisibility(mUserInfo, mAuthenticationView)) {
                mAboutView.setVisibility(View.VISIBLE);
                mAboutView.setText(mUserInfo.getVerified_reason());
            }

            if (mUserInfo.getIsAuthentication() == 1) {
                mAuthenticationView.setVisibility(View.VISIBLE);
            }


            mUNice.setText(mUserInfo.getUser_nicename());
            // A sex value of 1 selects the male icon; any other value, including 0, selects the
            // female icon.
            mUSex.setImageResource(mUserInfo.getSex() == 1 ? R.drawable.choice_sex_male
                    : R.drawable.choice_sex_femal);
            mULevel.setText(String.valueOf(mUserInfo.getLevel()));
            mULevel.setBackgroundResource(mUserInfo.getLevelDrawableId());

            //正在直播显示直播图标
            if (mUserInfo.getIslive() == 1) {
                mLiveLayout.setVisibility(View.VISIBLE);
                // The cast on the next line depends on this drawable being an animation-list
                // resource, since getBackground must return an AnimationDrawable for start to
                // animate the icon.
                mIvLiveAnim.setBackgroundResource(R.drawable.in_live_animation);
                AnimationDrawable animationDrawable =
                        (AnimationDrawable) mIvLiveAnim.getBackground();
                animationDrawable.start();
            }

            mUFansNum.setText(mUserInfo.getFansnum());
            mUFollowNum.setText(String.valueOf(mUserInfo.getAttentionnum()));

            if (!StringUtils.isEmpty(mUserInfo.getSignature())) {
                // Visibility is changed only when it differs, so an empty signature collapses the
                // line and a later non-empty one brings it back.
                if (mUSign.getVisibility() == View.GONE) {
                    mUSign.setVisibility(View.VISIBLE);
                }
                mUSign.setText(mUserInfo.getSignature());
            } else {
                mUSign.setText("");
                if (mUSign.getVisibility() == View.VISIBLE) {
                    mUSign.setVisibility(View.GONE);
                }
            }
            mUNum.setText(getString(R.string.my_tv_id_number, String.valueOf(mUserInfo.getId())));

            // The id is copied into a final local so the long-press handler copies the value shown
            // at this refresh. Each refresh replaces the previous listener.
            final int id = mUserInfo.getId();
            mUNum.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(
                            ClipData.newPlainText(null, String.valueOf(id)));
                    ToastUtils.show(HomePageActivity.this,
                            AppContext.getInstance().getString2(R.string.tip_copy_id_success));
                    return true;
                }
            });

            if (!StringUtils.isEmpty(mUserInfo.getCity())) {
                mAddress.setText(mUserInfo.getCity());
            } else {
                mAddress.setText(R.string.unknown_city);
            }

            // Attention values 0 and 2 both show the follow prompt and its icon; every other value
            // shows the already-followed state.
            if (mUserInfo.getIsattention() == 0 || mUserInfo.getIsattention() == 2) {
                mFollowState.setText(getString(R.string.follow2));
                mFollowImageView.setImageResource(R.drawable.other_infor_bottom_follow_img_bg);
            } else {
                mFollowState.setText(getString(R.string.already_follow));
                mFollowImageView.setImageResource(R.drawable.other_infor_bottom_followed_img_bg);
            }

            // This label text doubles as state: toggleBlackList compares it with the pull-black
            // string to choose between blocking and unblocking.
            mTvBlackState.setText(mUserInfo.getIsblack() == 0 ? getString(R.string.pull_black)
                    : getString(R.string.relieve_black));

            List<OrderBean> coinRecords = mUserInfo.getCoinrecord3();
            if (coinRecords != null && coinRecords.size() > 0) {
                // Short lists fill from the last slot backwards. One record goes to slot 2; two
                // records put the first in slot 1 and the second in slot 2. For example, records
                // [A, B] place A at index 1 and B at index 2, leaving slot 0 untouched.
                if (coinRecords.size() == 1) {
                    ImageLoader.getInstance().loadImage(mOrderAvatars[2], coinRecords.get(0).getAvatar(), R.drawable.avater_load_icon);
                    AuthBadgeUtils.setVerifiedVisibility(coinRecords.get(0), mOrderAuthViews[2]);
                } else if (coinRecords.size() == 2) {
                    ImageLoader.getInstance().loadImage(mOrderAvatars[2], coinRecords.get(1).getAvatar(), R.drawable.avater_load_icon);
                    ImageLoader.getInstance().loadImage(mOrderAvatars[1], coinRecords.get(0).getAvatar(), R.drawable.avater_load_icon);
                    AuthBadgeUtils.setVerifiedVisibility(coinRecords.get(1), mOrderAuthViews[2]);
                    AuthBadgeUtils.setVerifiedVisibility(coinRecords.get(0), mOrderAuthViews[1]);
                } else {
                    // With exactly three records each entry lands in the slot of the same index.
                    for (int i = 0; i < coinRecords.size(); i++) {
                        ImageLoader.getInstance().loadImage(mOrderAvatars[i], coinRecords.get(i).getAvatar(), R.drawable.avater_load_icon);
                        AuthBadgeUtils.setVerifiedVisibility(coinRecords.get(i), mOrderAuthViews[i]);
                    }
                }
            }

        }
    }

    @OnClick({R.id.tv_info_home_follow_num,
            R.id.tv_info_home_fans_num, R.id.rl_home_pager_yi_order,
            R.id.iv_home_page_back,R.id.title_right_view,R.id.ll_home_page_menu_follow,
            R.id.tv_home_page_menu_follow,R.id.ll_home_page_menu_privatechat, R.id.ll_home_page_menu_lahei,R
            .id.tv_home_fllow_text,R.id.tv_home_fans_text})
    @Override
    public void onClick(View v) {
        // Most cases log an analytics event and then navigate or start a request. A return and a
        // break have the same effect here, since nothing follows the switch.
        switch (v.getId()) {
            // 查看头像
            case R.id.av_home_page_uhead:
                if (mUserInfo != null && mUserInfo.getAvatar() != null) {
                   AnalyticsEvents.onEvent("VisitUserCenter_UserPic");
                    UserNavigator.openSavePhoto(this, mUserInfo.getAvatar());
                }
                break;
            // 关注
            case R.id.tv_info_home_follow_num:
                //跳关注列表
                if (mUserInfo == null || isUiDestroyed()) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_favorNO");
                UserNavigator.openOtherAttention(this, mUserInfo.getId());
                break;
            // The follow-count text and its label share identical handling, but as two separate
            // cases rather than a fall-through.
            case R.id.tv_home_fllow_text:
                if (mUserInfo == null || isUiDestroyed()) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_favorNO");
                UserNavigator.openOtherAttention(this, mUserInfo.getId());
                break;
            // 粉丝
            case R.id.tv_info_home_fans_num:
                //跳粉丝列表
            case R.id.tv_home_fans_text:

                if (mUserInfo == null || isUiDestroyed()) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_fansNO");
                UserNavigator.openFans(this, mUserInfo.getId());
                break;
            // 礼物榜一二三
            case R.id.rl_home_pager_yi_order:
                // This case uses the uid from the intent, not mUserInfo, so it works before the
                // profile has loaded unless the uid defaulted to 0.
                if (mUserId != 0) {
                    AnalyticsEvents.onEvent("VisitUserCenter_RedouRankBtn");
                    UserNavigator.openDedicateOrder(this, mUserId, 2);
                }
                break;
            // 返回
            case R.id.iv_home_page_back:
                finish();
                break;
            // 直播界面
            case R.id.title_right_view:
                // Taps are ignored until data has loaded and while the user is not live.
                // Connectivity is checked before the player opens, and the whole profile bean is
                // handed over under the USER_INFO key.
                if (mUserInfo != null) {
                    if (mUserInfo.getIslive() != 1) {
                        return;
                    }
                    //判断网络状态
                    if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                        ToastUtils.showMessage(this, R.string.network_disconnected);
                        return;
                    }
                    AnalyticsEvents.onEvent("VisitUserCenter_LiveList");
                    UserHomePageBean userInfo = mUserInfo;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("USER_INFO", userInfo);
                    UserNavigator.openVideoPlayer(this, bundle);

                }
                break;

            // 关注与取消关注
            case R.id.ll_home_page_menu_follow:
            // The follow container and the follow label both lead to the same toggle.
            case R.id.tv_home_page_menu_follow:
                if (mUserInfo != null) {
                    AnalyticsEvents.onEvent("UserCenter");
                    toggleFollow();
                }
                break;

            // 发私信
            case R.id.ll_home_page_menu_privatechat:
                if (mUserInfo != null){
                    AnalyticsEvents.onEvent("VisitUserCenter_message");
                    openPrivateChat();
                }
                break;
            //拉黑和解除黑名单
            case R.id.ll_home_page_menu_lahei:
                //判断网络状态
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.showMessage(this, R.string.network_disconnected);
                    return;
                }
                if (mUserInfo != null){
                    AnalyticsEvents.onEvent("VisitUserCenter_BlackList");
                    toggleBlackList();
                }
                break;
        }
    }

    /**
     * 拉黑和解除黑名单
     */
    private void toggleBlackList() {

        //不能拉黑自己
        if (UserSession.getInstance().getUid() == mUserId) {
            ToastUtils.show(HomePageActivity.this, AppContext.getInstance().getString2(R.string.toast_for_has_be_out_black_list_self));
        }else if (getString(R.string.pull_black).equals(mTvBlackState.getText())) {
            //拉黑时弹出提示框
            View view = View.inflate(HomePageActivity.this,R.layout.dialog_pull_in_black_list,null);
            final Dialog dialog = new Dialog(HomePageActivity.this,R.style.dialognormal);
            dialog.setContentView(view);
            view.findViewById(R.id.tvReportCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.tvReportCommit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on success and on error. It stays open only if the
                    // activity is destroyed before the reply arrives.
                    StringCallback callback = new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            dialog.dismiss();
                        }

                        public void handleResponse(String response) {
                            if (isUiDestroyed()) {
                                return;
                            }
                            dialog.dismiss();
                            if (ResponseParser.parse(response,HomePageActivity.this) != null){
                                if (mUserInfo == null){
                                    return;
                                }
                                // The toast is chosen from the pre-toggle value. Then isblack is
                                // flipped and attention reset to 0. For example, isblack 0 shows
                                // the added-to-blacklist toast, becomes 1, and refreshViews
                                // relabels the button as relieve and the follow prompt as follow.
                                ToastUtils.show(HomePageActivity.this, mUserInfo.getIsblack() == 0 ? AppContext.getInstance().getString2(R.string.toast_for_in_black_list)
                                        : AppContext.getInstance().getString2(R.string.toast_for_out_black_list));
                                mUserInfo.setIsblack(mUserInfo.getIsblack() == 0 ? 1 : 0);
                                mUserInfo.setIsattention(0);
                                refreshViews();
                            }
                        }
                    };
                    UserApi.setBlackList(UserSession.getInstance().getUid(),mUserId,callback);
                }
            });

            // The guard keeps show from being called on a dialog that is already visible.
            if (!dialog.isShowing()){
                dialog.show();
            }

        } else {
            // The unblock path sends the same request with the same success handling as the
            // confirm button above, minus the dialog. ResponseParser returning null skips the
            // state change.
            StringCallback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Call call, Exception e) {

                }

                public void handleResponse(String response) {
                    if (isUiDestroyed()) {
                        return;
                    }
                    if (ResponseParser.parse(response,HomePageActivity.this) != null){
                        if (mUserInfo == null){
                            return;
                        }
                        ToastUtils.show(HomePageActivity.this, mUserInfo.getIsblack() == 0 ? AppContext.getInstance().getString2(R.string.toast_for_in_black_list)
                                : AppContext.getInstance().getString2(R.string.toast_for_out_black_list));
                        mUserInfo.setIsblack(mUserInfo.getIsblack() == 0 ? 1 : 0);
                        mUserInfo.setIsattention(0);
                        refreshViews();
                    }

                }
            };
            UserApi.setBlackList(UserSession.getInstance().getUid(),mUserId,callback);
        }
    }

    /**
     * 打开私信窗口
     */
    private void openPrivateChat() {
        if (mUserInfo == null) {
            return;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void handleResponse(String response) {
                if (isUiDestroyed()) {
                    return;
                }
                // ResponseParser yields the payload string, or null, in which case no chat opens.
                // The payload is parsed into the chat bean, and the flag passed on is true when
                // that bean's attention value is 0.
                String login = ResponseParser.parse(response,HomePageActivity.this);
                if (login != null) {
                    PrivateChatUserBean chatBean = GsonProvider.getInstance().getGson().fromJson(login, PrivateChatUserBean
                            .class);
                    UserNavigator.openMessageDetail(HomePageActivity.this, chatBean,
                            chatBean.getIsattention() == 0, 2);
                }
            }
        };

        UserApi.getPmUserInfo(UserSession.getInstance().getUid(), mUserInfo.getId(), callback);
    }

    /**
     * 关注与取消关注
     */
    private void toggleFollow() {

        // The callback is built before the self-check, but it is used only when the viewer and the
        // target differ; following oneself shows a toast and sends nothing.
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void handleResponse(String response) {
                if (isUiDestroyed()) {
                    return;
                }
                //处于被拉黑状态
                if (response != null && "2".equals(response)) {
                    ToastUtils.show(HomePageActivity.this, AppContext.getInstance().getString2(R.string.toast_for_has_be_in_black_list));
                } else if (response != null) {
                    if (mUserInfo == null) {
                        return;
                    }
                    // Any other body must be a plain integer string, because it is stored directly
                    // as the new attention state. For example, "1" sets attention to 1, clears
                    // isblack to 0, and the refresh shows the already-followed label.
                    mUserInfo.setIsattention(Integer.parseInt(response));

                    if (mUserInfo.getIsattention() != 0) {
                        mUserInfo.setIsblack(0);
                    }
                    // The event carries the target uid and the new attention value, so other
                    // subscribers on the event bus can update their own copies of the follow
                    // state.
                    EventPair eventPair = new EventPair();
                    eventPair.setFirst(mUserId);
                    eventPair.setSecond(mUserInfo.getIsattention());
                    EventBusUtils.post(eventPair);

                    refreshViews();
                }
            }
        };

        if (UserSession.getInstance().getUid() == mUserId) {
            ToastUtils.show(HomePageActivity.this, getString(R.string.cannot_attention));
        } else {
            UserApi.setAttention(UserSession.getInstance().getUid(), mUserId, ActivityCallbackWrapper.wrap(this, callback));
        }
    }
}
