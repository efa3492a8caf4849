/*
 * Binds the feedback screen's views to a FeedbackActivity. inject looks up the content field by id
 * and stores it on the target, then attaches debounced click listeners to the send and back views,
 * and both listeners forward to target.onClick. reset clears the stored field reference.
 */
package com.bridavia.rebo.setting.feedback;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from source, and the description string
        // names the member in that failure.
        target.mContentEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etFeedbackContent, "field 'mContentEditText'"), R.id.etFeedbackContent, "field 'mContentEditText'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.tvFeedbackSend, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ivFeedbackBack, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void reset(T target) {
        target.mContentEditText = null;
    }
}
