/*
 * Binds ChargeActivity's views with ButterKnife and wires its clicks. inject looks up each
 * required view by id and casts it into the matching field. For clickable views it attaches a
 * DebouncingOnClickListener that forwards to the one target.onClick, which then switches on the
 * view id. The three preset tiles, the custom-amount tile and the confirm button are both fields
 * and click targets; the back button and the two payment-method frames are click targets only; the
 * check images, balance text and amount field are fields only. reset nulls the nine fields but
 * leaves the listeners on the views.
 */
package com.bridavia.rebo.user.charge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class ChargeActivity$$ViewInjector<T extends com.bridavia.rebo.user.charge.ChargeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string is what findRequiredView or castView reports if the id is
        // missing or the view has the wrong type, so it should name the same field as the
        // activity.
        view = finder.findRequiredView(source, R.id.tv_first_coin, "field 'mFirstCoin' and method 'onClick'");
        target.mFirstCoin = finder.castView(view, R.id.tv_first_coin, "field 'mFirstCoin'");
        // The debouncing listener drops further clicks until the main thread has moved on, so a
        // fast double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_second_coin, "field 'mSecondCoin' and method 'onClick'");
        target.mSecondCoin = finder.castView(view, R.id.tv_second_coin, "field 'mSecondCoin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_third_coin, "field 'mThirdCoin' and method 'onClick'");
        target.mThirdCoin = finder.castView(view, R.id.tv_third_coin, "field 'mThirdCoin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two payment check images are bound for display only; taps go to the fl_pay_wx and
        // fl_pay_zfb frames bound below.
        view = finder.findRequiredView(source, R.id.img_wx_pay, "field 'mImgWXPay'");
        target.mImgWXPay = finder.castView(view, R.id.img_wx_pay, "field 'mImgWXPay'");
        view = finder.findRequiredView(source, R.id.img_zfb_pay, "field 'mImgZFBPay'");
        target.mImgZFBPay = finder.castView(view, R.id.img_zfb_pay, "field 'mImgZFBPay'");
        view = finder.findRequiredView(source, R.id.tv_banlance_number, "field 'mTvBanlanceNumber'");
        target.mTvBanlanceNumber = finder.castView(view, R.id.tv_banlance_number, "field 'mTvBanlanceNumber'");
        view = finder.findRequiredView(source, R.id.btn_confirm_pay, "field 'mConfirmPay' and method 'onClick'");
        target.mConfirmPay = finder.castView(view, R.id.btn_confirm_pay, "field 'mConfirmPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The amount field gets no click listener; the activity watches its focus and text itself.
        view = finder.findRequiredView(source, R.id.ev_self_number, "field 'mEvSelfNumber'");
        target.mEvSelfNumber = finder.castView(view, R.id.ev_self_number, "field 'mEvSelfNumber'");
        view = finder.findRequiredView(source, R.id.tv_coin_self, "field 'mTvCoinSelf' and method 'onClick'");
        target.mTvCoinSelf = finder.castView(view, R.id.tv_coin_self, "field 'mTvCoinSelf'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a field must still exist in the layout; findRequiredView fails the same
        // way for them.
        view = finder.findRequiredView(source, R.id.ivChargeBack, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_pay_wx, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_pay_zfb, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only fields are cleared; the click listeners stay attached to the views themselves.
     */
    @Override public void reset(T target) {
        target.mFirstCoin = null;
        target.mSecondCoin = null;
        target.mThirdCoin = null;
        target.mImgWXPay = null;
        target.mImgZFBPay = null;
        target.mTvBanlanceNumber = null;
        target.mConfirmPay = null;
        target.mEvSelfNumber = null;
        target.mTvCoinSelf = null;
    }
}
