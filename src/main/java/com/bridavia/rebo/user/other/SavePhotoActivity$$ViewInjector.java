/*
 * Binds SavePhotoActivity's head image view into mUHead and sends clicks on the save and close
 * buttons to the activity's single onClick; reset later clears only the image field.
 */
package com.bridavia.rebo.user.other;

import android.view.View;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

public class SavePhotoActivity$$ViewInjector<T extends SavePhotoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // inflated layout, so a renamed id stops injection here instead of leaving mUHead null.
        view = finder.findRequiredView(source, R.id.other_head, "field 'mUHead'");
        target.mUHead = finder.castView(view, R.id.other_head, "field 'mUHead'");
        view = finder.findRequiredView(source, R.id.btn_save_other_head, "method 'onClick'");
        // Both buttons share one onClick, which tells them apart by view id, and the debouncing
        // wrapper drops rapid repeat taps.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_save_other_head_close, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mUHead = null;
    }
}
