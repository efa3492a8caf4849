/*
 * Shows another user's profile and the actions on it. initData reads the target uid from the
 * launching intent, requests that user's home page, parses the JSON into a UserHomePageBean and
 * hands it to refreshUserInfo, which fills the injected views and the three order slots collected
 * in initView. The loaded bean in userHomePage is the state later actions read: onClick routes
 * taps to follow, black list, private chat, the ranking screen, the live player or the avatar
 * viewer, and most of these wait for the bean. Follow and black-list responses flip the matching
 * flag in the bean and redraw the label from it.
 */
package com.bridavia.rebo.user.other;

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

import account.UserSession;

import analytics.AnalyticsEvents;

import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.OrderBean;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserHomePageBean;
import com.bridavia.rebo.event.EventPair;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.ActivityNavigator;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.zhy.http.okhttp.callback.StringCallback;

import image.ImageLoader;

import java.util.List;

import json.GsonProvider;

import okhttp3.Call;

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
    /**
     * 直播按钮视图布局
     */
    @InjectView(R.id.title_right_view)
    LinearLayout mLiveLayout;

    /**
     * Null until the home page response has been parsed; handlers check it before acting, and the
     * follow and black-list callbacks change its flags in place so the labels can be redrawn from
     * it.
     */
    private UserHomePageBean userHomePage;
    /**
     * Three fixed slots for the avatars of the getCoinrecord3 entries, with a badge view at the
     * same index in orderAuthenticationViews; both arrays are filled by findViewById in initView
     * because these ids are not injected.
     */
    AvatarView[] orderAvatarViews = new AvatarView[3];
    ImageView[] orderAuthenticationViews = new ImageView[3];

    /**
     * Id of the viewed user, taken from the "uid" extra and 0 when the extra is absent; compared
     * with the session user id to stop following or blacklisting oneself.
     */
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }


    @Override
    public void initView() {
        orderAvatarViews[0] = (AvatarView) findViewById(R.id.av_home_page_order1);
        orderAvatarViews[1] = (AvatarView) findViewById(R.id.av_home_page_order2);
        orderAvatarViews[2] = (AvatarView) findViewById(R.id.av_home_page_order3);

        orderAuthenticationViews[0] = (ImageView) findViewById(R.id.av_home_page_authentication_view1);
        orderAuthenticationViews[1] = (ImageView) findViewById(R.id.av_home_page_authentication_view2);
        orderAuthenticationViews[2] = (ImageView) findViewById(R.id.av_home_page_authentication_view3);
    }


    @Override
    public void initData() {
        userId = getIntent().getIntExtra("uid", 0);
        // Errors are ignored; a body is parsed straight into the bean without ResponseParser, so
        // the raw body is read as the bean's JSON.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                // Once the activity is finishing its views must not be touched, so a late response
                // is dropped here.
                if (isActivityFinished()) {
                    return;
                }
                if (s != null) {
                    Gson gson = new Gson();
                    userHomePage = gson.fromJson(s, UserHomePageBean.class);
                    refreshUserInfo();
                }
            }
        };
        // The session user is sent as the viewer and userId as the profile owner, with the
        // callback passed through ActivityCallbackWrapper.wrap.
        UserApi.getUserHome(UserSession.getInstance().getUserId(), userId, ActivityCallbackWrapper.wrap(this, callback));
    }

    /**
     * Does nothing while userHomePage is null; its only call site is the home page response, so it
     * runs once per response.
     */
    private void refreshUserInfo() {
        if (userHomePage != null) {
            // The avatar listener is attached only here, so avatar taps reach onClick only after
            // data has loaded; onClick has a case for av_home_page_uhead even though that id is
            // not in its @OnClick list.
            mUHead.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(mUHead, userHomePage.getAvatar(), R.drawable.avater_load_icon);
            // When showBadge returns true, the verified reason is also written into mAboutView and
            // that view is made visible; otherwise mAboutView keeps its layout visibility.
            if (AuthBadgeUtils.showBadge(userHomePage, mAuthenticationView)) {
                mAboutView.setVisibility(View.VISIBLE);
                mAboutView.setText(userHomePage.getVerified_reason());
            }
            // This second check makes the badge visible whenever isAuthentication is 1, even if
            // showBadge returned false; it never hides the badge.
            if(userHomePage.getIsAuthentication() == 1){
                mAuthenticationView.setVisibility(View.VISIBLE);
            }

            mUNice.setText(userHomePage.getUser_nicename());
            mUSex.setImageResource(userHomePage.getSex() == 1 ? R.drawable.choice_sex_male : R.drawable.choice_sex_femal);
            mULevel.setText(String.valueOf(userHomePage.getLevel()));
            // The level number is set as text, while its background drawable comes from the bean's
            // getLevelDrawableId.
            mULevel.setBackgroundResource(userHomePage.getLevelDrawableId());

            int islive = userHomePage.getIslive();
            // Only a live user shows the live button; setting in_live_animation as the background
            // first is what makes the cast to AnimationDrawable hold before start is called.
            if (islive == 1) {
                mLiveLayout.setVisibility(View.VISIBLE);
                mIvLiveAnim.setBackgroundResource(R.drawable.in_live_animation);
                ((AnimationDrawable) mIvLiveAnim.getBackground()).start();
            }

            // A non-empty signature is shown with its text; an empty one clears the text and sets
            // the view GONE, so a later refresh can switch either way.
            if (!StringUtils.isEmpty(userHomePage.getSignature())) {
                if (mUSign.getVisibility() == View.GONE) {
                    mUSign.setVisibility(View.VISIBLE);
                }
                mUSign.setText(userHomePage.getSignature());
            } else {
                mUSign.setText("");
                if (mUSign.getVisibility() == View.VISIBLE) {
                    mUSign.setVisibility(View.GONE);
                }
            }
            // The id is also captured in a final local so the long-press listener copies the value
            // from this refresh.
            mUNum.setText(getString(R.string.my_tv_id_number, userHomePage.getId()));
            final int id = userHomePage.getId();
            // A long press puts the bare id, without the formatted label, on the clipboard as
            // plain text; returning true marks the long press as consumed.
            mUNum.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager systemService = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    systemService.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(id)));
                    ToastUtils.show(HomePageActivity.this, AppContext.getInstance().getString(R.string.tip_copy_id_success));
                    return true;
                }
            });

            if (!StringUtils.isEmpty(userHomePage.getCity())) {
                mAddress.setText(userHomePage.getCity());
            } else {
                mAddress.setText(R.string.unkown_city);
            }
            // isattention 0 shows the follow label and image, and any other value shows the
            // followed pair; toggleFollow repeats this mapping after a flip.
            if (userHomePage.getIsattention() == 0) {
                mFollowState.setText(getString(R.string.follow2));
                mFollowImageView.setImageResource(R.drawable.other_infor_bottom_follow_img_bg);
            } else {
                mFollowState.setText(getString(R.string.alreadyfollow));
                mFollowImageView.setImageResource(R.drawable.other_infor_bottom_followed_img_bg);
            }

            // isblack 0 shows the pull-black label; toggleBlackList later reads this label, not
            // the bean, to choose its branch.
            mTvBlackState.setText(userHomePage.getIsblack() == 0 ? getString(R.string.pullblack) : getString(R.string.relieveblack));
            List<OrderBean> coinRecordList = userHomePage.getCoinrecord3();
            // Short lists are right-aligned: one entry goes to slot 2; two entries put entry 1 in
            // slot 2 and entry 0 in slot 1; otherwise entry i fills slot i. A null or empty list
            // leaves every slot as laid out.
            if (coinRecordList != null && coinRecordList.size() > 0) {
                if (coinRecordList.size() == 1) {
                    ImageLoader.getInstance().displayImage(orderAvatarViews[2], coinRecordList.get(0).getAvatar(), R.drawable.avater_load_icon);
                    AuthBadgeUtils.showBadge(coinRecordList.get(0).getVerified_reason(), coinRecordList.get(0).getIsAuthentication(), orderAuthenticationViews[2]);
                } else if (coinRecordList.size() == 2) {
                    ImageLoader.getInstance().displayImage(orderAvatarViews[2], coinRecordList.get(1).getAvatar(), R.drawable.avater_load_icon);
                    ImageLoader.getInstance().displayImage(orderAvatarViews[1], coinRecordList.get(0).getAvatar(), R.drawable.avater_load_icon);

                    AuthBadgeUtils.showBadge(coinRecordList.get(1).getVerified_reason(), coinRecordList.get(1).getIsAuthentication(), orderAuthenticationViews[2]);
                    AuthBadgeUtils.showBadge(coinRecordList.get(0).getVerified_reason(), coinRecordList.get(0).getIsAuthentication(), orderAuthenticationViews[1]);
                } else {
                    for (int i = 0; i < coinRecordList.size(); i++) {
                        ImageLoader.getInstance().displayImage(orderAvatarViews[i], coinRecordList.get(i).getAvatar(), R.drawable.avater_load_icon);
                        AuthBadgeUtils.showBadge(coinRecordList.get(i).getVerified_reason(), coinRecordList.get(i).getIsAuthentication(), orderAuthenticationViews[i]);
                    }
                }
            }
        }

    }

    /**
     * The listed ids are wired through the injector, while the avatar case is reached through the
     * listener set in refreshUserInfo. Each case logs its analytics event only when it actually
     * proceeds.
     */
    @OnClick({R.id.title_right_view, R.id.iv_home_page_back, R.id.ll_home_page_menu_follow, R.id.tv_home_page_menu_follow, R.id.ll_home_page_menu_lahei,
            R.id.ll_home_page_menu_privatechat, R.id.rl_home_pager_yi_order})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.av_home_page_uhead:
                if (userHomePage != null && userHomePage.getAvatar() != null) {
                    AnalyticsEvents.onEvent("VisitUserCenter_UserPic");
                    ActivityNavigator.openSavePhoto(this, userHomePage.getAvatar());
                }
                break;
            case R.id.ll_home_page_menu_follow:
            // The row and its label share one case, so a tap on either toggles follow once.
            case R.id.tv_home_page_menu_follow:
                if (userHomePage != null) {
                    AnalyticsEvents.onEvent("UserCenter");
                    toggleFollow();
                }
                break;
            case R.id.ll_home_page_menu_lahei:
                if (userHomePage != null) {
                    AnalyticsEvents.onEvent("VisitUserCenter_BlackList");
                    toggleBlackList();
                }
                break;
            case R.id.rl_home_pager_yi_order:
                // The ranking screen needs only the uid, so it opens without the bean; 0 means no
                // uid was passed.
                if (userId != 0) {
                    AnalyticsEvents.onEvent("VisitUserCenter_RedouRankBtn");
                    ActivityNavigator.openDedicateOrder(this, userId, 2);
                }
                break;
            case R.id.ll_home_page_menu_privatechat:
                if (userHomePage != null) {
                    AnalyticsEvents.onEvent("VisitUserCenter_message");
                    openPrivateChat();
                }
                break;
            case R.id.iv_home_page_back:
                finish();
                break;
            case R.id.title_right_view:
                // The player receives the whole bean as a Serializable under "USER_INFO", and only
                // while the bean says the user is live.
                if (userHomePage != null && userHomePage.getIslive() == 1) {
                    AnalyticsEvents.onEvent("VisitUserCenter_LiveList");
                    Bundle data = new Bundle();
                    data.putSerializable("USER_INFO", userHomePage);
                    ActivityNavigator.openVideoPlayer(this, data);
                }
                break;
        }
    }

    /**
     * 黑名单功能
     */
    private void toggleBlackList() {
        // On one's own page the black-list action stops with a toast before any request.
        if (UserSession.getInstance().getUserId() == userId) {
            ToastUtils.show(this, AppContext.getInstance().getString(R.string.toast_for_has_be_out_black_list_self));
            return;
        }
        //拉入黑名单
        if (getString(R.string.pullblack).equals(mTvBlackState.getText())) {
            // Reached when the label reads pull-black: adding asks for confirmation in a dialog,
            // while removal in the else branch goes straight to the request.
            View view = View.inflate(this,
                    R.layout.dialog_pull_in_black_list, null);
            final Dialog dialog = new Dialog(this, R.style.dialognormal);
            dialog.setContentView(view);
            view.findViewById(R.id.tvReportCancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Confirm sends the request; the dialog closes on error and on any response that
            // arrives while the activity is still running.
            view.findViewById(R.id.tvReportCommit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserApi.setBlackList(UserSession.getInstance().getUserId(), userId, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResponse(String s) {
                            if (isActivityFinished()) {
                                return;
                            }
                            dialog.dismiss();
                            // A null parse result ends handling with the state unchanged; a
                            // non-null result counts as success and flips isblack.
                            String result = ResponseParser.parse(s, HomePageActivity.this);
                            if (result == null) {
                                return;
                            }
                            if (userHomePage == null) {
                                return;
                            }
                            // The toast is picked from the state before the flip: with isblack 0
                            // the added-to-list toast shows, isblack becomes 1 and the label
                            // switches to the remove text; with 1 the reverse happens.
                            ToastUtils.show(HomePageActivity.this, userHomePage.getIsblack() == 0 ? AppContext.getInstance().getString(R.string.toast_for_in_black_list)
                                    : AppContext.getInstance().getString(R.string.toast_for_out_black_list));
                            userHomePage.setIsblack(userHomePage.getIsblack() == 0 ? 1 : 0);
                            mTvBlackState.setText(userHomePage.getIsblack() == 0 ? getString(R.string.pullblack) : getString(R.string.relieveblack));
                        }
                    });
                }
            });
            // The guard keeps show from being called on a dialog that is already on screen.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            //解除黑名单
            UserApi.setBlackList(UserSession.getInstance().getUserId(), userId, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                // Removal repeats the success handling of the add path, without a dialog.
                @Override
                public void onResponse(String s) {
                    if (isActivityFinished()) {
                        return;
                    }
                    String result = ResponseParser.parse(s, HomePageActivity.this);
                    if (result == null) {
                        return;
                    }
                    if (userHomePage == null) {
                        return;
                    }
                    ToastUtils.show(HomePageActivity.this, userHomePage.getIsblack() == 0 ? AppContext.getInstance().getString(R.string.toast_for_in_black_list)
                            : AppContext.getInstance().getString(R.string.toast_for_out_black_list));
                    userHomePage.setIsblack(userHomePage.getIsblack() == 0 ? 1 : 0);
                    // mTvBlackState is set to null by the injector's reset, so it is checked
                    // before use here.
                    if (mTvBlackState != null) {
                        mTvBlackState.setText(userHomePage.getIsblack() == 0 ? getString(R.string.pullblack) : getString(R.string.relieveblack));
                    }

                }
            });
        }
    }

    private void openPrivateChat() {
        if (userHomePage != null) {
            // The bean's id is sent as the chat peer, which is why this needs the bean to be
            // loaded.
            UserApi.getPmUserInfo(UserSession.getInstance().getUserId(), userHomePage.getId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    if (isActivityFinished()) {
                        return;
                    }
                    String data = ResponseParser.parse(s, HomePageActivity.this);
                    if (data != null) {
                        PrivateChatUserBean privateChatUserBean = GsonProvider.getInstance().getGson().fromJson(data, PrivateChatUserBean.class);
                        // The parsed peer opens the message screen, with a flag that is true when
                        // the peer's isattention is 0, plus the fixed argument 2.
                        ActivityNavigator.openMessageDetail(HomePageActivity.this, privateChatUserBean, privateChatUserBean.getIsattention() == 0, 2);
                    }
                }
            });
        }
    }

    private void toggleFollow() {
        // The callback is built before the self check but is only used when the viewed user is
        // someone else.
        StringCallback followCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                if (isActivityFinished()) {
                    return;
                }
                // A body of "2" only shows the black-list toast and leaves the state unchanged;
                // any other non-null body counts as success.
                if (s != null && "2".equals(s)) {
                    ToastUtils.show(HomePageActivity.this, AppContext.getInstance().getString(R.string.toast_for_has_be_in_black_list));
                } else if (s != null) {
                    if (userHomePage != null) {
                        //更新isAttention的状态
                        userHomePage.setIsattention(userHomePage.getIsattention() == 0 ? 1 : 0);
                        // The flip happens first, and the posted event carries the user id and the
                        // body parsed as an int, so subscribers get the server's value rather than
                        // the local flag.
                        EventPair eventPair = new EventPair();
                        eventPair.setFirst(userHomePage.getId());
                        eventPair.setSecond(Integer.parseInt(s));
                        EventBusUtils.post(eventPair);

                        if (userHomePage.getIsattention() == 0) {
                            mFollowState.setText(getString(R.string.follow2));
                            mFollowImageView.setImageResource(R.drawable.other_infor_bottom_follow_img_bg);
                        } else {
                            mFollowState.setText(getString(R.string.alreadyfollow));
                            mFollowImageView.setImageResource(R.drawable.other_infor_bottom_followed_img_bg);
                        }
                    }
                }
            }
        };

        // Following oneself is blocked locally with a toast, and no request is sent.
        if (UserSession.getInstance().getUserId() == userId) {
            ToastUtils.show(this, getString(R.string.cannot_attention));
            return;
        }
        UserApi.setAttention(UserSession.getInstance().getUserId(), userId, ActivityCallbackWrapper.wrap(this, followCallback));
    }


    @Override
    public String getPageName() {
        // Fixed name this screen reports for itself.
        return "HomePageActivity";
    }
}
