/*
 * Base for private chat fragments that share one layout and pass chat messages arriving as
 * broadcasts with a fixed action to the subclass. onCreateView runs the hooks in a fixed order:
 * child view setup, injection, listeners, receiver registration, setupViews, then initData. The
 * receiver registered there is unregistered in onDestroyView before subclasses release their
 * views.
 */
package com.bridavia.rebo.message.privatechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hyphenate.chat.EMMessage;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseFragment;

import log.Logger;

public abstract class PrivateChatPageBase extends BaseFragment {

    private static final String ACTION = "com.bridavia.rebo";
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_chat, container, false);
        initChildView(inflater, container, savedInstanceState);
        // Injection follows initChildView and precedes setupListeners, so listener setup can use
        // injected fields.
        ButterKnife.inject(this, view);
        setupListeners();
        registerReceiver2();
        setupViews(view);
        initData();
        return view;
    }

    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter(ACTION);
        // The receiver is created once per fragment instance and reused when the view is
        // recreated; each onCreateView registers it again.
        if (receiver == null)
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing "cmd_value" extra yields null, which is passed to the subclass as
                    // is.
                    EMMessage em = (EMMessage) intent.getParcelableExtra("cmd_value");
                    onMessageReceived(em);
                    Logger.debug("消息：cmd_value");
                }
            };
        //注册广播接收
        if (Build.VERSION.SDK_INT >= 33) getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(receiver, filter);
    }

    protected abstract void onMessageReceived(EMMessage em);

    protected abstract void initChildView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView, so each view creation and destruction stay
        // paired.
        getActivity().unregisterReceiver(receiver);
        releaseViews();
    }

    protected abstract void setupListeners();

    protected abstract void releaseViews();

}
