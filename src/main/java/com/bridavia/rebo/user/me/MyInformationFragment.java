/*
 * Shows the signed-in user's profile page: avatar, name, badges, counts, coin balances and the top
 * three gift senders. It also sends taps on its rows to other screens. On view creation it binds
 * the cached user from UserSession, then asks the server for fresh data through UserApi.userLogin.
 * The response is parsed into userBean, saved back to the session, and drawn by bindUserInfo.
 * Refreshes happen when the fragment becomes visible, on every resume after the first, and on some
 * EventBus user events. A registered runnable keeps the private-message icon in step with the chat
 * unread count.
 */
package com.bridavia.rebo.user.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import app.chat.ChatManager;

import json.GsonProvider;

import image.ImageLoader;

import account.LogoutHelper;

import log.Logger;

import session.UserSession;

import analytics.AnalyticsEvents;

import tracking.AnalyticsManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.bean.OrderBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.UserEvent;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.GenderUtils;
import com.bridavia.rebo.utils.ListenerRegistry;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.web.WebViewActivity;
import com.bridavia.rebo.widget.AvatarView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心 - 我的信息
 */

public class MyInformationFragment extends BaseFragment {
    /**
     * Holds the latest user data, first from the session cache and then from each server response.
     * It is null until one of those supplies a value, and bindUserInfo and the click handlers
     * check for that.
     */
    private UserBean userBean;
    @InjectView(R.id.iv_avatar)
    AvatarView mIvAvatar;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.iv_address)
    TextView mTvAddress;
    @InjectView(R.id.me_under_authentication_text)
    TextView mTvAuthentication;//认证信息
    @InjectView(R.id.me_under_myaccount_number_text)
    TextView mTvAccount;//爱币
    @InjectView(R.id.me_under_harvest_number_text)
    TextView mTvHarvest;//丰币
    @InjectView(R.id.iv_gender)
    ImageView mIvGender;// 性别
    @InjectView(R.id.me_authentication_icon)
    ImageView mAuthenticationView;
    @InjectView(R.id.tv_signature)
    TextView mTvSignature;
    @InjectView(R.id.iv_level)
    TextView mTvLevel;// 用户等级
    @InjectView(R.id.me_level_number_text)
    TextView mTvLevelNumber;// 用户等级
    @InjectView(R.id.iv_editInfo)
    ImageView mIvEditInfo;
    @InjectView(R.id.rootview)
    LinearLayout rootView;
    @InjectView(R.id.tv_info_u_follow_num)
    TextView mFollowNum;
    @InjectView(R.id.tv_info_u_fans_num)
    TextView mFansNum;

    @InjectView(R.id.tv_about)
    TextView mAboutView;
    @InjectView(R.id.tv_id)
    TextView mUId;
    @InjectView(R.id.iv_info_private_core)
    ImageView mPrivateCore;
    @InjectView(R.id.ll_authentication)
    RelativeLayout mAuthenticationeLayout;
    @InjectView(R.id.me_under_authentication_right_view)
    ImageView mAuthenticationeRightView;
    /**
     * Lets onResume skip its first call. At that point onCreateView has just bound the cached
     * user, and onVisibilityChanged handles the request when the page is shown.
     */
    private boolean firstResume = true;
    /**
     * Three slots for the top gift senders, filled by setupViews. Slot 2 is the one filled first
     * when the list has fewer than three entries.
     */
    AvatarView[] avatarViews = new AvatarView[3];
    ImageView[] authenticationViews = new ImageView[3];

    /**
     * On the first resume firstResume is still true, so no request is made and the flag is
     * cleared. Every later resume, such as coming back from the edit screen, reloads the user from
     * the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            refresh();
        }
        firstResume = false;
    }

    @Override
    public String getPageName() {
        return "MyInformationFragment";
    }

    /**
     * Only becoming visible triggers a reload; becoming hidden does nothing.
     */
    @Override
    public void onVisibilityChanged(boolean visibility) {
        if (visibility) {
            requestUserInfo();
        }
    }

    public void refresh() {
        requestUserInfo();
    }

    /**
     * Undoes the EventBus registration made in onCreateView and removes the unread-count runnable.
     * This stops either one from touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        Logger.log("消息", "个人中心移除mUnreadMsgsRunnable");
        EventBusUtils.unregister(this);
        ListenerRegistry.getInstance().unregister(unreadMsgsRunnable);
        super.onDestroyView();
    }

    // 刷新UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        // Events can arrive after the fragment is detached, and acting then would reach a missing
        // activity.
        if (event == null || isDetached()) {
            return;
        }
        // Types 4097 and 4099 both reload the profile. Type 4100 logs the user out. Any other type
        // is ignored.
        switch (event.getType()) {
            case 4097:
                requestUserInfo();
                break;
            case 4099:
                requestUserInfo();
                break;
            case 4100:
                // The cached user is cleared before logout, so nothing that reads UserSession
                // afterwards sees the old account. The activity is captured first, and the
                // relaunch is skipped if it was already gone.
                UserSession.getInstance().clearUser();
                FragmentActivity context = getActivity();
                LogoutHelper.getInstance().logout();
                if (context != null) {
                    MainActivity.launchWithRetryLogin(getActivity());
                }
                break;
        }
    }

    /**
     * The order matters. inject must run before setupViews, which reads the injected mPrivateCore.
     * initData then draws the cached user so the page is filled before any network reply.
     * Registering for events last means no event arrives before the views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_information, container, false);
        ButterKnife.inject(MyInformationFragment.this, view);
        setupViews(view);
        initData();
        EventBusUtils.register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // 初始化控件
    @Override
    public void setupViews(View rootView) {
        // 各位首页榜单头像及认证图标控件
        avatarViews[0] = (AvatarView) rootView.findViewById(R.id.av_home_page_order1);
        avatarViews[1] = (AvatarView) rootView.findViewById(R.id.av_home_page_order2);
        avatarViews[2] = (AvatarView) rootView.findViewById(R.id.av_home_page_order3);
        authenticationViews[0] = (ImageView) rootView
                .findViewById(R.id.av_home_page_authentication_view1);
        authenticationViews[1] = (ImageView) rootView
                .findViewById(R.id.av_home_page_authentication_view2);
        authenticationViews[2] = (ImageView) rootView
                .findViewById(R.id.av_home_page_authentication_view3);
        // Every listener is the fragment itself, so all of these taps end up in onClick and are
        // told apart by view id.
        rootView.findViewById(R.id.iv_avatar).setOnClickListener(this);
        rootView.findViewById(R.id.iv_editInfo).setOnClickListener(this);
        rootView.findViewById(R.id.tv_info_u_follow_num).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fllow_text).setOnClickListener(this);
        rootView.findViewById(R.id.tv_info_u_fans_num).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fans_text).setOnClickListener(this);
        rootView.findViewById(R.id.ll_profit).setOnClickListener(this);
        rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_level).setOnClickListener(this);
        rootView.findViewById(R.id.ll_contribution_list).setOnClickListener(this);
        rootView.findViewById(R.id.ll_authentication).setOnClickListener(this);
        rootView.findViewById(R.id.ll_diamonds).setOnClickListener(this);
        // This uses the injected field instead of findViewById, which is why setupViews must
        // follow ButterKnife.inject.
        mPrivateCore.setOnClickListener(this);
    }

    // 根据用户信息赋值UI
    private void bindUserInfo() {
        // With no user, nothing is touched and the views keep whatever they showed before.
        if (userBean != null) {
            ImageLoader.getInstance().loadImage(mIvAvatar,
                    userBean.getAvatar(), R.drawable.avater_load_icon);
            // setVerifiedVisibility sets the badge visibility and returns a flag. Only when it
            // returns true is the verified reason shown in mAboutView.
            if (AuthBadgeUtils
                    .setVerifiedVisibility(userBean,
                            mAuthenticationView)) {
                mAboutView.setText(userBean.getVerified_reason());
                mAboutView.setVisibility(View.VISIBLE);
            }
            if (userBean.getIsAuthentication() == 1) {
                mAuthenticationView.setVisibility(View.VISIBLE);
            }
            // For an authenticated user (value 1) the authentication row is disabled and its arrow
            // hidden, so it can't be tapped. Any other value only shows the prompt text.
            if (userBean.getIsAuthentication() == 1) {
                mAuthenticationeLayout.setEnabled(false);
                mAuthenticationeRightView.setVisibility(View.INVISIBLE);
                mTvAuthentication.setText(R.string.have_authentication);
            } else {
                mTvAuthentication.setText(R.string.goto_authentication);
            }
            // 昵称
            mTvName.setText(userBean.getUser_nicename());
            // The sex string is parsed to an int and mapped by GenderUtils. Type 2 gets the female
            // icon, and every other type falls back to the male icon.
            int type = GenderUtils.getGenderType(Integer.valueOf(userBean.getSex()));
            if (type == 2) {
                mIvGender.setImageResource(R.drawable.choice_sex_femal);

            } else {
                mIvGender.setImageResource(R.drawable.choice_sex_male);
            }
            // A non-empty signature makes the line visible; an empty one clears it and hides it
            // with GONE so it takes no space. The visibility checks change visibility only when
            // the state actually differs.
            if (!StringUtils.isEmpty(userBean.getSignature())) {
                if (mTvSignature.getVisibility() == View.GONE) {
                    mTvSignature.setVisibility(View.VISIBLE);
                }
                mTvSignature.setText(userBean.getSignature());
            } else {
                mTvSignature.setText("");
                if (mTvSignature.getVisibility() == View.VISIBLE) {
                    mTvSignature.setVisibility(View.GONE);
                }
            }

            // The id label uses the activity's string format. The same id is copied into a final
            // local so the long-press listener copies the id from this bind, even if userBean is
            // replaced later.
            mUId.setText(getActivity().getString(R.string.my_tv_id_number, userBean.getId()));
            final int userId = userBean.getId();
            mUId.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) AppContext
                            .getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the id on the clipboard as plain text with a null label. Returning true
                    // consumes the long press, so it doesn't also fire as a click.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(userId)));
                    ToastUtils.show(getActivity(),
                            AppContext.getInstance().getString2(R.string.tip_copy_id_success));
                    return true;
                }
            });
            // The counts are converted with String.valueOf because setText(int) would treat the
            // number as a string resource id. For example, 12 fans shows "12".
            mFollowNum.setText(String.valueOf(userBean.getAttentionnum()));
            mFansNum.setText(String.valueOf(userBean.getFansnum()));
            mTvLevel.setText(String.valueOf(userBean.getLevel()));
            // The same level fills two views. This one also gets a background drawable chosen by
            // the user bean; mTvLevelNumber below gets only the number.
            mTvLevel.setBackgroundResource(userBean.getLevelDrawableId());

            // 地址
            if (!StringUtils.isEmpty(userBean.getCity())) {
                mTvAddress.setText(userBean.getCity());
            } else {
                mTvAddress.setText(R.string.unkown_city);
            }

            // 排行
            List<OrderBean> coinrecord3 = userBean.getCoinrecord3();
            // Senders are right-aligned into the three slots. With one entry, entry 0 goes to slot
            // 2. With two, entry 0 goes to slot 1 and entry 1 to slot 2. With three, entry i goes
            // to slot i. A null or empty list leaves all three slots as they were.
            if (null != coinrecord3 && coinrecord3.size() > 0) {
                if (coinrecord3.size() == 1) {//只有一人送礼,放在第三个位置,前两个显示空头像
                    ImageLoader.getInstance().loadImage(avatarViews[2],
                            coinrecord3.get(0).getAvatar(), R.drawable.avater_load_icon);
                    AuthBadgeUtils
                            .setTextVisibility(coinrecord3.get(0).getVerified_reason(), coinrecord3.get(0).getIsAuthentication(),
                                    authenticationViews[2]);
                } else if (coinrecord3.size() == 2) {//两人送礼,放在后两个位置
                    ImageLoader.getInstance().loadImage(avatarViews[2],
                            coinrecord3.get(1).getAvatar(), R.drawable.avater_load_icon);
                    ImageLoader.getInstance().loadImage(avatarViews[1],
                            coinrecord3.get(0).getAvatar(), R.drawable.avater_load_icon);
                    AuthBadgeUtils
                            .setTextVisibility(coinrecord3.get(1).getVerified_reason(), coinrecord3.get(1).getIsAuthentication(),
                                    authenticationViews[2]);
                    AuthBadgeUtils
                            .setTextVisibility(coinrecord3.get(0).getVerified_reason(), coinrecord3.get(0).getIsAuthentication(),
                                    authenticationViews[1]);
                } else {
                    // Each entry index is used directly as a slot index into the three-element
                    // arrays.
                    for (int i = 0; i < coinrecord3.size(); i++) {
                        ImageLoader.getInstance().loadImage(
                                avatarViews[i], coinrecord3.get(i).getAvatar(),
                                R.drawable.avater_load_icon);
                        AuthBadgeUtils
                                .setTextVisibility(coinrecord3.get(i).getVerified_reason(), coinrecord3.get(i).getIsAuthentication(),
                                        authenticationViews[i]);
                    }
                }
            }
            // Coin and votes are passed to setText as they are, without String.valueOf.
            mTvAccount.setText(userBean.getCoin());
            mTvHarvest.setText(userBean.getVotes());
            mTvLevelNumber.setText(String.valueOf(userBean.getLevel()));
        }
    }

    /**
     * Handles the reply to requestUserInfo. Only a non-null, parseable body changes userBean.
     */
    StringCallback userInfoCallback = new StringCallback() {


        // A failed request is ignored, so the page keeps the data it already shows.
        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(String response) {
            handleUserInfo(response);
        }

        public void handleUserInfo(String response) {
            // The reply can arrive after the view is gone, and binding then would write to
            // released views.
            if (isUiDestroyed()) {
                return;
            }
            // A null body sends the user to the login choice screen and closes the current
            // activity.
            if (response == null) {
                UserNavigator.openLiveLoginSelect(getActivity());
                getActivity().finish();
            } else {
                // The JSON is parsed straight into a UserBean. It is stored in the session before
                // binding, so later readers of UserSession see the same data this page shows.
                userBean = GsonProvider.getInstance().getGson()
                        .fromJson(response, UserBean.class);
                if (userBean != null) {
                    UserSession.getInstance().saveUser(userBean);
                    bindUserInfo();
                }
            }
        }
    };

    // 需要调用登录接口，用获取的新数据更新UI
    private void requestUserInfo() {
        // 以下根据最新网络数据对个人信息页进行刷新
        ListenerRegistry.getInstance().register(unreadMsgsRunnable);
        // The profile is fetched through the login call, using the session's uid and token.
        // Wrapping the callback ties it to this fragment. The unread runnable is registered on
        // every request, before the call is sent.
        UserApi.userLogin(
                String.valueOf(UserSession.getInstance().getUid()),
                UserSession.getInstance().getToken(),
                ActivityCallbackWrapper.wrap(this, userInfoCallback));
    }

    /**
     * Written by the runnable's outer run and read by the posted inner run, which sets the icon.
     */
    private boolean hasUnreadMessages = false;// 是否有未读消息
    /**
     * Handler() uses the looper of the thread that creates the fragment. Posting through it moves
     * the icon update onto that thread, whichever thread calls the runnable.
     */
    protected Handler handler = new Handler();
    // 刷新未读数目逻辑
    protected Runnable unreadMsgsRunnable = new Runnable() {
        @Override
        public void run() {
            // Any unread count above zero counts as having messages; zero or less counts as none.
            hasUnreadMessages = ChatManager.getInstance()
                    .getUnreadCount() > 0 ? true : false;
            // The icon change is posted instead of being made directly, so it runs on the
            // handler's thread even if the registry calls run elsewhere.
            if (handler != null)
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (hasUnreadMessages) {
                            mPrivateCore.setBackgroundResource(R.drawable.chat_have_icon);
                        } else {
                            mPrivateCore.setBackgroundResource(R.drawable.message_normal_btn);
                        }
                    }
                });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cases that need userBean or the activity return early when either is missing, so
            // a tap before any user data loads does nothing.
            case R.id.iv_info_private_core:
                // 私信
                if (userBean == null || getActivity() == null) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_message");
                UserNavigator.openPrivateChat(getActivity());
                break;
            case R.id.iv_avatar:
                // 点击头像看大图
                if (userBean == null || userBean.getAvatar() == null
                        || getActivity() == null) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_UserPic");
                UserNavigator.openSavePhoto(getActivity(), userBean.getAvatar());
                break;
            case R.id.iv_editInfo:
                // 编辑信息
                AnalyticsEvents.onEvent("UserCenter_InforEditor");
                UserNavigator.openMyInfoDetail(getActivity());
                break;
            // The number and its label open the same screen, because the two case labels fall
            // through to one branch.
            case R.id.tv_info_u_follow_num:
            case R.id.tv_fllow_text:
                // 关注
                if (userBean == null || getActivity() == null) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_favorNO");
                UserNavigator.openAttention(getActivity(), userBean.getId());
                break;
            case R.id.tv_info_u_fans_num:
            case R.id.tv_fans_text:
                // 粉丝
                if (userBean == null || getActivity() == null) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_fansNO");
                UserNavigator.openFans(getActivity(), userBean.getId());
                break;
            case R.id.ll_contribution_list:
                // 贡献榜
                if (userBean == null || getActivity() == null) {
                    return;
                }
                AnalyticsEvents.onEvent("");
                UserNavigator.openDedicateOrder(getActivity(), userBean.getId(), 1);
                break;
            // This case and the settings and edit cases open their screens without checking
            // userBean.
            case R.id.ll_diamonds:
                // 我的爱币
                AnalyticsEvents.onEvent("UserCenter_Rcoin");
                UserNavigator.openCharge(getActivity());
                break;
            // Passes the votes string to the profit screen in a Bundle under the key "votes".
            case R.id.ll_profit:
                // 我的丰币
                if (userBean == null || getActivity() == null) {
                    return;
                }
                AnalyticsEvents.onEvent("UserCenter_redou");
                Bundle bundle = new Bundle();
                bundle.putString("votes", userBean.getVotes());
                UserNavigator.openProfit(getActivity(), bundle);
                break;
            // Both the level page and the authentication page are web pages. With no network, a
            // toast is shown and no analytics event is sent.
            case R.id.ll_level:
                // 等级
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.show(getActivity(),
                            AppContext.getInstance().getString2(R.string.network_disconnected));
                } else {
                    AnalyticsEvents.onEvent("UserCenter_Grade");
                    WebViewActivity.startWithUrl(getActivity(), UserApi.DENGJI_URL, null, null, false, true);
                }
                break;
            case R.id.ll_authentication:
                // 认证
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.show(getActivity(),
                            AppContext.getInstance().getString2(R.string.network_disconnected));
                } else {
                    AnalyticsEvents.onEvent("UserCenter_Identity");
                    AnalyticsManager.getInstance().onAuthenticationOpened();
                    WebViewActivity
                            .startWithUrl(getActivity(), UserApi.TIJIAO_URL,
                                    null, null, false, true);
                }
                break;
            case R.id.ll_setting:
                // 设置
                AnalyticsEvents.onEvent("UserCenter_Setting");
                UserNavigator.openSettings(getActivity());
                break;
        }
    }

    @Override
    public void initData() {
        // Binds whatever the session already has, which may be null. Fresh data comes later from
        // requestUserInfo.
        userBean = UserSession.getInstance().getUser();
        bindUserInfo();
    }

    /**
     * Takes no arguments; all data comes from UserSession and the network once the view is
     * created.
     */
    public static MyInformationFragment newInstance() {
        return new MyInformationFragment();
    }


}
