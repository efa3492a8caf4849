/*
 * Binds the playback-record screen's views. It looks up the history list and stores it in the
 * activity's field. It routes taps on the back button to the activity's onClick through a
 * debouncing listener, which drops rapid repeat taps.
 */
package com.bridavia.rebo.live.playback.record;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bridavia.rebo.R;

public class PlayBackRecordActivity$$ViewInjector<T extends com.bridavia.rebo.live.playback.record.PlayBackRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_playback_history, "field 'mLvPlaybackHistory'");
    target.mLvPlaybackHistory = (SwipeMenuListView) finder.castView(view, R.id.lv_playback_history, "field 'mLvPlaybackHistory'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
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
   * Only the list field is cleared; the back button keeps its listener.
   */
  @Override public void reset(T target) {
    target.mLvPlaybackHistory = null;
  }
}
