/*
 * Binds the views of MyInformationFragment's layout to its fields and clears them again. inject
 * visits a fixed list of ids in the view tree held by source. For each id it finds the view, casts
 * it to the field's declared type and stores it on the target fragment. reset sets the same fields
 * back to null. The fragment calls ButterKnife.inject before any code reads these fields, so that
 * call has to come first.
 */
package com.bridavia.rebo.user.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;
import com.bridavia.rebo.widget.AvatarView;

public class MyInformationFragment$$ViewInjector<T extends MyInformationFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines does the same thing: findRequiredView looks up the id under source, and
   * castView converts the result to the field's type before it is assigned. The quoted label names
   * the field. If an id is missing from the layout, or a view has the wrong type, the failure
   * message points at that field rather than just a number. Ids and field names do not always
   * match (iv_address fills mTvAddress, iv_level fills mTvLevel), so the label is the reliable
   * link.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    // Although its id starts with iv_, this id is cast to the TextView type of mTvAddress, so the
    // layout must hold a TextView here.
    view = finder.findRequiredView(source, R.id.iv_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.iv_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.me_under_authentication_text, "field 'mTvAuthentication'");
    target.mTvAuthentication = finder.castView(view, R.id.me_under_authentication_text, "field 'mTvAuthentication'");
    view = finder.findRequiredView(source, R.id.me_under_myaccount_number_text, "field 'mTvAccount'");
    target.mTvAccount = finder.castView(view, R.id.me_under_myaccount_number_text, "field 'mTvAccount'");
    view = finder.findRequiredView(source, R.id.me_under_harvest_number_text, "field 'mTvHarvest'");
    target.mTvHarvest = finder.castView(view, R.id.me_under_harvest_number_text, "field 'mTvHarvest'");
    view = finder.findRequiredView(source, R.id.iv_gender, "field 'mIvGender'");
    target.mIvGender = finder.castView(view, R.id.iv_gender, "field 'mIvGender'");
    view = finder.findRequiredView(source, R.id.me_authentication_icon, "field 'mAuthenticationView'");
    target.mAuthenticationView = finder.castView(view, R.id.me_authentication_icon, "field 'mAuthenticationView'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'mTvSignature'");
    target.mTvSignature = finder.castView(view, R.id.tv_signature, "field 'mTvSignature'");
    view = finder.findRequiredView(source, R.id.iv_level, "field 'mTvLevel'");
    target.mTvLevel = finder.castView(view, R.id.iv_level, "field 'mTvLevel'");
    view = finder.findRequiredView(source, R.id.me_level_number_text, "field 'mTvLevelNumber'");
    target.mTvLevelNumber = finder.castView(view, R.id.me_level_number_text, "field 'mTvLevelNumber'");
    view = finder.findRequiredView(source, R.id.iv_editInfo, "field 'mIvEditInfo'");
    target.mIvEditInfo = finder.castView(view, R.id.iv_editInfo, "field 'mIvEditInfo'");
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootview, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.tv_info_u_follow_num, "field 'mFollowNum'");
    target.mFollowNum = finder.castView(view, R.id.tv_info_u_follow_num, "field 'mFollowNum'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'mAboutView'");
    target.mAboutView = finder.castView(view, R.id.tv_about, "field 'mAboutView'");
    view = finder.findRequiredView(source, R.id.tv_info_u_fans_num, "field 'mFansNum'");
    target.mFansNum = finder.castView(view, R.id.tv_info_u_fans_num, "field 'mFansNum'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'mUId'");
    target.mUId = finder.castView(view, R.id.tv_id, "field 'mUId'");
    view = finder.findRequiredView(source, R.id.iv_info_private_core, "field 'mPrivateCore'");
    target.mPrivateCore = finder.castView(view, R.id.iv_info_private_core, "field 'mPrivateCore'");
    view = finder.findRequiredView(source, R.id.ll_authentication, "field 'mAuthenticationeLayout'");
    target.mAuthenticationeLayout = finder.castView(view, R.id.ll_authentication, "field 'mAuthenticationeLayout'");
    view = finder.findRequiredView(source, R.id.me_under_authentication_right_view, "field 'mAuthenticationeRightView'");
    target.mAuthenticationeRightView = finder.castView(view, R.id.me_under_authentication_right_view, "field 'mAuthenticationeRightView'");
  }

  /**
   * Nulls every field that inject assigned, and in the same order, so the fragment holds no views
   * after its layout is torn down. Any field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvAddress = null;
    target.mTvAuthentication = null;
    target.mTvAccount = null;
    target.mTvHarvest = null;
    target.mIvGender = null;
    target.mAuthenticationView = null;
    target.mTvSignature = null;
    target.mTvLevel = null;
    target.mTvLevelNumber = null;
    target.mIvEditInfo = null;
    target.rootView = null;
    target.mFollowNum = null;
    target.mAboutView = null;
    target.mFansNum = null;
    target.mUId = null;
    target.mPrivateCore = null;
    target.mAuthenticationeLayout = null;
    target.mAuthenticationeRightView = null;
  }
}
