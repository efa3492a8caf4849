/*
 * Binds MyHotCoinActivity's views. For each of ten ids it finds the required view, casts it into
 * the matching field and attaches a debouncing listener that forwards clicks to the activity's
 * onClick. The back image only gets a listener and is not stored. reset nulls the ten fields but
 * leaves every listener attached, so the views still point at the activity.
 */
package com.bridavia.rebo.user.hotcoin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class MyHotCoinActivity$$ViewInjector<T extends MyHotCoinActivity>
		implements
			ButterKnife.Injector<T> {
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for each lookup, so the same View instance gets both the field
		// assignment and its listener.
		View view;
		view = (View) finder.findRequiredView(source,
				R.id.edit_convert_history,
				"field 'mConvertHistory' and method 'onClick'");
		// castView casts to the field's declared type and fails with the description text if the
		// view in the layout has another type.
		target.mConvertHistory = finder.castView(view,
				R.id.edit_convert_history, "field 'mConvertHistory'");
		// ButterKnife's debouncing listener ignores further clicks until the main loop re-enables
		// them, so a quick double tap reaches onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_banlance_number,
				"field 'mBanlanceNumber' and method 'onClick'");
		target.mBanlanceNumber = finder.castView(view, R.id.tv_banlance_number,
				"field 'mBanlanceNumber'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// The seven amount options a to g are bound the same way. The activity maps them, in this
		// order, to indexes 0 to 6.
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_a,
						"field 'mHotBeanA' and method 'onClick'");
		target.mHotBeanA = finder.castView(view, R.id.tv_hot_bean_a,
				"field 'mHotBeanA'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_b,
						"field 'mHotBeanB' and method 'onClick'");
		target.mHotBeanB = finder.castView(view, R.id.tv_hot_bean_b,
				"field 'mHotBeanB'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_c,
						"field 'mHotBeanC' and method 'onClick'");
		target.mHotBeanC = finder.castView(view, R.id.tv_hot_bean_c,
				"field 'mHotBeanC'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_d,
						"field 'mHotBeanD' and method 'onClick'");
		target.mHotBeanD = finder.castView(view, R.id.tv_hot_bean_d,
				"field 'mHotBeanD'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_e,
						"field 'mHotBeanE' and method 'onClick'");
		target.mHotBeanE = finder.castView(view, R.id.tv_hot_bean_e,
				"field 'mHotBeanE'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_f,
						"field 'mHotBeanF' and method 'onClick'");
		target.mHotBeanF = finder.castView(view, R.id.tv_hot_bean_f,
				"field 'mHotBeanF'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = (View) finder
				.findRequiredView(source, R.id.tv_hot_bean_g,
						"field 'mHotBeanG' and method 'onClick'");
		target.mHotBeanG = finder.castView(view, R.id.tv_hot_bean_g,
				"field 'mHotBeanG'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// Unlike the text options, this view is cast to the Button type of mConfirmConvert.
		view = (View) finder.findRequiredView(source,
				R.id.btn_confirm_convert,
				"field 'mConfirmConvert' and method 'onClick'");
		target.mConfirmConvert = finder.castView(view, R.id.btn_confirm_convert,
				"field 'mConfirmConvert'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// The back image is looked up only to attach a listener. No field holds it, so reset has
		// nothing to clear for it.
		view = (View) finder.findRequiredView(source, R.id.ivMyHotCoinBack,
				"method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	/**
	 * Only fields are cleared. Listeners set in inject stay on the views.
	 */
	public void reset(T target) {
		target.mConvertHistory = null;
		target.mBanlanceNumber = null;
		target.mHotBeanA = null;
		target.mHotBeanB = null;
		target.mHotBeanC = null;
		target.mHotBeanD = null;
		target.mHotBeanE = null;
		target.mHotBeanF = null;
		target.mHotBeanG = null;
		target.mConfirmConvert = null;
	}
}
