/*
 * Shows a one-to-one chat with the user passed in the intent. initData loads that user's local
 * conversation through ChatManager, marks it read and hands its messages to a MessageListAdapter,
 * and a listener held between onStart and onStop appends new messages from that user. Sending
 * waits on the isBlack server check and following on setAttention; both are refused locally when
 * the chat user's id equals the signed-in user's. The launch source in from, kept across
 * recreation, decides whether an avatar tap opens the home page, and admin chats hide the input
 * bar and avatar.
 */
package com.bridavia.rebo.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.UserApi;

import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.zhy.http.okhttp.callback.StringCallback;

import app.chat.ChatManager;
import analytics.AnalyticsEvents;
import log.Logger;
import api.ResponseParser;
import session.UserSession;
import com.bridavia.rebo.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MessageDetailActivity extends BaseActivity {
    /**
     * Launch sources passed under KEY_FROM; FROM_LIVE has no branch of its own in onClick and so
     * behaves like an unknown source.
     */
    public static final int FROM_LIST = 1;
    public static final int FROM_LIVE = 2;
    public static final int FROM_PROFILE = 3;
    public static final int FROM_CHAT = 4;
    /**
     * Used both as the intent extra key and as the saved-state key for from.
     */
    public static final String KEY_FROM = "keyFrom";
    /**
     * Matches no FROM_ value, so after a launch without the extra an avatar tap only closes the
     * screen.
     */
    private static final int DEFAULT_FROM = -1;
    @InjectView(R.id.tv_private_chat_title)
    TextView mTitle;
    @InjectView(R.id.iv_private_chat_send)
    Button mSendChatBtn;
    @InjectView(R.id.et_private_chat_message)
    EditText mMessageInput;
    @InjectView(R.id.lv_message)
    ListView mChatMessageListView;
    @InjectView(R.id.follow_to_set)
    RelativeLayout mfollowToSet;
    @InjectView(R.id.iv_private_chat_follow)
    Button mFollow;
    @InjectView(R.id.ll_live_chat_edit)
    RelativeLayout mll_live_chat_edit;
    @InjectView(R.id.iv_private_chat_user)
    ImageView miv_private_chat_user;
    private UserBean currentUser;
    private MessageListAdapter messageAdapter;
    /**
     * Starts empty and is replaced by the conversation's own list when loadConversation finds one,
     * so the adapter receives that list.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private PrivateChatUserBean chatUser;
    private int from;
    /**
     * Read from the isShow extra; decides whether the follow prompt bar starts visible.
     */
    boolean showFollowToSet = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    @OnClick({R.id.iv_private_chat_back, R.id.iv_private_chat_follow,
            R.id.iv_private_chat_user, R.id.iv_private_chat_send,
            R.id.et_private_chat_message,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_private_chat_back:
                finish();
                break;
            // From profile, chat or list the avatar opens the chat user's home page and then
            // closes this screen; any other source, including FROM_LIVE and the -1 default, just
            // closes it.
            case R.id.iv_private_chat_user:
                if (from == FROM_PROFILE) {
                    UserNavigator.openHomePage(this, chatUser.getId());
                    finish();
                } else if (from == FROM_CHAT) {
                    UserNavigator.openHomePage(this, chatUser.getId());
                    finish();
                } else if (from == FROM_LIST) {
                    UserNavigator.openHomePage(this, chatUser.getId());
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.iv_private_chat_follow:
                // An equal id means the chat is with the signed-in user, so following is refused
                // with a toast and the server is not called.
                if (chatUser.getId() == currentUser.getId()) {
                    ToastUtils.show(this, getString(R.string.cannot_attention));
                } else {
                    setAttention();
                }
                break;
            case R.id.iv_private_chat_send:
                // Same self-check for sending; otherwise the message is only built after the
                // isBlack reply.
                if (chatUser.getId() == currentUser.getId()) {
                    ToastUtils.show(this, AppContext.getInstance().getString2(R.string.chat_not_youself));
                } else {
                    isBlack();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // Requires the serializable user extra: chatUser is used right away for the title and
        // throughout the screen.
        currentUser = UserSession.getInstance().getUser();
        chatUser = (PrivateChatUserBean) getIntent().getSerializableExtra("user");
        showFollowToSet = getIntent().getBooleanExtra("isShow", false);
        from = getIntent().getIntExtra(KEY_FROM, DEFAULT_FROM);
        mTitle.setText(chatUser.getUser_nicename());

        // Must run before the adapter is built, because it replaces messages with the
        // conversation's list that setMessages then receives.
        loadConversation();

        messageAdapter = new MessageListAdapter(UserSession.getInstance().getUid(), this);
        messageAdapter.setMessages(messages);
        mChatMessageListView.setAdapter(messageAdapter);
        // Scrolls to the newest entry; with 10 loaded messages this selects index 9.
        mChatMessageListView.setSelection(messages.size() - 1);
        if (showFollowToSet) {
            mfollowToSet.setVisibility(View.VISIBLE);
        } else {
            mfollowToSet.setVisibility(View.GONE);
        }
        //系统消息 不能发普通文字 不能显示头像
        if (chatUser.getAdminName() != null && "admin".equals(chatUser.getAdminName())) {
            mll_live_chat_edit.setVisibility(View.GONE);
            miv_private_chat_user.setVisibility(View.GONE);

        } else {
            mll_live_chat_edit.setVisibility(View.VISIBLE);
            miv_private_chat_user.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The conversation is keyed by the admin name for admin chats and by the chat user's id as a
     * string otherwise, so id 42 gives key "42". An exception before messages is assigned is
     * printed and leaves the empty list in place.
     */
    private void loadConversation() {

        try {
        /*加载会话对象*/
            EMConversation conversation;
            if (chatUser.getAdminName() != null && "admin".equals(chatUser.getAdminName())) {
                conversation = ChatManager.getInstance().getConversation(String.valueOf(chatUser.getAdminName()));

            } else {
                conversation = ChatManager.getInstance().getConversation(String.valueOf(chatUser.getId()));
            }

            // A null conversation leaves messages as the empty list and marks nothing read.
            if (conversation != null) {
                //标记该会话所有消息为已读
                conversation.markAllMessagesAsRead();

                Logger.log("消息", "已读");

                //获取此会话的所有消息
                messages = conversation.getAllMessages();

                Logger.log("消息", "已读kkkkkkkk内存:::" + messages.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        // Keeps the send button enabled only while the input holds text, swapping its background
        // to match; clearing the input after a send switches it back off.
        mMessageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mMessageInput.getText().toString().equals("")) {
                    mSendChatBtn.setBackgroundResource(R.drawable.btn_live_chat_send);
                    mSendChatBtn.setEnabled(true);
                } else {
                    mSendChatBtn.setBackgroundResource(R.drawable.btn_private_chat_send);
                    mSendChatBtn.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Ignores null. Setting the adapter again after addMessage redraws the list, and the selection
     * moves to the new last row, for example index 10 once the count grows from 10 to 11.
     */
    private void appendMessage(EMMessage message) {
        if (message != null) {
            messageAdapter.addMessage(message);
            mChatMessageListView.setAdapter(messageAdapter);
            mChatMessageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }


    /**
     * Registered in onStart and removed in onStop, so messages arriving while the screen is
     * stopped are not appended here.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        /*收到consersation,添加到list*/
            Logger.log("收到消息MessageDetailFragment:" + messages);

            // Group and chat-room messages are skipped; a single-chat message is appended only
            // when its sender equals the chat user's id as a string or the admin name, and the
            // append is posted to the UI thread because it changes views.
            for (final EMMessage message : messages) {
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    String username = message.getTo();
                } else {
                    final String username = message.getFrom();
                    if (username.equals(String.valueOf(chatUser.getId())) || username.equals(chatUser.getAdminName())) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appendMessage(message);

                        }
                    });
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
        }
    };

    /**
     * Each start registers the listener and records the Message_Talking analytics event.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ChatManager.getInstance().addMessageListener(messageListener);
        AnalyticsEvents.onEvent("Message_Talking");
    }

    @Override
    public String getPageName() {
        return "MessageDetailActivity";
    }

    @Override
    public void onStop() {

        if (messageListener != null) {
            ChatManager.getInstance().removeMessageListener(messageListener);
        }
        super.onStop();
    }

    /**
     * Only replaces from when a bundle is given, falling back to -1 when the key is absent.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            from = savedInstanceState.getInt(KEY_FROM, DEFAULT_FROM);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so the avatar behaviour survives recreation; restoreState reads it back.
        outState.putInt(KEY_FROM, from);
        super.onSaveInstanceState(outState);
    }


    /**
     * Sends the follow request for the chat user. A parsed reply of "2" shows the blacklisted
     * toast; any other non-null reply hides the follow bar when isattention is 1 or 3, or changes
     * it from 0 to 1 and hides the bar, while other values leave the bar shown. The isUiDestroyed
     * check keeps a late reply from touching views of a closed screen.
     */
    public void setAttention() {
        UserApi.setAttention(currentUser.getId(),
                chatUser.getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(MessageDetailActivity.this, AppContext.getInstance().getString2(R.string.toast_for_has_attention_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!isUiDestroyed()) {
                            // A null result from ResponseParser leaves the screen unchanged.
                            String message = ResponseParser.parse(response, MessageDetailActivity.this);
                            Logger.log("消息" + message);
                            if (message!=null && "2".equals(message)) {
                                ToastUtils.show(MessageDetailActivity.this, AppContext.getInstance().getString2(R.string.toast_for_has_be_in_black_list));//您已被对方加入黑名单，无法进行该操作
                            } else if (message != null) {
                                Logger.log("消息" + currentUser.getId() + "====" + chatUser.getId());
                                if (chatUser.getIsattention() == 1 ||
                                        chatUser.getIsattention() == 3) {
                                    mfollowToSet.setVisibility(View.GONE);
                                } else {
                                    if (chatUser.getIsattention() == 0) {
                                        chatUser.setIsattention(1);
                                        mfollowToSet.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Sending is gated on a server check: "0" sends the typed text and clears the input, "1" shows
     * the blocked notice, an error shows its message, and any other reply does nothing.
     */
    public void isBlack() {
        //是否被拉黑
        UserApi.isBlack(chatUser.getId(), currentUser.getId(), new StringCallback() {
            // The error text goes through String.valueOf, so a missing message shows as the text
            // "null".
            @Override
            public void onError(Call call, Exception e) {
                if (!isUiDestroyed()) {
                    ToastUtils.show(MessageDetailActivity.this, String.valueOf(e.getLocalizedMessage()));
                }
            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed()) {
                    String message = ResponseParser.parse(response, MessageDetailActivity.this);
                    if (message != null) {
                        switch (message) {
                            case "0":
                                // The input is read again here because the reply arrives later; an
                                // input emptied in the meantime appends nothing.
                                if (mMessageInput != null
                                        && !mMessageInput.getText()
                                        .toString().equals("")) {
                                    // The message built from the text, chat user and current user
                                    // is appended to the list, and clearing the input afterwards
                                    // disables the send button through the text watcher.
                                    appendMessage(ChatMessageFactory.createTextMessage(mMessageInput.getText()
                                            .toString(), chatUser, currentUser));
                                    mMessageInput.setText("");

                                }

                                break;
                            case "1":
                                ToastUtils.show(MessageDetailActivity.this,
                                        AppContext.getInstance().getString2(R.string.chat_in_black_list));
                                break;
                        }
                    }
                }
            }
        });


    }

}
