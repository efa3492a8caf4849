/*
 * Lists the local IM conversations whose partners pass this tab's follow filter. The list is
 * rebuilt on resume, on an incoming message and on a ClearUnreadEvent. Each rebuild sends the
 * partner ids to UserApi.getMultiBaseInfo. The reply's users are matched back to their
 * conversations to fill in the last message and unread count, and the adapter's rows are replaced.
 * Event-bus delivery is limited to the span between setupListeners and releaseViews.
 */
package com.bridavia.rebo.message.privatechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import app.chat.ChatManager;

import session.UserSession;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.event.ClearUnreadEvent;
import com.bridavia.rebo.message.MessageDetailActivity;
import com.bridavia.rebo.message.MessageDetailFragment;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * One tab of the private messages: the conversations with the users the logged-in user follows
 * (argument "ACTION" 1, with the system account's messages) or does not follow (0). A tap opens
 * the chat as a screen ("isBundleFlag" true) or over the list inside the live room.
 */
public class FollowPrivateChatFragment extends PrivateChatPageBase implements AdapterView.OnItemClickListener {

    /**
     * The system account's conversation id. It is left out of the server query and becomes a row
     * only when action is 1.
     */
    private static final String ADMIN = "admin";
    /**
     * Sent to the server with each query, and also used on the reply. With 1 only followed users
     * are kept; with 0 only users not followed.
     */
    private int action;
    private boolean bundleFlag;
    private PrivateChatUserAdapter adapter;

    @Override
    protected void initChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        action = getArguments().getInt("ACTION");
        bundleFlag = getArguments().getBoolean("isBundleFlag");
    }

    @Override
    protected void setupViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.lv_private_chat);
        // Starts with no rows; each reply replaces the whole list through setData.
        adapter = new PrivateChatUserAdapter(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setupListeners() {
        // Paired with the unregister in releaseViews, so ClearUnreadEvent is not delivered once
        // the views are gone.
        EventBusUtils.register(this);
    }

    @Override
    protected void releaseViews() {
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the tab comes back, so read state changed in an open chat shows up in
        // the list.
        loadConversations();
    }

    @Override
    protected void onMessageReceived(EMMessage em) {
        // Any incoming message rebuilds the whole list rather than updating one row.
        loadConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearUnreadEvent event) {
        for (EMConversation conversation : ChatManager.getInstance().getAllConversations()) {
            // Marks every local conversation as read, including those shown on the other tab, then
            // rebuilds the list so the badges clear.
            conversation.markAllMessagesAsRead();
        }
        loadConversations();
    }

    /**
     * Asks the server about the partners of the local conversations and lists those of this tab.
     */
    private void loadConversations() {
        // Keyed by conversation id, which for a user chat is the partner's id, so reply rows can
        // find their conversation. It keeps the order the IM returns.
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        StringBuilder uids = new StringBuilder();
        for (EMConversation conversation : ChatManager.getInstance().getAllConversations()) {
            conversations.put(conversation.conversationId(), conversation);
            if (!ADMIN.equals(conversation.conversationId())) {
                // A comma goes only between ids. For conversations 12, admin and 34 this gives
                // "12,34"; with only the admin conversation, an empty string is sent.
                uids.append(uids.length() > 0 ? "," : "").append(conversation.conversationId());
            }
        }
        UserApi.getMultiBaseInfo(action, UserSession.getInstance().getUid(), uids.toString(),
                ActivityCallbackWrapper.wrap(this, new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        List<PrivateChatUserBean> users = new ArrayList<>();
                        // The system row always comes first, and it appears only on the followed
                        // tab and only if that conversation exists locally.
                        if (action == 1 && conversations.containsKey(ADMIN)) {
                            PrivateChatUserBean admin = new PrivateChatUserBean();
                            admin.setAdminName(ADMIN);
                            admin.setUser_nicename(getString(R.string.system_message));
                            users.add(withConversation(admin, conversations.get(ADMIN)));
                        }
                        if (response != null) {
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    PrivateChatUserBean user = JsonUtils.parseJson(array.getString(i), PrivateChatUserBean.class);
                                    // An isattention of 1 or 3 counts as followed; any other
                                    // value, such as 0 or 2, belongs to the not-followed tab.
                                    boolean followed = user.getIsattention() == 1 || user.getIsattention() == 3;
                                    if (followed == (action == 1)) {
                                        users.add(withConversation(user, conversations.get(String.valueOf(user.getId()))));
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error stops the loop but keeps the rows added so far, so
                                // the list can be partial.
                                e.printStackTrace();
                            }
                        }
                        // Runs even when the response is null, leaving only the system row or an
                        // empty list.
                        adapter.setData(users);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                }));
    }

    private PrivateChatUserBean withConversation(PrivateChatUserBean user, EMConversation conversation) {
        // The unread count is read once and used for both the flag and the badge number; the flag
        // is true for any count above 0.
        int unread = conversation.getUnreadMsgCount();
        user.setLastMessage(conversation.getLastMessage().getBody().getMessage());
        user.setUnreadMessage(unread > 0);
        user.setUnreadMessageCount(unread);
        return user;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrivateChatUserBean user = adapter.getItem(position);
        // The not-followed tab offers to follow from the chat.
        boolean isShow = action == 0;
        if (bundleFlag) {
            // Opens the chat as its own screen, tagged as coming from the list.
            UserNavigator.openMessageDetail(getActivity(), user, isShow, MessageDetailActivity.FROM_LIST);
        } else {
            MessageDetailFragment fragment = new MessageDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("user", user);
            args.putBoolean("isShow", isShow);
            args.putInt(MessageDetailFragment.KEY_FROM, MessageDetailFragment.FROM_PRIVATE_CHAT);
            fragment.setArguments(args);
            // Replaces the privatechat_pagebase container through this fragment's own manager, so
            // the chat covers the list. commitAllowingStateLoss lets the commit run even after
            // state was saved, at the price of losing it on restore.
            getFragmentManager().beginTransaction().replace(R.id.privatechat_pagebase, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public String getPageName() {
        return "FollowPrivateChatFragment";
    }
}
