/*
 * Binds the exchange-history activity's views. It looks up the required list view and stores it in
 * the target, and it sends taps on the back image to the activity's onClick through a debouncing
 * listener. reset clears only the list field and leaves the listener attached.
 */
package com.bridavia.rebo.user.hotbean;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class HotBeanExchangeHistoryActivity$$ViewInjector<T extends HotBeanExchangeHistoryActivity>
		implements
			ButterKnife.Injector<T> {
	/**
	 * findRequiredView fails with the given description text if the id is missing from the
	 * inflated layout.
	 */
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.mListExchangeHistory = finder
				.castView(
						(View) finder.findRequiredView(source,
								R.id.lv_exchange_history,
								"field 'mListExchangeHistory'"),
						R.id.lv_exchange_history, "field 'mListExchangeHistory'");
		View view;
		view = (View) finder.findRequiredView(source,
				R.id.ivHotBeanExchangeHistoryBack, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	public void reset(T target) {
		target.mListExchangeHistory = null;
	}
}
