/*
 * Shows a one-to-one chat with a single peer and lets the user follow that peer or send text. The
 * peer comes from the fragment arguments and the current user from the session, and the peer's
 * stored conversation fills the list. onCreateView binds the views, setupViews attaches the input
 * watcher, and initData loads state, which needs the "user", "isShow" and KEY_FROM arguments.
 * Sending first asks the server for the blacklist status, and only then is the message built and
 * appended. A message listener, registered in onResume and removed in onStop, appends incoming
 * messages from the same peer.
 */
package com.bridavia.rebo.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.UserApi;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.ChatClosedEvent;
import com.bridavia.rebo.message.privatechat.PrivateChatCorePagerFragment;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import analytics.AnalyticsEvents;
import app.chat.ChatManager;
import log.Logger;
import api.ResponseParser;
import session.UserSession;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MessageDetailFragment extends BaseFragment {

    /**
     * Read from KEY_FROM in initData. FROM_PRIVATE_CHAT and FROM_LIVE each pick a different way of
     * closing the chat, and any other value makes back finish the activity.
     */
    private int fromType;
    public static final int FROM_PRIVATE_CHAT = 1;
    public static final int FROM_LIVE = 5;
    private UserBean currentUser;
    /**
     * The conversation peer, taken from the "user" argument. Its id, or its admin name, selects
     * the stored conversation and filters incoming messages.
     */
    private PrivateChatUserBean chatUser;
    @InjectView(R.id.tv_private_chat_title) TextView mTitle;
    @InjectView(R.id.iv_private_chat_send) Button mSendChatBtn;
    @InjectView(R.id.et_private_chat_message) EditText mMessageInput;
    @InjectView(R.id.lv_message) ListView mChatMessageListView;
    @InjectView(R.id.follow_to_set) RelativeLayout mfollowToSet;
    @InjectView(R.id.iv_private_chat_follow) Button mFollow;
    @InjectView(R.id.ll_live_chat_edit) RelativeLayout mll_live_chat_edit;
    @InjectView(R.id.iv_private_chat_user) ImageView miv_private_chat_user;

    private MessageListAdapter messageAdapter;
    /**
     * Starts empty and is replaced by the conversation's own list when loadConversation finds one.
     * The adapter is then handed this same reference, so appending through the adapter grows this
     * list too.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    boolean showFollow = false;//是否显示关注还是设置关注按钮,true为显示关注按钮，false为显示已关注

    /**
     * Argument key for fromType. It is read with Bundle.getInt, so a missing entry yields 0, which
     * matches neither constant.
     */
    public static final String KEY_FROM = "keyFrom";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_message_detail, container, false);
        // Injection must come first, because setupViews and initData both dereference the bound
        // fields.
        ButterKnife.inject(this,v);
        setupViews(v);
        initData();
        return v;
    }

    @Override
    @OnClick({R.id.iv_private_chat_back, R.id.iv_private_chat_user, R.id.iv_private_chat_send, R.id.iv_private_chat_follow, R.id.et_private_chat_message})
    public void onClick(View v) {
        // Each case handles one of the ids listed in @OnClick. The message input id has no case,
        // so taps on it fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_private_chat_back://private chat pagerfragment
                if (fromType == FROM_PRIVATE_CHAT) {
                    Logger.info("哇哇哇哇哇哇哇哇");
                    // Hides this fragment in the pager container. It then gives the pager fragment
                    // in flagment_layout its title back, undoing the hideTitle call that
                    // refreshChatIcon made.
                    hideInChildPager();
                    ((PrivateChatCorePagerFragment) getActivity().getSupportFragmentManager()
                            .findFragmentById(R.id.flagment_layout)).showTitle();
                } else if (fromType == FROM_LIVE){
                    // In the live case this fragment sits in flagment_layout_head, and
                    // showInHeadLayout hides it there.
                    showInHeadLayout();
                } else {
                    // Any other fromType, including the default 0 when KEY_FROM was absent, closes
                    // the whole activity.
                    getActivity().finish();
                }
                break;
            case R.id.iv_private_chat_user:
                if (fromType == FROM_PRIVATE_CHAT) {
                    // refreshChatIcon turns this icon into a close button, so both branches close
                    // the chat rather than open a profile.
                    openPrivateChat();
                } else if (fromType == FROM_LIVE) {
                    showInHeadLayout();
                }

                break;
            case R.id.iv_private_chat_follow:
                // Asks the server to make currentUser follow chatUser. The reply arrives
                // asynchronously, so the callbacks check isUiDestroyed before touching views.
                UserApi.setAttention(currentUser.getId(), chatUser.getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if ( ! isUiDestroyed()) {
                            ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.toast_for_has_attention_error));
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        handleFollowResponse(response);
                    }

                    public void handleFollowResponse(String response) {
                        if ( ! isUiDestroyed() && getActivity() != null) {
                            String msg;
                            msg = ResponseParser.parse(response, getActivity());
                            Logger.debug("消息" + msg);
                            // A parsed result of "2" shows the blacklist toast and changes
                            // nothing. Any other non-null result is treated as a successful
                            // follow.
                            if (msg != null && "2".equals(msg)) {
                                ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.toast_for_has_be_in_black_list));
                            } else if (msg != null) {
                                Logger.debug("消息"+ currentUser.getId()+"===="+chatUser.getId());
                                // Attention values 1 and 3 just hide the bar. A value of 0 is
                                // first set to 1 so the local peer reflects the follow, then the
                                // bar is hidden. Any other value leaves the bar as it is.
                                if (chatUser.getIsattention() == 1 || chatUser.getIsattention() == 3) {
                                    mfollowToSet.setVisibility(View.GONE);
                                } else if (chatUser.getIsattention() == 0) {
                                    chatUser.setIsattention(1);
                                    mfollowToSet.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                });
                //设置已关注
                break;
            case R.id.iv_private_chat_send:
                //是否为自己
                if (chatUser.getId() == currentUser.getId()) {
                    ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.chat_not_youself));
                    return;
                }
                // Checks the blacklist relation between the two users before sending. A result of
                // "0" sends the typed text and "1" shows the blacklist toast. Null or any other
                // result does nothing.
                UserApi.isBlack(chatUser.getId(), currentUser.getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if ( ! isUiDestroyed() && ! isUiDetached() && getActivity() != null) {
                            ToastUtils.show(getActivity(), String.valueOf(e));
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        handleSendResponse(response);
                    }

                    public void handleSendResponse(String response) {
                        if ( ! isUiDestroyed() && ! isUiDetached()) {
                            String msg = ResponseParser.parse(response, getActivity());
                            if (msg != null) {
                                switch (msg) {
                                    case "0":
                                        // The input is read when the reply arrives, so the text
                                        // sent is whatever the field holds at that moment. An
                                        // empty field sends nothing, even on "0".
                                        if (!mMessageInput.getText().toString().equals("")) {
                                            //发送私聊信息
                                            addMessage(ChatMessageFactory.createTextMessage(mMessageInput.getText()
                                                    .toString(), chatUser, currentUser));
                                            //清空输入框
                                            mMessageInput.setText("");
                                        }
                                        break;
                                    case "1":
                                        ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.chat_in_black_list));
                                        break;
                                }
                            }
                        }

                    }
                });

                break;
        }
    }

    /**
     * Takes the PrivateChatCorePagerFragment in flagment_layout, places that same fragment there,
     * and hides it. setCustomAnimations only applies to operations added after it, so here it
     * governs the hide. ChatClosedEvent is then posted for any subscribers.
     */
    void openPrivateChat() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        PrivateChatCorePagerFragment fragment = (PrivateChatCorePagerFragment) fm
                .findFragmentById(R.id.flagment_layout);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.flagment_layout, fragment);
        ft.setCustomAnimations(R.anim.fragment_show_enter,
                R.anim.fragment_show_exit);
        ft.hide(fragment).commitAllowingStateLoss();
        //通知头布局 隐藏
        EventBusUtils.post(new ChatClosedEvent());
    }
    /**
     * Same sequence as openPrivateChat, but for this fragment in flagment_layout_head.
     */
    void showInHeadLayout(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.flagment_layout_head, this);
        ft.setCustomAnimations(R.anim.fragment_show_enter,
                R.anim.fragment_show_exit);
        ft.hide(this).commitAllowingStateLoss();
        //通知头布局 隐藏
        EventBusUtils.post(new ChatClosedEvent());
    }
    /**
     * Uses getFragmentManager, the manager this fragment belongs to, rather than the activity's.
     * It places and hides this fragment in privatechat_pagebase without animation.
     */
    private void hideInChildPager() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.privatechat_pagebase, this);
        ft.hide(this).commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        // Needs a signed-in user and a PrivateChatUserBean under "user". Both are dereferenced
        // below without checks.
        currentUser = UserSession.getInstance().getUser();
        chatUser = (PrivateChatUserBean) getArguments().getSerializable("user");
        showFollow = getArguments().getBoolean("isShow", false);
        fromType = getArguments().getInt(KEY_FROM);
        mTitle.setText(chatUser.getUser_nicename());
            // Must run before the adapter is built, because it may replace the messages list that
            // the adapter is handed.
            loadConversation();

        messageAdapter = new MessageListAdapter(UserSession.getInstance().getUid(), getActivity());
        messageAdapter.setMessages(messages);
        mChatMessageListView.setAdapter(messageAdapter);
        // Jumps to the newest message, which is the last one in the list.
        mChatMessageListView.setSelection(messages.size() - 1);
       if (showFollow) {
           mfollowToSet.setVisibility(View.VISIBLE);//if has not follow show follow button
       } else {
           mfollowToSet.setVisibility(View.GONE);//if has follow, no show follow button
       }
        // A peer whose admin name is "admin" gets a read-only view, with the input row and user
        // icon hidden. Every other peer shows both.
        if (chatUser.getAdminName() != null && "admin".equals(chatUser.getAdminName())){
            mll_live_chat_edit.setVisibility(View.GONE);
            miv_private_chat_user.setVisibility(View.GONE);
        }else{
            mll_live_chat_edit.setVisibility(View.VISIBLE);
            miv_private_chat_user.setVisibility(View.VISIBLE);
        }

        refreshChatIcon();
    }

    private void loadConversation() {
        EMConversation con ;
        try {
            // The admin peer's conversation is keyed by its admin name and everyone else's by
            // numeric id. messageListener uses the same two keys to filter incoming messages.
            if (chatUser.getAdminName() != null && "admin".equals(chatUser.getAdminName())) {
                con = ChatManager.getInstance().getConversation(String.valueOf(chatUser.getAdminName()));
            } else {
                con = ChatManager.getInstance().getConversation(String.valueOf(chatUser.getId()));
            }
            if (con != null) {
                // Opening the chat marks the whole conversation as read. If con is null or the
                // lookup throws, messages stays empty and no history is shown.
                con.markAllMessagesAsRead();
                messages = con.getAllMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setupViews(View v) {
        /*
          初始化布局
         */
        mMessageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 判断发送、编辑框背景颜色
                if (!mMessageInput.getText().toString().equals("")) {
                    mSendChatBtn.setBackgroundResource(R.drawable.btn_live_chat_send);
                    mSendChatBtn.setEnabled(true);
                } else {
                    mSendChatBtn.setBackgroundResource(R.drawable.btn_private_chat_send);
                    mSendChatBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * In the private-chat case, hides the pager fragment's title while this chat is shown; the
     * back handler restores it with showTitle. The user icon is then given a close image.
     */
    void refreshChatIcon() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fromType == FROM_PRIVATE_CHAT) {
            PrivateChatCorePagerFragment fragment = (PrivateChatCorePagerFragment) fm
                    .findFragmentById(R.id.flagment_layout);
            fragment.hideTitle();
        }
        miv_private_chat_user.setBackgroundResource(R.drawable.close_btn);
    }

    /**
     * Appends through the adapter, which shares the messages list. It then sets the adapter again
     * to redraw and scrolls to the new last row.
     */
    private void addMessage(EMMessage message) {
        if (message != null) {
            messageAdapter.addMessage(message);
            mChatMessageListView.setAdapter(messageAdapter);
            mChatMessageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public String getPageName() {
        return "MessageDetailFragment";
    }

    /**
     * Registers on every resume, paired with removal in onStop, so messages arriving while the
     * screen is stopped are not appended here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ChatManager.getInstance().addMessageListener(messageListener);
        AnalyticsEvents.onEvent("Message_Talking");
    }

    /**
     * Sends appends through runOnUiThread, because the adapter and ListView must be updated on the
     * UI thread.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Logger.debug("收到消息MessageDetailFragment:" + messages);
            // notify new message
            for (EMMessage message : messages) {
                // Group and chat-room messages are skipped. Only one-to-one messages from the
                // peer's id or admin name are appended.
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    String to = message.getTo();
                } else {
                    String from = message.getFrom();
                    if (from.equals(String.valueOf(chatUser.getId())) || from.equals(chatUser.getAdminName())) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addMessage(message);
                        }
                    });
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Removes the listener added in onResume, keeping each register and unregister paired across
     * the lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (messageListener != null) {
            ChatManager.getInstance().removeMessageListener(messageListener);
        }

    }
}
