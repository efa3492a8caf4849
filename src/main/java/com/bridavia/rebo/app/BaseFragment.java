/*
 * Base fragment that records attach, create, pause, stop, hide and destroy state for the IUI query
 * methods and reports page start and end to analytics while resumed. It also shows one progress
 * dialog on its host activity. All dialog and visibility callbacks go through a Handler made when
 * the fragment is constructed. onDestroyView removes that handler's pending work and clears it,
 * after which showMessage, hideLoading and setUserVisibleHint post nothing more. onDestroy also
 * unregisters the fragment from ListenerRegistry.
 */
package com.bridavia.rebo.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.utils.AppInfoUtils;
import analytics.UmengManager;
import com.bridavia.rebo.utils.ListenerRegistry;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IUI {

    private ProgressDialog progressDialog;
    private boolean paused;
    private boolean stopped;
    private boolean destroyed;
    private boolean detached;
    private boolean hidden;
    private boolean visibleToUser = false;
    /**
     * Created at construction, so it uses the Looper of the constructing thread and exists before
     * any lifecycle callback.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever the default Fragment implementation produces, without inflating
        // anything itself.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads clear the flag, so it is reset whichever one the framework
        // calls.
        detached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }


    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        UmengManager.getInstance().startPage(getPageName());
    }

    @Override
    public void onPause() {
        paused = true;
        UmengManager.getInstance().endPage(getPageName());
        super.onPause();
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        if (handler != null) {
            // Removing pending runnables stops queued dialog and visibility callbacks from running
            // once the view is gone. The null handler makes later posts no-ops.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        ListenerRegistry.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        detached = true;
        hideLoading();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Kept for isUiHidden, while showMessage checks the framework's isHidden() instead.
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isUiDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isUiDetached() {
        return detached;
    }

    @Override
    public boolean isUiHidden() {
        return hidden;
    }

    @Override
    public boolean isUiVisible() {
        return visibleToUser;
    }

    /**
     * Final so subclasses react through onUserVisibleChanged instead. visibleToUser changes at
     * once, but the callback is posted, so it runs after super.setUserVisibleHint returns. It is
     * skipped if the fragment is destroyed first, and after onDestroyView it is never posted at
     * all.
     */
    @Override
    public final void setUserVisibleHint(final boolean visible) {
        visibleToUser = visible;
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isUiDestroyed()) {
                        onUserVisibleChanged(visible);
                        onVisibilityChanged(visible);
                    }
                }
            });
        }
        super.setUserVisibleHint(visible);
    }

    /**
     * Runs on the handler's thread with the new visibility and does nothing by default.
     */
    protected void onUserVisibleChanged(boolean visible) {
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void showLoading() {
        showMessageRes(R.string.loading);
    }

    @Override
    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void showMessage(final String message) {
        if (handler != null) {
            hideLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the framework's isDetached and isHidden, so a detached or hidden
                    // fragment gets no dialog. getActivity can still be null after those checks,
                    // hence the extra guard.
                    if (!isDetached() && !isUiDestroyed() && !isHidden()) {
                        if(getActivity() != null) {
                            progressDialog = AppInfoUtils.createProgressDialog(getActivity(), message);
                            progressDialog.setMessage(message);
                            progressDialog.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void hideLoading() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same queue as showMessage, so calling showMessage then hideLoading
                    // runs hide, show, hide, and no dialog is left.
                    if (!isDetached() && !isUiDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    protected void setupViews(View view) {
    }

    protected void initData() {
    }

    protected void onVisibilityChanged(boolean hidden) {
    }

    @Override
    public void close() {
        // Finishes the host activity, ending every fragment in it rather than only this one. With
        // no activity attached, it does nothing.
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
