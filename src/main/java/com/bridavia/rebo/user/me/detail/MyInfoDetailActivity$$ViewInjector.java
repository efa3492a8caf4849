/*
 * Binds the profile screen's views into a MyInfoDetailActivity and later clears them. inject finds
 * each required view by resource id in the source, casts it to the field's type and stores it on
 * the target. It then attaches debounced click listeners to the sex row and the back button, which
 * forward to the target's onClick. reset nulls the same fields.
 */
package com.bridavia.rebo.user.me.detail;

import android.view.View;

import com.bridavia.rebo.R;

public class MyInfoDetailActivity$$ViewInjector<T extends com.bridavia.rebo.user.me.detail.MyInfoDetailActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. The quoted description appears only in the error
        // ButterKnife raises when a required view is missing from the layout.
        View view;
        view = finder.findRequiredView(source, R.id.rl_userHead, "field 'mRlUserHead'");
        target.mRlUserHead = finder.castView(view, R.id.rl_userHead, "field 'mRlUserHead'");
        view = finder.findRequiredView(source, R.id.rl_userNick, "field 'mRlUserNick'");
        target.mRlUserNick = finder.castView(view, R.id.rl_userNick, "field 'mRlUserNick'");
        view = finder.findRequiredView(source, R.id.rl_userSign, "field 'mRlUserSign'");
        target.mRlUserSign = finder.castView(view, R.id.rl_userSign, "field 'mRlUserSign'");
        view = finder.findRequiredView(source, R.id.tv_userNick, "field 'mUserNick'");
        target.mUserNick = finder.castView(view, R.id.tv_userNick, "field 'mUserNick'");
        view = finder.findRequiredView(source, R.id.tv_user_sign_value, "field 'mUserSign'");
        target.mUserSign = finder.castView(view, R.id.tv_user_sign_value, "field 'mUserSign'");
        view = finder.findRequiredView(source, R.id.av_userHead, "field 'mUserHead'");
        target.mUserHead = finder.castView(view, R.id.av_userHead, "field 'mUserHead'");
        // The ID container field is a plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.rl_user_id, "field 'mUserIDCotnainer'");
        target.mUserIDCotnainer = view;
        view = finder.findRequiredView(source, R.id.view_first_login, "field 'mViewStubFirstLogin'");
        target.mViewStubFirstLogin = finder.castView(view, R.id.view_first_login, "field 'mViewStubFirstLogin'");
        view = finder.findRequiredView(source, R.id.tv_user_id_value, "field 'mUserID'");
        target.mUserID = finder.castView(view, R.id.tv_user_id_value, "field 'mUserID'");
        view = finder.findRequiredView(source, R.id.iv_sex_value, "field 'mSexValue'");
        target.mSexValue = finder.castView(view, R.id.iv_sex_value, "field 'mSexValue'");
        // ButterKnife's debouncing listener drops a click that arrives right after another. Both
        // bindings hand the view to the same target.onClick, which tells them apart by id.
        view = finder.findRequiredView(source, R.id.rl_user_sex, "method 'onClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.ivMyInfoDetailBack, "method 'onClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    @Override
    public void reset(T target) {
        // Only the ten view fields are cleared here. The listeners set on the sex row and the back
        // button stay attached to those views.
        target.mRlUserHead = null;
        target.mRlUserNick = null;
        target.mRlUserSign = null;
        target.mUserNick = null;
        target.mUserSign = null;
        target.mUserHead = null;
        target.mUserIDCotnainer = null;
        target.mViewStubFirstLogin = null;
        target.mUserID = null;
        target.mSexValue = null;
    }
}
