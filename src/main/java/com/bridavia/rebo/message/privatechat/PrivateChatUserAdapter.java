package com.bridavia.rebo.message.privatechat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseAdapter2;
import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.widget.CircleImageView;

import java.util.List;

/**
 * 当前登陆用户的所有聊天的好友
 */

public class PrivateChatUserAdapter extends BaseAdapter2<PrivateChatUserBean> {

    public PrivateChatUserAdapter(List<PrivateChatUserBean> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_private_chat;
    }

    @Override
    protected void convert(View mView, PrivateChatUserBean data, int position) {

        CircleImageView cv_userHead = findView(R.id.cv_userHead);
        ImageView tv_item_usex = findView(R.id.tv_item_usex);
        TextView tv_item_ulevel = findView(R.id.tv_item_ulevel);
        TextView tv_item_uname = findView(R.id.tv_item_uname);
        TextView tv_item_last_msg = findView(R.id.tv_item_last_msg);
        TextView iv_unread_msg_number = findView(R.id.iv_unread_dot);
        //认证
        ImageView auth = findView(R.id.private_message_authentication_view);

        //头像
        ImageLoader.getInstance().loadImage(cv_userHead, data.getAvatar(), R.drawable.avater_load_icon);

        //性别,设置管理员不显示性别和等级
        if (data.getAdminName() != null) {
            if ("admin".equals(data.getAdminName())) {
                tv_item_usex.setVisibility(View.GONE);
                tv_item_ulevel.setVisibility(View.GONE);
            }
        }
        int sex = data.getSex();
        if (sex == 1)
            tv_item_usex.setImageResource(R.drawable.choice_sex_male);
        else
            tv_item_usex.setImageResource(R.drawable.choice_sex_femal);
        //等级
        int level = data.getLevel();
        tv_item_ulevel.setText(String.valueOf(level));

        tv_item_ulevel.setBackgroundResource(data.getLevelDrawableId());
        //昵称
        tv_item_uname.setText(data.getUser_nicename());
        //聊天内容
        tv_item_last_msg.setText(data.getLastMessage());
        //未读消息 小圆点====已阅后就去除
        iv_unread_msg_number.setVisibility(data.isUnreadMessage() ? View.VISIBLE :
                View.GONE);
        //未读消息个数
        if (data.isUnreadMessage()) {
            iv_unread_msg_number.setText(String.valueOf(data.getUnreadMessageCount()));
        } else {
            iv_unread_msg_number.setVisibility(View.GONE);
        }

        //认证标识
        AuthBadgeUtils.setVerifiedVisibility(data, auth);
    }
}
