package com.bridavia.rebo.user.relationship.otherattention;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.bean.base.OtherAttentionBean;

import java.util.ArrayList;
import java.util.List;

import user.FansAdapter;

/**
 * The users someone follows, the ones the signed-in user follows too first: a "common follows"
 * heading above the first row and an "all follows" heading above row headPosition, the first of
 * the rest. The follow icon shows the signed-in user's own follow state (none for oneself).
 */
public class OtherAttentionAdapter extends FansAdapter {

    private boolean haveCommon;
    private int headPosition;

    public OtherAttentionAdapter(List<OtherAttentionBean> list, Activity activity, boolean haveCommon, int headPosition) {
        super(new ArrayList<UserBean>(list), activity);
        this.haveCommon = haveCommon;
        this.headPosition = headPosition;
    }

    public void updateData(List<OtherAttentionBean> list, boolean haveCommon, int headPosition) {
        this.haveCommon = haveCommon;
        this.headPosition = headPosition;
        setData(new ArrayList<UserBean>(list));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_other_attention;
    }

    @Override
    protected void convert(View view, UserBean user, int position) {
        bindUser(user, ((OtherAttentionBean) user).getAttentionStatus());
        TextView section = findView(R.id.tv_other_attention_section);
        if (haveCommon && position == 0) {
            section.setText(R.string.other_attention_common);
            section.setVisibility(View.VISIBLE);
        } else if (haveCommon && position == headPosition) {
            section.setText(R.string.other_attention_all);
            section.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
        }
    }
}
