/*
 * Base activity that runs a fixed setup order on creation, tracks lifecycle state for the IUI
 * query methods, and shows or hides one progress dialog through a Handler. onCreate calls the
 * overridable hooks onPreInit, setupWindow, getLayoutId, initHandler, initParams, restoreState,
 * onCreateInit, handleCreate, initView and initData in that order.
 * While resumed, it is registered as a chat listener and reports page start and end to analytics.
 * The handler gates all dialog work: once onDestroy clears it, showMessage and hideLoading do
 * nothing.
 */
package com.bridavia.rebo.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.utils.AppInfoUtils;
import com.bridavia.rebo.utils.KeyboardUtils;
import analytics.UmengManager;
import app.chat.ChatManager;
import stack.ActivityStackManager;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, IUI {

    private ProgressDialog progressDialog;
    private boolean stopped;
    private boolean paused;
    private boolean destroyed = false;
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreInit(savedInstanceState);
        destroyed = false;
        ActivityStackManager.add(this);
        // Window features have to be requested before any content is set, so this comes ahead of
        // setupWindow and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupWindow();
        // A layout id of 0 means no layout is set here, leaving content to the subclass.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Injection runs after setContentView so the bound views exist. It runs before initView so
        // subclasses can use those views there.
        ButterKnife.inject(this);
        // The handler is created ahead of initView and initData so those hooks can already call
        // showLoading or showMessage.
        initHandler(savedInstanceState);
        initParams(savedInstanceState);
        restoreState(savedInstanceState);
        onCreateInit(savedInstanceState);
        handleCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Runs first, right after the framework's onCreate, before the window and the layout are set.
     */
    protected void onPreInit(Bundle savedInstanceState) {
    }

    /**
     * Reads the launch parameters (the intent), once the views are bound.
     */
    protected void initParams(Bundle savedInstanceState) {
    }

    /**
     * Restores the saved state.
     */
    protected void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Creation work of the subclass that runs before initView and initData.
     */
    protected void onCreateInit(Bundle savedInstanceState) {
    }

    /**
     * Handles the creation (saved state and intent) after the other hooks, before initView.
     */
    protected void handleCreate(Bundle savedInstanceState) {
    }

    protected void setupWindow() {

    }

    /**
     * 获取布局Id
     *
     * @return Layout Id
     */
    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 初始化handler
     *
     * @param savedInstanceState
     */
    protected void initHandler(Bundle savedInstanceState) {
        handler = new Handler();
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();


    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Registration lasts only from onResume to onPause, so chat callbacks reach this activity
        // only while it is in the foreground.
        ChatManager.getInstance().addListener(this);
        UmengManager.getInstance().startPage(getPageName());
        UmengManager.getInstance().resumePage(this);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, using the same getPageName() value so start and end events pair up.
        ChatManager.getInstance().removeListener(this);
        UmengManager.getInstance().endPage(getPageName());
        UmengManager.getInstance().pausePage(this);
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Hides the soft keyboard from the focused view before ButterKnife.reset releases the
        // views.
        KeyboardUtils.hideKeyboard(this);
        ButterKnife.reset(this);
        if (handler != null) {
            // Drops pending dialog runnables so none runs against a destroyed activity. Nulling
            // the handler turns later show and hide calls into no-ops.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        ActivityStackManager.remove(this);
        super.onDestroy();
    }

    /**
     * Quits the app: finishes every open activity.
     */
    public void exitApp() {
        ActivityStackManager.finishAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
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
            // The hide runnable is queued before the show runnable on the same handler, so any
            // existing dialog is dismissed first. With two showMessage calls in a row, the queue
            // runs hide, show A, hide A, show B, leaving only B on screen.
            hideLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs rather than when it is posted, since the
                    // activity may finish in between.
                    if (!isFinishing() && !isUiDestroyed()) {
                        progressDialog = AppInfoUtils.createProgressDialog(BaseActivity.this, message);
                        progressDialog.setMessage(message);
                        progressDialog.show();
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
                    // Clearing the field after dismiss makes a repeated hideLoading a no-op.
                    if (!isUiDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isUiDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isUiDetached() {
        return destroyed;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isUiHidden() {
        return destroyed;
    }

    @Override
    public boolean isUiVisible() {
        return !paused;
    }

    @Override
    public void close() {
        finish();
    }
}
