/*
 * Binds OtherAttentionActivity's refresh layout and list view from their required ids. It routes
 * clicks on one view, found by numeric id, to target.onClick through a debouncing listener that
 * drops rapid repeat taps. Both fields are assigned before the click wiring. A missing required
 * view makes findRequiredView fail during inject. reset nulls the two fields but leaves the click
 * listener on the view.
 */
package com.bridavia.rebo.user.relationship.otherattention;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class OtherAttentionActivity$$ViewInjector<T extends OtherAttentionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView((View)finder.findRequiredView(source, R.id.other_authentication_refresh, "field 'mRefreshLayout'"), R.id.other_authentication_refresh, "field 'mRefreshLayout'");
    target.mListView = (ListView) finder.castView((View)finder.findRequiredView(source, R.id.other_authentication_listview, "field 'mListView'"), R.id.other_authentication_listview, "field 'mListView'");
    View view;
    view = (View)finder.findRequiredView(source, 2131558492, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
