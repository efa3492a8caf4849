/*
 * Shows a web page in a WebView under a toolbar with back, title, share and close controls. The
 * static start methods pack the url, share text, share image, share flag and return-to-main flag
 * into a nested bundle. initView sets up the WebView and its clients; initData then reads that
 * bundle, adds session parameters for the app's own hosts and loads the page. Page title and
 * progress flow from the chrome client into the toolbar, and file requests from the page go
 * through a WebViewFileChooser and return via onActivityResult.
 */
package com.bridavia.rebo.web;

import app.device.DeviceInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import log.Logger;

import session.UserSession;

import api.UserApi;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.banner.Banner;
import com.bridavia.rebo.ui.popupwindow.SharePopupWindow;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.widget.CustomWebView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Also set as the progress bar maximum, so a reported progress of 100 means the page has
   * finished loading.
   */
  private static final int PROGRESS_COMPLETE = 100;

  /**
   * WebViewFileChooser starts the picker with this request code, and onActivityResult routes
   * results with it back to the chooser.
   */
  public static final int FILE_CHOOSER_REQUEST_CODE = 1001;

  /**
   * Key for the saved-state copy of the url without session parameters; the other keys serve both
   * the launch bundle and saved state.
   */
  private static final String KEY_URL_COPY = "keyURLCopy";
  private static final String KEY_URL = "keyURL";
  private static final String KEY_CONTENT = "keyContent";
  private static final String KEY_CAN_SHARE = "keyCanShare";
  private static final String KEY_SHARE_IMAGE_URL = "keyShareImageUrl";
  private static final String KEY_BUNDLE = "keyBundle";

  private static final String KEY_GO_MAIN = "keyGoMain";

  private CustomWebView webView = null;
  @InjectView(R.id.pbWebViewActivity) ProgressBar mProgressBar;
  /**
   * The url as passed in, kept without the token and uid parameters; the share link is built from
   * it.
   */
  private String originalUrl;
  /**
   * The url actually loaded, with session parameters appended for app hosts.
   */
  private String url = null;
  private String shareTitle = null;
  private String shareImageUrl = null;
  private String content = null;
  private String shareDescription = null;
  @InjectView(R.id.tvWebViewActivityBack) TextView mBackView;
  @InjectView(R.id.tvWebViewActivityTitle) TextView mTitleTextView;
  @InjectView(R.id.tvWebViewActivityShare) TextView mShareTextView;
  @InjectView(R.id.rlWebViewActivityRoot) View mRootView;
  /**
   * 是否可以分享，默认:false
   */
  private boolean canShare = false;

  /**
   * When true, finish opens the main screen before closing.
   */
  private boolean goMain = true;

  @Override protected int getLayoutId() {
    return R.layout.activity_webview;
  }

  @SuppressLint("SetJavaScriptEnabled") @Override public void initView() {
    // Back control: steps back through the page history, and closes the screen only when no
    // history is left.
    mBackView.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        if (webView != null) {
          if (webView.canGoBack()) {
            webView.goBack();
          } else {
            finish();
          }
        }
      }
    });
    webView = (CustomWebView) findViewById(R.id.wvWebViewActivity);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Android 如何去除 WebView 放大缩小按钮
    webSettings.setDisplayZoomControls(false);
    webSettings.setSupportZoom(false);//是否支持缩放
    // Wide viewport plus overview mode lays the page out at its viewport width and zooms out to
    // fit the screen.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setBuiltInZoomControls(true);

    WebChromeClient webChromeClient = new WebChromeClient() {
      @Override
      public boolean onShowFileChooser(WebView view,
          ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        // Each new file request drops the callbacks of any earlier chooser, so a stale picker
        // cannot answer it; this path hands the new chooser the Uri array callback.
        if (fileChooser != null) {
          fileChooser.clearCallbacks();
          fileChooser = null;
        }
        fileChooser = new WebViewFileChooser();
        fileChooser
            .withActivity(WebViewActivity.this)
            .withCallbacks(filePathCallback);
        fileChooser.openChooser();
        return true;
      }

      // The openFileChooser overloads have no override annotation and take a single-Uri callback;
      // all three ignore the accept type and capture hints and open the same any-type picker.
      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (fileChooser != null) {
          fileChooser.clearCallbacks();
          fileChooser = null;
        }
        fileChooser = new WebViewFileChooser();
        fileChooser
            .withActivity(WebViewActivity.this)
            .withCallback(uploadMsg);
        fileChooser.openChooser();
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (fileChooser != null) {
          fileChooser.clearCallbacks();
          fileChooser = null;
        }
        fileChooser = new WebViewFileChooser();
        fileChooser
            .withActivity(WebViewActivity.this)
            .withCallback(uploadMsg);
        fileChooser.openChooser();
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg,
          String acceptType,
          String capture) {
        if (fileChooser != null) {
          fileChooser.clearCallbacks();
          fileChooser = null;
        }
        fileChooser = new WebViewFileChooser();
        fileChooser
            .withActivity(WebViewActivity.this)
            .withCallback(uploadMsg);
        fileChooser.openChooser();
      }

      // Puts the page's title in the toolbar; the share sheet later uses that text as its title.
      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mTitleTextView != null) {
          mTitleTextView.setText(title);
        }
      }

      @Override public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
          mProgressBar.setProgress(newProgress);
          // At 100, the maximum set in initView, the bar hides; any lower value shows it again,
          // for example when a new page starts loading.
          if (mProgressBar.getProgress() == PROGRESS_COMPLETE) {
            mProgressBar.setVisibility(View.GONE);
          } else if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
          }
        }
        super.onProgressChanged(view, newProgress);
      }
    };
    WebViewClient webViewClient = new WebViewClient() {

      // Returning true for every url keeps navigation under this code: tel: goes to the dialer,
      // close: ends the screen, login: steps back or closes, and any other url loads in the same
      // view.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Before the number goes to the dialer through ACTION_VIEW, the view steps back off the
        // tel link, or with no history clears it and closes the screen.
        if (url.startsWith("tel:")) {
          if (webView.canGoBack()) {
            webView.goBack();
          } else {
            webView.clearHistory();
            finish();
          }
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
        } else if (url.startsWith("close:")) {
          finish();
        } else if (url.startsWith("login:")) {
          if (webView.canGoBack()) {
            webView.goBack();
          } else {
            webView.clearHistory();
            finish();
          }
        } else {
          view.loadUrl(url);
        }
        return true;
      }
    };
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(webChromeClient);
    // Matches the bar's range to PROGRESS_COMPLETE so the hide test in onProgressChanged can hit
    // it.
    mProgressBar.setMax(PROGRESS_COMPLETE);
  }

  /**
   * Results for FILE_CHOOSER_REQUEST_CODE go only to the current chooser; if none is held, the
   * result is dropped without reaching super.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
      if (fileChooser != null) {
        fileChooser.handleResult(resultCode, intent);
      }
    } else {
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  /**
   * Expects the KEY_BUNDLE extra built by the start methods, and reads that bundle without a null
   * check; it also needs webView to be set already by initView.
   */
  @Override public void initData() {
    Intent intent = getIntent();
    Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
    url = bundle.getString(KEY_URL);
    content = bundle.getString(KEY_CONTENT);
    shareImageUrl = bundle.getString(KEY_SHARE_IMAGE_URL);
    canShare = bundle.getBoolean(KEY_CAN_SHARE, false);
    goMain = bundle.getBoolean(KEY_GO_MAIN, true);
    originalUrl = String.valueOf(url);
    if (url != null && isAppHost(Uri.parse(url).getHost())) {
      // 把uid和token传过去 (only to the app's own web hosts)
      String token = "token=" + UserSession.getInstance().getToken();
      String uid = "uid=" + UserSession.getInstance().getUid();
      String param = token + "&" + uid;
      param += "&osType=1";
      if (url.contains("?")) {
        url += "&" + param;
      } else {
        url += "?" + param;
      }
    }
    webView.loadUrl(url);

    if (canShare) {
      mShareTextView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the share control's space in the layout.
      mShareTextView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * A null host, as from a url with no authority, never matches; otherwise the host must exactly
   * equal that of BASE_URL or PIC_BASE_URL, so subdomains do not match.
   */
  private static boolean isAppHost(String host) {
    return host != null && (host.equals(Uri.parse(UserApi.BASE_URL).getHost())
        || host.equals(Uri.parse(UserApi.PIC_BASE_URL).getHost()));
  }

  /**
   * Fills the launch bundle from a banner: its url, its content text and its share image.
   */
  public static void startWithBanner(Activity activity, Banner data, boolean canShare,
      boolean isGoMain) {
    Intent intent = new Intent(activity, WebViewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString(KEY_URL, data.getUrl());
    bundle.putString(KEY_CONTENT, data.getContent());
    bundle.putString(KEY_SHARE_IMAGE_URL, data.getSimages());
    bundle.putBoolean(KEY_CAN_SHARE, canShare);
    bundle.putBoolean(KEY_GO_MAIN, isGoMain);

    intent.putExtra(KEY_BUNDLE, bundle);
    activity.startActivity(intent);
  }

  /**
   * Builds the same launch bundle as startWithBanner, but from separate values.
   */
  public static void startWithUrl(Activity activity, String url, String imageUrl, String content,
      boolean canShare, boolean isGoMain) {
    Intent intent = new Intent(activity, WebViewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString(KEY_URL, url);
    bundle.putString(KEY_SHARE_IMAGE_URL, imageUrl);
    bundle.putString(KEY_CONTENT, content);
    bundle.putBoolean(KEY_CAN_SHARE, canShare);
    intent.putExtra(KEY_BUNDLE, bundle);
    bundle.putBoolean(KEY_GO_MAIN, isGoMain);


    activity.startActivity(intent);
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as the
   * application context.
   */
  public static void startFromContext(Context context, String url, String imageUrl, String content,
      boolean canShare, boolean onGoMain) {
    Intent intent = new Intent(context, WebViewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString(KEY_URL, url);
    bundle.putString(KEY_CONTENT, content);
    bundle.putString(KEY_SHARE_IMAGE_URL, imageUrl);
    bundle.putBoolean(KEY_CAN_SHARE, canShare);
    bundle.putBoolean(KEY_GO_MAIN, onGoMain);
    intent.putExtra(KEY_BUNDLE, bundle);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * The view injector forwards back, share and close clicks here, and the handler switches on the
   * view id.
   */
  @OnClick({ R.id.tvWebViewActivityShare, R.id.tvWebViewActivityBack, R.id.tvWebViewActivityClose })
  @Override public void onClick(View v) {
    switch (v.getId()) {

      case R.id.tvWebViewActivityBack:
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          finish();
        }
        break;
      case R.id.tvWebViewActivityClose:
        finish();
        break;
      case R.id.tvWebViewActivityShare:
        // A sheet that is already showing is dismissed and replaced, so each tap opens a fresh
        // sheet.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
          sharePopupWindow.dismiss();
          sharePopupWindow = null;
        }
        if (sharePopupWindow == null) {
          sharePopupWindow = new SharePopupWindow();
        }
        String link = originalUrl;
        if (link != null) {
          if (link.contains("?")) {

            link += "&osType=1";
          } else {
            link += "?osType=1";
          }
        }

        sharePopupWindow
            .setActivity(this)
            .setTitle(mTitleTextView.getText().toString().trim())
            .setContent(content)
            .setTargetUrl(link)
            .setPageFrom(1)
            .setImageUrl(shareImageUrl);
        // Anchored at the bottom of the root view with no offset.
        sharePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        break;
    }
  }

  @Override public String getPageName() {
    return "WebViewActivity";
  }

  /**
   * Hardware back walks the page history first; with none left, the default handling runs.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onResume() {
    // WebView.onResume and onPause exist only from API 11 on, hence the version check.
    if (DeviceInfo.isAtLeastApi11() && webView != null) {
      webView.onResume();
    }
    super.onResume();
  }

  @Override protected void onPause() {
    if (DeviceInfo.isAtLeastApi11() && webView != null) {
      webView.onPause();
    }
    super.onPause();
  }

  /**
   * Every path that closes this screen, including the close: and tel: links, passes through here.
   */
  @Override public void finish() {
    if (webView != null) {
      // Loading an empty page stops the current page's scripts and media before the screen closes.
      webView.loadData("<html><body></body></html>", "text/html", "UTF-8");
    }
    if (goMain) {
      UserNavigator.openMain(this);
    }
    Logger.log("finish()");
    super.finish();
  }

  /**
   * Kept between taps so an open sheet can be dismissed on the next tap or on destroy.
   */
  private SharePopupWindow sharePopupWindow;

  /**
   * Restores the fields saved by onSaveInstanceState; a missing go-main flag restores as false
   * here, unlike the true default used when reading the launch bundle.
   */
  @Override protected void initHandler(Bundle savedInstanceState) {

    if (savedInstanceState != null) {
      originalUrl = savedInstanceState.getString(KEY_URL_COPY);
      url = savedInstanceState.getString(KEY_URL);
      content = savedInstanceState.getString(KEY_CONTENT);
      shareImageUrl = savedInstanceState.getString(KEY_SHARE_IMAGE_URL);
      canShare = savedInstanceState.getBoolean(KEY_CAN_SHARE, false);
      goMain = savedInstanceState.getBoolean(KEY_GO_MAIN);
    }
    super.initHandler(savedInstanceState);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putString(KEY_URL_COPY, originalUrl);
    // Stores the loaded url, which may carry session parameters, next to the plain copy.
    outState.putString(KEY_URL, url);
    outState.putString(KEY_CONTENT, content);
    outState.putString(KEY_SHARE_IMAGE_URL, shareImageUrl);
    outState.putBoolean(KEY_CAN_SHARE, canShare);
    outState.putBoolean(KEY_GO_MAIN, goMain);
    super.onSaveInstanceState(outState);
  }

  @Override protected void onDestroy() {

    if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
      sharePopupWindow.dismiss();
      sharePopupWindow = null;
    }

    if (webView != null) {
      // The WebView is detached from its parent before destroy, so the view tree holds no
      // destroyed view.
      if (webView.getParent() != null) {
        ((ViewGroup) webView.getParent()).removeView(webView);
      }
      webView.destroy();
      webView = null;
    }

    // Drops the chooser's references to this activity and to the page's callbacks.
    if (fileChooser != null) {
      fileChooser.clearCallbacks();
      fileChooser = null;
    }


    super.onDestroy();
  }

  /**
   * Chooser for the most recent file request; replaced on each new request and cleared on destroy.
   */
  private WebViewFileChooser fileChooser;
}
