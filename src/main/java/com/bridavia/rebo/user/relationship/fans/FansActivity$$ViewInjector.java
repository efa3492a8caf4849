/*
 * Binds FansActivity's views for ButterKnife. inject looks up the list and the refresh layout into
 * their fields and routes back-button clicks to onClick, and reset clears those two fields again.
 */
package com.bridavia.rebo.user.relationship.fans;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class FansActivity$$ViewInjector<T extends com.bridavia.rebo.user.relationship.fans.FansActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source; the quoted text names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.lv_fans, "field 'mFansView'");
        target.mFansView = finder.castView(view, R.id.lv_fans, "field 'mFansView'");
        view = finder.findRequiredView(source, R.id.sr_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.sr_refresh, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.ivFansBack, "method 'onClick'");
        // DebouncingOnClickListener drops clicks that come in quick succession before passing them
        // on to the activity.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                  android.view.View v
                ) {
                  target.onClick(v);
                }
            });
    }

    /**
     * Only the field references are cleared; the back button keeps its click listener.
     */
    @Override public void reset(T target) {
        target.mFansView = null;
        target.mRefreshLayout = null;
    }
}
