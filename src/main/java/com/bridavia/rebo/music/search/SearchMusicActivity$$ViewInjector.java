/*
 * Binds the search screen's four views into SearchMusicActivity. inject finds each required view
 * by id in source and casts it into the matching field, and reset nulls all four. No click
 * listeners are attached here. The activity sets its own in initView, which therefore relies on
 * inject having filled these fields first.
 */
package com.bridavia.rebo.music.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

public class SearchMusicActivity$$ViewInjector<T extends SearchMusicActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_search_music_back, "field 'mSearchBack'");
    target.mSearchBack = finder.castView(view, R.id.iv_search_music_back, "field 'mSearchBack'");
    view = finder.findRequiredView(source, R.id.tv_search_btn, "field 'mSearchBtn'");
    target.mSearchBtn = finder.castView(view, R.id.tv_search_btn, "field 'mSearchBtn'");
    view = finder.findRequiredView(source, R.id.lv_search_music, "field 'mSearchListView'");
    target.mSearchListView = finder.castView(view, R.id.lv_search_music, "field 'mSearchListView'");
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'mInputEdit'");
    target.mInputEdit = finder.castView(view, R.id.et_search_input, "field 'mInputEdit'");
  }

  /**
   * Clears every field that inject set, so the activity holds no view references after reset.
   */
  @Override public void reset(T target) {
    target.mSearchBack = null;
    target.mSearchBtn = null;
    target.mSearchListView = null;
    target.mInputEdit = null;
  }
}
