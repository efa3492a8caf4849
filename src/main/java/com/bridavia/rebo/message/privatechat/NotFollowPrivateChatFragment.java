package com.bridavia.rebo.message.privatechat;

/**
 * The tab of the conversations with users not followed; FollowPrivateChatFragment lists them by
 * its "ACTION" argument (0).
 */
public class NotFollowPrivateChatFragment extends FollowPrivateChatFragment {

    @Override
    public String getPageName() {
        return "NotFollowPrivateChatFragment";
    }
}
