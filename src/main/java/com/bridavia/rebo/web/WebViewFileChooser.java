/*
 * Connects a page's file request to the system content picker and back. The activity sets itself
 * and either a single-Uri or a Uri-array callback on the chooser, then calls openChooser. The
 * matching activity result comes back through handleResult, which answers whichever callbacks are
 * set. clearCallbacks detaches the chooser when a newer request replaces it or the activity is
 * destroyed.
 */
package com.bridavia.rebo.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UriPathUtils;

import java.io.File;

public class WebViewFileChooser {
  private ValueCallback<Uri[]> uploadCallbacks;
  private ValueCallback<Uri> singleCallback;
  private WebViewActivity activity;

  public WebViewFileChooser withActivity(WebViewActivity activity) {
    this.activity = activity;
    return this;
  }

  public WebViewFileChooser withCallback(ValueCallback<Uri> callback) {
    this.singleCallback = callback;
    return this;
  }

  public WebViewFileChooser withCallbacks(ValueCallback<Uri[]> callbacks) {
    this.uploadCallbacks = callbacks;
    return this;
  }

  /**
   * Opens a picker for any openable content type; if launching fails, a toast is shown and the
   * pending callback gets null so the page's request ends.
   */
  public void openChooser() {

    try {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("*/*");
      activity.startActivityForResult(
          Intent.createChooser(intent, AppContext.getInstance().getString2(R.string.webview_choose_file)),
          WebViewActivity.FILE_CHOOSER_REQUEST_CODE
      );
    } catch (Exception e) {
      if (activity != null) {
        ToastUtils.show(activity, AppContext.getInstance().getString2(R.string.webview_choose_file_failure));
      }
      if (singleCallback != null) {
        singleCallback.onReceiveValue(null);
      } else if (uploadCallbacks != null) {
        uploadCallbacks.onReceiveValue(null);
      }
      e.printStackTrace();
    }
  }

  public void handleResult(int resultCode, Intent intent) {

    if (singleCallback != null) {
      Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
      if (result != null) {
        final String path = UriPathUtils.getPath(AppContext.getInstance().getContext(), result);
        if (path != null) {
          Uri uri = Uri.fromFile(new File(path));
          singleCallback.onReceiveValue(uri);
        } else {
          singleCallback.onReceiveValue(null);
        }
      } else {
        singleCallback.onReceiveValue(null);
      }
    }

    if (uploadCallbacks != null) {
      Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
      if (result != null) {
        final String path = UriPathUtils.getPath(AppContext.getInstance().getContext(), result);
        if (path != null) {
          Uri uri = Uri.fromFile(new File(path));
          uploadCallbacks.onReceiveValue(new Uri[]{ uri });
        } else {
          uploadCallbacks.onReceiveValue(null);
        }
      } else {
        uploadCallbacks.onReceiveValue(null);
      }
    }
  }

  /**
   * Drops every reference, so this chooser no longer holds the activity and can no longer answer
   * the page.
   */
  public void clearCallbacks() {
    this.activity = null;
    this.singleCallback = null;
    this.uploadCallbacks = null;
  }
}
