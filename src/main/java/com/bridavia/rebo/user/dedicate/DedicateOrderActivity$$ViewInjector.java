/*
 * Binds DedicateOrderActivity's views. inject finds the list by id and stores it in
 * mOrderListView, then sends back-button clicks to the activity's onClick through a debouncing
 * listener. reset clears the field again.
 */
package com.bridavia.rebo.user.dedicate;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class DedicateOrderActivity$$ViewInjector<T extends DedicateOrderActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.lv_order, "field 'mOrderListView'");
    target.mOrderListView = (ListView) finder.castView(view, R.id.lv_order, "field 'mOrderListView'");
    view = finder.findRequiredView(source, R.id.ivDedicateOrderBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.mOrderListView = null;
  }
}
