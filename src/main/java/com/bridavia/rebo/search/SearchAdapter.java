/*
 * Binds each SearchBean to a row of the item_attention_fans layout and handles the follow icon on
 * that row. The bean's isattention value indexes attentionIcons. A tap on the icon sends
 * setAttention for the row's user. Unless the reply's error code is 2, the reply then flips
 * isattention and redraws the icon in place. Tapping one's own row only shows a toast. Replies are
 * ignored once the hosting activity is null or its UI is destroyed.
 */
package com.bridavia.rebo.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsEvents;

import api.ResponseParser;
import api.UserApi;

import log.Logger;

import adapter.BaseAdapter2;

import image.ImageLoader;

import session.UserSession;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.SearchBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.widget.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class SearchAdapter extends BaseAdapter2<SearchBean> {
    /**
     * Indexed by isattention, so valid values are 0 to 3: 0 and 2 draw fans_add_icon, 1 draws
     * fans_icon, 3 draws fans_each_icon; any other value throws ArrayIndexOutOfBoundsException.
     */
    private int[] attentionIcons = new int[]{R.drawable.fans_add_icon, R.drawable.fans_icon, R.drawable.fans_add_icon, R.drawable.fans_each_icon};
    /**
     * Used for toasts and as the context for parsing error codes; each reply checks it before use.
     */
    private BaseActivity activity;

    public SearchAdapter(List<SearchBean> list, BaseActivity activity) {
        super(list);
        this.activity = activity;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_attention_fans;
    }

    @Override
    protected void convert(View convertView, final SearchBean item, int position) {
        // Every view is looked up again on each bind. The sex icon is male only when the sex value
        // prints as "1" and female for anything else, and the follow icon comes from
        // attentionIcons.
        final CircleImageView cv_userHead = (CircleImageView) findView(R.id.cv_userHead);
        final ImageView tv_item_usex = (ImageView) findView(R.id.tv_item_usex);
        final TextView tv_item_ulevel = (TextView) findView(R.id.tv_item_ulevel);
        final TextView tv_item_uname = (TextView) findView(R.id.tv_item_uname);
        final TextView tv_item_usign = (TextView) findView(R.id.tv_item_usign);
        final ImageView iv_item_attention = (ImageView) findView(R.id.iv_item_attention);
        final ImageView iv_item_auth = (ImageView) findView(R.id.fans_authentication_view);

        // 头像
        ImageLoader.getInstance().loadImage(cv_userHead, item.getAvatar(), R.drawable.avater_load_icon);
        // 性别
        tv_item_usex.setImageResource(String.valueOf(item.getSex()).equals("1") ? R.drawable.choice_sex_male
                : R.drawable.choice_sex_femal);
        // 关注状态
        iv_item_attention.setImageResource(attentionIcons[item.getIsattention()]);
        // 等级
        tv_item_ulevel.setText(String.valueOf(item.getLevel()));
        // The level badge's background comes from the bean, while its text is the level number.
        int drawableId = item.getLevelDrawableId();
        tv_item_ulevel.setBackgroundResource(drawableId);
        // 名字
        tv_item_uname.setText(item.getUser_nicename());
        // 签名
        tv_item_usign.setText(item.getSignature());

        //认证信息
       AuthBadgeUtils.setVerifiedVisibility(item,iv_item_auth);
        // 关注事件
        iv_item_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Logger.debug(item.toString());
                AnalyticsEvents.onEvent("Search_List_FavorBtn");
                // Both sides compare as ints, so the item uid must be a decimal number string or
                // this throws NumberFormatException.
                if (UserSession.getInstance().getUid() == Integer.parseInt(item.getUid())) {
                    ToastUtils.show(activity, AppContext.getInstance().getString2(R.string.cannot_attention));
                    return;
                }

                // Sends the current user's uid and the row's uid; no local state changes until the
                // reply arrives.
                UserApi.setAttention(UserSession.getInstance().getUid(), Integer.parseInt(item.getUid()), new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        Logger.log(String.valueOf(e));
                        if (activity != null && !activity.isUiDestroyed()) {
                            // Shows the exception message when there is one, else the exception's
                            // string form.
                            ToastUtils.show(activity, e != null && e.getMessage() != null ? e.getMessage() : String.valueOf(e));
                        }
                    }

                    public void handleResponse(String response) {
                        if (activity == null || activity.isUiDestroyed()) {
                            return;
                        }
                        // The error code is read from the reply text with the activity as context;
                        // code "2" gets the black-list toast and leaves the bean unchanged.
                        String errCode = ResponseParser.getErrorCode(response, activity);
                        if (errCode != null && "2".equals(errCode)) {
                            ToastUtils.show(activity, AppContext.getInstance().getString2(R.string.toast_for_has_be_in_black_list));
                        } else {
                            Logger.log(item.getUser_nicename());
                            // Any reply whose code is not 2 flips the state: 1 or 3 becomes 0, 0
                            // becomes 1, and 2 stays. Example: a bean at 3 turns to 0 and its icon
                            // becomes fans_add_icon.
                            if (item.getIsattention() == 1 || item.getIsattention() == 3) {
                                // The bean is changed in place; v is the tapped icon, whose own id
                                // matches, so the lookup below returns that same view.
                                item.setIsattention(0);
                                ((ImageView) v.findViewById(R.id.iv_item_attention)).setImageResource(attentionIcons[item
                                        .getIsattention()]);
                            } else if (item.getIsattention() == 0) {
                                item.setIsattention(1);
                                ((ImageView) v.findViewById(R.id.iv_item_attention)).setImageResource(attentionIcons[item
                                        .getIsattention()]);
                            }
                        }
                    }
                });
            }
        });

    }

}
