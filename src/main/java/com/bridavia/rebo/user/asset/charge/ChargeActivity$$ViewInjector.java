/*
 * Binds ChargeActivity's annotated views through ButterKnife. inject looks up each view by
 * resource id in the given source and stores it in the matching package-private field. For the ids
 * listed in the activity's @OnClick, it also attaches a listener that forwards the clicked view to
 * target.onClick. reset clears the stored fields again. The description string passed with each
 * lookup appears in ButterKnife's error when a required view is missing or has the wrong type.
 */
package com.bridavia.rebo.user.asset.charge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class ChargeActivity$$ViewInjector<T extends ChargeActivity> implements ButterKnife.Injector<T> {

  /**
   * findRequiredView throws, naming the description, if the id is absent from source, so every id
   * here must exist in the charge layout.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_first_coin, "field 'mFirstCoin' and method 'onClick'");
    target.mFirstCoin = finder.castView(view, R.id.tv_first_coin, "field 'mFirstCoin'");
    // DebouncingOnClickListener ignores a click that arrives before its posted re-enable has run,
    // so a burst of taps within one frame reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_second_coin, "field 'mSecondCoin' and method 'onClick'");
    target.mSecondCoin = finder.castView(view, R.id.tv_second_coin, "field 'mSecondCoin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_third_coin, "field 'mThirdCoin' and method 'onClick'");
    target.mThirdCoin = finder.castView(view, R.id.tv_third_coin, "field 'mThirdCoin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The two pay check images and the balance text are bound as fields only, with no click
    // handler.
    view = finder.findRequiredView(source, R.id.img_wx_pay, "field 'mImgWXPay'");
    target.mImgWXPay = finder.castView(view, R.id.img_wx_pay, "field 'mImgWXPay'");
    view = finder.findRequiredView(source, R.id.img_zfb_pay, "field 'mImgZFBPay'");
    target.mImgZFBPay = finder.castView(view, R.id.img_zfb_pay, "field 'mImgZFBPay'");
    view = finder.findRequiredView(source, R.id.tv_banlance_number, "field 'mTvBanlanceNumber'");
    target.mTvBanlanceNumber = finder.castView(view, R.id.tv_banlance_number, "field 'mTvBanlanceNumber'");
    view = finder.findRequiredView(source, R.id.btn_confirm_pay, "field 'mConfirmPay' and method 'onClick'");
    target.mConfirmPay = finder.castView(view, R.id.btn_confirm_pay, "field 'mConfirmPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ev_self_number, "field 'mEvSelfNumber'");
    target.mEvSelfNumber = finder.castView(view, R.id.ev_self_number, "field 'mEvSelfNumber'");
    view = finder.findRequiredView(source, R.id.tv_coin_self, "field 'mTvCoinSelf' and method 'onClick'");
    target.mTvCoinSelf = finder.castView(view, R.id.tv_coin_self, "field 'mTvCoinSelf'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back button and the two pay-method frames get click handlers but no field.
    view = finder.findRequiredView(source, R.id.ivChargeBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_pay_wx, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_pay_zfb, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the nine view fields. The click listeners already set on the views are not removed here.
   */
  public void reset(T target) {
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
