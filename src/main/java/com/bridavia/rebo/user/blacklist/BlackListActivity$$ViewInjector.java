/*
 * Binds the black list activity's views through ButterKnife. inject looks up the swipe list,
 * stores it in the activity's field, then routes back-button clicks into the activity's onClick.
 * reset clears only that field.
 */
package com.bridavia.rebo.user.blacklist;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bridavia.rebo.R;

public class BlackListActivity$$ViewInjector<T extends com.bridavia.rebo.user.blacklist.BlackListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks this id, so the
        // layout and the field must change together.
        view = finder.findRequiredView(source, R.id.lv_black_list, "field 'mLvBlackList'");
        target.mLvBlackList = finder.castView(view, R.id.lv_black_list, "field 'mLvBlackList'");
        view = finder.findRequiredView(source, R.id.ivBlackListBack, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override public void reset(T target) {
        target.mLvBlackList = null;
    }
}
