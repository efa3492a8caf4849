/*
 * Holds the activity and UI given to attach and hands them to subclasses, with empty lifecycle
 * hooks to override. onDestroyView clears both references, so isUnavailable returns true until the
 * next attach.
 */
package com.bridavia.rebo.app.mvp;

import android.os.Bundle;

import com.bridavia.rebo.app.BaseActivity;

/**
 * Base presenter holding the attached UI and activity.
 */
public abstract class BasePresenter<U extends IUI> implements IPresenter {

    private U ui;
    private BaseActivity activity;

    @Override
    public <T extends IUI> void attach(BaseActivity manager, T ui) {
        this.activity = manager;
        // Erasure makes this cast unchecked, so a UI of the wrong type fails only later, where a
        // subclass uses it as U.
        this.ui = (U) ui;
    }

    protected final U getUi() {
        return ui;
    }


    protected final BaseActivity getActivity() {
        return activity;
    }




    @Override
    public void onCreate(Bundle bundle) {

    }


    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {
        ui = null;
        activity = null;
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {

    }


    /**
     * Returns true when either reference is cleared or the UI reports itself destroyed; check it
     * before touching the UI after asynchronous work.
     */
    protected boolean isUnavailable() {
        return null == getUi() || null == getActivity() || getUi().isUiDestroyed();
    }


}
