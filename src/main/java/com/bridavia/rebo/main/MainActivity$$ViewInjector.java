/*
 * Binds MainActivity's pager, tab group and two tab buttons by resource id, each required and cast
 * to its field type, and attaches a debouncing click listener to the live tab image that forwards
 * to onClick. reset nulls the four stored fields; the live tab image has no field, so reset does
 * not touch it.
 */
package com.bridavia.rebo.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.library.widget.ScrollableViewPager;
import com.bridavia.rebo.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {

    target.mViewPager = (ScrollableViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vpMain, "field 'mViewPager'"), R.id.vpMain, "field 'mViewPager'");
    target.mTabRadioGroup = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rgMainTab, "field 'mTabRadioGroup'"), R.id.rgMainTab, "field 'mTabRadioGroup'");
    target.mTabHome = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rbMainTabHome, "field 'mTabHome'"), R.id.rbMainTabHome, "field 'mTabHome'");
    target.mTabMy = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rbMainTabMy, "field 'mTabMy'"), R.id.rbMainTabMy, "field 'mTabMy'");
    ((View) finder.findRequiredView(source, R.id.ivMainTabLive, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      // Only the ivMainTabLive click is routed here, so it is the one id MainActivity.onClick has
      // to handle.
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  public void reset(T target) {
    target.mViewPager = null;
    target.mTabRadioGroup = null;
    target.mTabHome = null;
    target.mTabMy = null;
  }
}
