/*
 * The presenter is created in initView, so every lifecycle forward below assumes initView has
 * already run. On the way up (start, resume, restore) the activity's step runs first and then the
 * presenter's. On the way down (pause, stop, save, destroy) the presenter goes first.
 */
package com.bridavia.rebo.app.mvp;

import android.os.Bundle;

import com.bridavia.rebo.app.BaseActivity;

/**
 * MVP activity, the mirror of BaseMVPFragment: creates the presenter, attaches it to this screen
 * and its UI, runs initViews, then the presenter's onCreate, and forwards the lifecycle.
 */
public abstract class BaseMVPActivity extends BaseActivity {

    private IPresenter presenter;

    /**
     * initView and initData take no arguments, so they read the state kept here; it is null on a
     * first launch.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the value is ready if initView or initData run inside
        // that call.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        presenter = createPresenter();
        // The presenter is attached before initViews, so subclass view setup can already use it.
        getPresenter().attach(this, getUI());
        initViews(savedInstanceState);
    }

    @Override
    protected void initData() {
        getPresenter().onCreate(savedInstanceState);
    }

    protected abstract IPresenter createPresenter();

    protected IPresenter getPresenter() {
        return presenter;
    }

    protected abstract IUI getUI();

    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    protected void onPause() {
        getPresenter().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        getPresenter().onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState before super saves, so its entries are part of the
        // saved state.
        getPresenter().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getPresenter().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only the presenter's view teardown is forwarded, just before the activity itself is
        // destroyed.
        getPresenter().onDestroyView();
        super.onDestroy();
    }
}
