/*
 * Adapter that turns each BlackBean into one row of the item_black_info layout, filling avatar,
 * sex icon, level badge, nickname, signature and verified badge through BaseAdapter2's convert
 * hook.
 */
package com.bridavia.rebo.user.blacklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseAdapter2;

import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.BlackBean;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.widget.CircleImageView;

import java.util.List;

public class BlackListAdapter extends BaseAdapter2<BlackBean> {
    public BlackListAdapter(List<BlackBean> beans) {
        super(beans);
    }


    public BlackListAdapter() {
        // Starts with a null list; the activity supplies rows later through setData.
        super(null);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_black_info;
    }

    @Override
    protected void convert(View view, BlackBean bean, int position) {
        CircleImageView blackListIcon = (CircleImageView) findView(R.id.cv_userHead);
        ImageView blackListSex = (ImageView) findView(R.id.tv_item_usex);
        TextView blackListLevel = (TextView) findView(R.id.tv_item_ulevel);
        TextView blackListName = (TextView) findView(R.id.tv_item_uname);
        TextView blackListDesc = (TextView) findView(R.id.tv_item_usign);
        ImageView authView = (ImageView) findView(R.id.balck_authentication_view);

        ImageLoader.getInstance().loadImage(blackListIcon, bean.getAvatar(), R.drawable.avater_load_icon);
        // Only sex 1 shows the male icon; any other value, including 0, shows the female icon.
        blackListSex.setImageResource( bean.getSex() == 1 ? R.drawable.choice_sex_male : R.drawable.choice_sex_femal);

        // The level number becomes the badge text, and the badge background comes from the bean's
        // level drawable.
        blackListLevel.setText(String.valueOf(bean.getLevel()));
        blackListLevel.setBackgroundResource(bean.getLevelDrawableId());
        blackListName.setText(bean.getUser_nicename());
        blackListDesc.setText(bean.getSignature());
        // Shows or hides the verified badge based on the bean's data.
        AuthBadgeUtils.setVerifiedVisibility(bean,authView);
    }
}
