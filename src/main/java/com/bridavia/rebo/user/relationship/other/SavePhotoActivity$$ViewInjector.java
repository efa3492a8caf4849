/*
 * Binds SavePhotoActivity's views by casting the required other_head view into mUHead. It also
 * routes clicks on two views, found by numeric id, to target.onClick through a debouncing listener
 * that drops rapid repeat taps. findRequiredView fails during inject if a view is absent, and
 * reset clears only mUHead.
 */
package com.bridavia.rebo.user.relationship.other;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class SavePhotoActivity$$ViewInjector<T extends SavePhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mUHead = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.other_head, "field 'mUHead'"), R.id.other_head, "field 'mUHead'");
    View view;
    view = (View)finder.findRequiredView(source, 2131558732, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View)finder.findRequiredView(source, 2131558733, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mUHead = null;
  }
}
