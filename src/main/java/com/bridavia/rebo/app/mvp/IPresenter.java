/*
 * Contract that the fragment drives: attach supplies the host activity and UI, and the callbacks
 * follow the fragment's lifecycle, with onCreate run after the view is built.
 */
package com.bridavia.rebo.app.mvp;

import android.os.Bundle;

import com.bridavia.rebo.app.BaseActivity;

/**
 * The controller interface.
 */
public interface IPresenter {
    <U extends IUI> void attach(BaseActivity manager, U ui);

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onRestoreInstanceState(Bundle bundle);

    void onResume();

    void onPause();

    void onStop();

    void onCreate(Bundle bundle);

    void onDestroyView();
}
