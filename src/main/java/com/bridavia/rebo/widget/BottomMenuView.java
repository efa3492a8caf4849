package com.bridavia.rebo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.remote.chatserver.ChatClient;
import com.zhy.http.okhttp.callback.StringCallback;

import api.ResponseParser;
import api.UserApi;
import okhttp3.Call;

/**
 * The room manager's actions on a user in a live room, shown in a BottomView: make them a room
 * admin (the emcee only), mute them, or cancel. Each action goes to the server and, once done,
 * is announced to the room over the chat.
 */
public class BottomMenuView extends LinearLayout implements View.OnClickListener {

    private final TextView adminView;
    private final TextView shutUpView;
    private UserBean target;
    private int uid;
    private BaseActivity activity;
    private ChatClient chatClient;
    private BottomView bottomView;

    public BottomMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        adminView = addItem(R.string.live_set_admin);
        shutUpView = addItem(R.string.live_shut_up);
        addItem(R.string.cancel);
    }

    private TextView addItem(int textId) {
        TextView item = new TextView(getContext());
        item.setText(textId);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.rgb(39, 39, 39));
        item.setOnClickListener(this);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));
        return item;
    }

    /**
     * @param user   the signed-in user, who manages
     * @param target the user acted on
     * @param uid    the signed-in user's id
     */
    public void setOptionData(UserBean user, UserBean target, int uid, BaseActivity activity, ChatClient chatClient,
                              BottomView bottomView) {
        this.target = target;
        this.uid = uid;
        this.activity = activity;
        this.chatClient = chatClient;
        this.bottomView = bottomView;
    }

    public void setIsEmcee(boolean isEmcee) {
        adminView.setVisibility(isEmcee ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        bottomView.dismissBottomView();
        if (v == adminView) {
            UserApi.setAdmin(chatClient.getRoomId(), target.getId(), new Announce(true));
        } else if (v == shutUpView) {
            UserApi.setShutUp(chatClient.getRoomId(), target.getId(), uid, new Announce(false));
        }
    }

    /**
     * Tells the room once the server answers 1 (now an admin, or muted).
     */
    private class Announce extends StringCallback {

        private final boolean admin;

        Announce(boolean admin) {
            this.admin = admin;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(String response) {
            if ("1".equals(ResponseParser.parse(response, activity))) {
                if (admin) {
                    chatClient.sendSetAdmin(target);
                } else {
                    chatClient.sendShutUp(target);
                }
            }
        }
    }
}
