/*
 * A fragment base that owns one presenter and forwards each lifecycle callback to it. On the first
 * onCreateView it creates the presenter, attaches it to the host activity and UI, builds the view
 * and then calls the presenter's onCreate. Later calls reuse the cached view and only re-attach. A
 * Bundle kept in savedData is written under a fixed key on save and read back when the fragment is
 * recreated.
 */
package com.bridavia.rebo.app.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.BaseFragment;

public abstract class BaseMVPFragment<P extends IPresenter> extends BaseFragment {

    /**
     * Key under which savedData is nested inside the instance-state Bundle.
     */
    private static final String dataKey = "keyData";

    /**
     * Filled from the saved state in onCreateView and written back in onSaveInstanceState, so it
     * survives recreation.
     */
    protected Bundle savedData;

    /**
     * Only held through its getter and setter and not written to the saved state.
     */
    protected Bundle extraData;

    protected P presenter;

    /**
     * Cached across view teardown so that later onCreateView calls return the same instance.
     */
    protected View view;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Restores savedData only when the saved state holds a bundle under the key; otherwise the
        // current value stays.
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState.getBundle(dataKey);
            if (data != null) {
                this.savedData = data;
            }
        }
        // The view is created only once and reused afterwards
        if (null == view) {
            this.presenter = createPresenter();
            // Attaching comes before createView and onCreate so the presenter already has its
            // activity and UI then; a host that is not a BaseActivity makes this cast throw
            // ClassCastException.
            getPresenter().attach((BaseActivity) getActivity(), getUi());
            view = createView(inflater, container, savedInstanceState);
            getPresenter().onCreate(savedInstanceState);
        } else {
            // The view is reused, but the activity and UI are passed in again because the
            // presenter's onDestroyView may have dropped them.
            getPresenter().attach((BaseActivity) getActivity(), getUi());
        }
        return view;
    }

    protected final P getPresenter() {
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != view) {
            // A view that still has a parent cannot be added to another container, so it is
            // detached here for reuse by the next onCreateView.
            if (null != view.getParent())
                ((ViewGroup) view.getParent()).removeView(view);
        }
        getPresenter().onDestroyView();
    }

    protected abstract P createPresenter();


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (savedData != null)
            outState.putBundle(dataKey, savedData);
        // The presenter stays null until the first onCreateView, and state can be saved before
        // that.
        if (getPresenter() != null) {
            getPresenter().onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);

    }

    public Bundle getSavedData() {
        return savedData;
    }

    public void setSavedData(Bundle savedData) {
        this.savedData = savedData;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }


    /**
     * Called only while no view is cached, normally once per fragment instance.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract IUI getUi();

}
