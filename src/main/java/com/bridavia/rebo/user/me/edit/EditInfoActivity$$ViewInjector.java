/*
 * Binds three view fields of EditInfoActivity: inject finds each view by id in the source, casts
 * it to the field's type and stores it on the target, and reset clears the same fields so the
 * activity no longer holds those views.
 */
package com.bridavia.rebo.user.me.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

public class EditInfoActivity$$ViewInjector<T extends EditInfoActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(
      ButterKnife.Finder finder,
      final T target,
      Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is not
    // found in the source.
    view = finder.findRequiredView(source, R.id.edit_input, "field 'mInPutText'");
    target.mInPutText = (EditText) finder.castView(view, R.id.edit_input, "field 'mInPutText'");

    view = finder.findRequiredView(source, R.id.edit_save_btn, "field 'mSaveInfo'");
    target.mSaveInfo = (TextView) finder.castView(view, R.id.edit_save_btn, "field 'mSaveInfo'");

    view = finder.findRequiredView(source, R.id.ivEditInfoBack, "field 'mIvBack'");
    target.mIvBack = (ImageView) finder.castView(view, R.id.ivEditInfoBack, "field 'mIvBack'");
  }

  @Override public void reset(T target) {
    target.mInPutText = null;
    target.mSaveInfo = null;
    target.mIvBack = null;
  }
}
