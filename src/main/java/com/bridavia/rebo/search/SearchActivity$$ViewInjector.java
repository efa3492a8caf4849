/*
 * Binds SearchActivity's views by id into its fields and routes clicks on the delete icon and the
 * cancel button to the activity's onClick. Each lookup requires the view to exist and fails
 * otherwise, using the quoted field or method text to describe it. reset nulls the four fields
 * again and does not touch the listeners.
 */
package com.bridavia.rebo.search;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'mSearchKey'");
    target.mSearchKey = finder.castView(view, R.id.et_search_input, "field 'mSearchKey'");
    view = finder.findRequiredView(source, R.id.ll_serach_nothing, "field 'll_serach_nothing'");
    target.ll_serach_nothing = finder.castView(view, R.id.ll_serach_nothing, "field 'll_serach_nothing'");
    // One lookup serves both the iv_delete field and its click listener, so the view variable is
    // used for both before the next lookup replaces it.
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = finder.castView(view, R.id.iv_delete, "field 'iv_delete'");
    // DebouncingOnClickListener drops clicks that arrive in rapid succession after one it has
    // passed on.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_search, "field 'mLvSearch'");
    target.mLvSearch = finder.castView(view, R.id.lv_search, "field 'mLvSearch'");
    view = finder.findRequiredView(source, R.id.tv_cancel_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mSearchKey = null;
    target.ll_serach_nothing = null;
    target.iv_delete = null;
    target.mLvSearch = null;
  }
}
