/*
 * A WebView subclass that applies JavaScript, zoom, storage and scroll settings at construction
 * and reports page loading to a single LoadingListener. Its WebViewClient turns page start, page
 * finish, network errors, HTTP errors and SSL errors into onStart, onLoadComplete, onError and
 * onLoadSuccess calls. The loadFailed flag makes a failed page yield onError and onLoadComplete
 * but no success. Overridden links to app schemes open external activities, and links to the
 * configured base host are reloaded with a synced cookie. A listener can be set at any time, and
 * listener calls are skipped while none is set.
 */
package com.ralvovio.demo.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.safe.SafeWebView;
import android.widget.ZoomButtonsController;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.ralvovio.common.widget.dialog.MessageDialog;
import com.ralvovio.demo.LogUtil;
import com.ralvovio.demo.PlanManager;
import com.ralvovio.presentation.remote.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class CustomWebView extends SafeWebView {

  private LoadingListener loadingListener;
  private InterceptRequestListener interceptRequestListener;

  private ZoomButtonsController zoomController = null;

  private JsNativeInterfaceImpl jsInterface;

  /**
   * When true, an untrusted-certificate error on a host starting with "mars." proceeds without
   * asking; every other SSL error shows a confirmation dialog.
   */
  private boolean safeSslError = false;

  /** Set by an error of the page being loaded, so that its end is not also reported as a success. */
  private boolean loadFailed = false;

  public CustomWebView(Context context) {
    super(context);
    // Assigned only after super returns, so the field is null during the superclass constructor;
    // initSettings uses getContext instead.
    this.context = context;
    initZoomControls();
    initSettings();
  }

  public CustomWebView(Context context, AttributeSet attrs) {
    // This constructor wraps the context in a configuration context built from an empty
    // Configuration, while the one-argument constructor passes it unchanged. Either way, the field
    // keeps the caller's own context.
    super(createConfigurationContext(context), attrs);
    this.context = context;
    initZoomControls();
    initSettings();
  }

  /**
   * The caller's original Context, used for the SSL dialog and for starting external activities;
   * getContext may instead return the wrapped configuration context.
   */
  private Context context;

  /**
   * 设置缩放控制按钮
   */
  private void initZoomControls() {
    WebSettings settings = getSettings();
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
  }

  private static Context createConfigurationContext(Context context) {
    Configuration configuration = new Configuration();
    return context.createConfigurationContext(configuration);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initSettings() {
    WebSettings settings = getSettings();

    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);

    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setUseWideViewPort(true);
    settings.setDatabaseEnabled(true);
    settings.setGeolocationEnabled(true);
    // getDatabasePath resolves a file inside the app's database directory, and its parent is that
    // directory, which is used for geolocation storage.
    settings.setGeolocationDatabasePath(getContext().getApplicationContext().getDatabasePath(" ").getParent());
    settings.setDomStorageEnabled(true);

    // The platform treats an empty user agent string as a request for its default agent.
    settings.setUserAgentString("");

    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setAllowFileAccess(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Guarded because the setting exists only from API 21; with it, HTTPS pages never load HTTP
      // sub-resources.
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

    setVerticalScrollBarEnabled(true);
    setHorizontalScrollBarEnabled(false); //水平不显示
    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // Makes the view draw the whole document rather than only the visible part, at a cost in
    // memory and drawing speed.
    enableSlowWholeDocumentDraw();

    // Page scripts reach the JsNativeInterfaceImpl instance as the object androidEvent; the
    // instance is also kept in jsInterface.
    addJavascriptInterface(jsInterface = new JsNativeInterfaceImpl(getContext()), "androidEvent");

    // This plain client is replaced by the one set at the end of this method.
    setWebChromeClient(new WebChromeClient());
    setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // The raw callback is forwarded before the failure check, so listeners receive it even for
        // failed pages.
        if (loadingListener != null) {
          loadingListener.onPageFinished(view, url);
        }
        if (loadFailed) return; // the error has already reported the end of the load
        notifyPageFinished();
        notifyLoadSuccess();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset for each page so that an error from an earlier load does not suppress this page's
        // success report.
        loadFailed = false;
        if (loadingListener != null) {
          loadingListener.onPageStarted(view, url, favicon);
        }
        notifyPageStarted();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        notifyError(errorCode);
      }

      //http错误
      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // From API 23, an HTTP error is reported only when the request URL equals the page URL, so
        // sub-resource failures are ignored; below API 23, every HTTP error is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !getUrl().equals(request.getUrl().toString())) {
          return;
        }
        //错误
        notifyError(-1);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 开启后，对主机名以 mars. 开头的地址的不受信任证书直接放行
        if (safeSslError && error.getPrimaryError() == SslError.SSL_UNTRUSTED && error.getUrl() != null && String.valueOf(Uri.parse(error.getUrl()).getHost()).startsWith("mars.")) {
          handler.proceed();
          return;
        }
        if (CustomWebView.this.context != null) {
          AlertDialog.Builder builder = new MessageDialog.Builder(CustomWebView.this.context);
          builder.setMessage("ssl证书验证失败");
          // Continue proceeds with the load. Cancel and the back key both cancel the request and
          // report error -1, the same code used for HTTP errors.
          builder.setPositiveButton("继续", (DialogInterface dialog, int which) -> handler.proceed());
          builder.setNegativeButton("取消", (DialogInterface dialog, int which) -> handleSslCancel(handler, dialog, which));
          builder.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> handleSslKeyEvent(handler, dialog, keyCode, event));
          AlertDialog dialog = builder.create();
          dialog.show();
        }
      }

      private void handleSslCancel(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.cancel();
        notifyError(-1);
      }

      private boolean handleSslKeyEvent(SslErrorHandler handler, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the ACTION_UP of the back key is handled, so one press acts once; other keys return
        // false and keep their default handling.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
          handler.cancel();
          notifyError(-1);
          dialog.dismiss();
          return true;
        }
        return false;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;

        try {
          // For URLs with this prefix, the host of the redirect_url query parameter is sent as the
          // Referer header and the URL is reloaded here. If parsing throws, for example because
          // the parameter is absent and Uri.parse receives null, handling falls through to the
          // scheme checks below.
          if (url.startsWith("https://wx.tenpay.com")) {
            try {
              Uri uri = Uri.parse(url);
              Uri redirectUri = Uri.parse(uri.getQueryParameter("redirect_url"));
              String host = redirectUri.getHost();
              Map<String, String> extraHeaders = new HashMap<String, String>();
              extraHeaders.put("Referer", host);
              loadUrl(url, extraHeaders);
              return true;
            } catch (Exception ignored) {
            }
          }
          if (url.startsWith("alipay:") || url.startsWith("alipays:")) {
            // NEW_TASK is added because the context need not be an Activity.
            context.startActivity(
              new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
          }
          if (url.startsWith("weixin:") || url.startsWith("wechat:")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          } else {
            // Any other scheme is neither loaded nor handed to the system, yet true is still
            // returned, so the WebView drops the URL.
            if (url.startsWith("http:") || url.startsWith("https:")) {
              // Cookie sync applies only when PlanManager enables it, the URL's host equals the
              // host of AppConfig's base URL, and the view is this class. In that case, existing
              // cookies are cleared, the stored cookie is set for the URL, and the page is loaded
              // with it in both the cookie and Cookie headers.
              if (PlanManager.getInstance().isCookieSyncEnabled() && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppConfig.urlConfig.getBaseUrl()).getHost()) && view instanceof CustomWebView) {
                CustomWebView cs = (CustomWebView) view;
                String cookie = PlanManager.getInstance().getCookie();
                HashMap<String, String> params = new HashMap<>();
                params.put("cookie", cookie);
                params.put("Cookie", cookie);
                cs.clearCookies();
                cs.setCookie(url, cookie);
                cs.loadUrl(url, params);
              } else {
                view.loadUrl(url);
              }
            }
          }
          // Every path here returns true, including after a caught exception, so the WebView never
          // loads an overridden URL by itself.
          return true;
        } catch (Exception e) {
        }
        return true;
      }

      @Override
      @RequiresApi(api = Build.VERSION_CODES.M)
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 23 and up, super passes main-frame errors on to the older overload as well, so
        // such an error reaches notifyError from both methods.
        super.onReceivedError(view, request, error);
        notifyError(error.getErrorCode());
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The default implementation calls the String overload above with the request's URL, so
        // both forms route links the same way.
        return super.shouldOverrideUrlLoading(view, request);
      }

      @Nullable
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A set listener fully replaces interceptUri; a null response lets the WebView fetch the
        // resource itself.
        if (interceptRequestListener != null) {
          return interceptRequestListener.interceptRequest(request);
        }
        return interceptUri(request.getUrl());
      }

      @Nullable
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return interceptUri(Uri.parse(url));
      }

      private WebResourceResponse interceptUri(Uri uri) {
        // Always null, so without a listener no request is intercepted.
        return null;
      }
    });
    setWebChromeClient(new WebChromeClient() {
      @Override
      public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
      }

      @Override
      public void onHideCustomView() {
        super.onHideCustomView();
        // Entering and leaving full-screen video are forwarded so that the host can add or remove
        // the custom view.
        if (loadingListener != null) {
          loadingListener.onHideCustomView();
        }
      }

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (loadingListener != null) {
          loadingListener.onShowCustomView(view, callback);
        }
      }


      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Forwards the 0-to-100 progress value to the listener.
        notifyProgress(newProgress);
      }
    });
  }

  @SuppressLint("JavascriptInterface")
  public void addWebInterface(Object object) {
    // Page scripts see this object as androidWeb, alongside androidEvent.
    addJavascriptInterface(object, "androidWeb");
  }

  protected void notifyPageStarted() {
    if (loadingListener != null) {
      loadingListener.onStart();
    }
  }

  public void notifyError(int code) {
    // Set before the listener check, so a later onPageFinished skips the success report even when
    // no listener is set.
    loadFailed = true;
    if (loadingListener != null) {
      loadingListener.onError(code);
      // An error ends the load: onError is always followed by onLoadComplete.
      loadingListener.onLoadComplete();
    }
  }

  protected void notifyPageFinished() {
    if (loadingListener != null) {
      loadingListener.onLoadComplete();
    }
  }

  protected void notifyProgress(int newProgress) {
    if (loadingListener != null) {
      loadingListener.onProgressChanged(newProgress);
    }
  }

  public void clearCookies() {
    CookieManager cookieManager = CookieManager.getInstance();
    // Accepting file-scheme cookies is a static, app-wide setting, and third-party cookies are
    // allowed for this view. Session cookies and all cookies are then removed, each with a logging
    // callback.
    CookieManager.setAcceptFileSchemeCookies(true);
    cookieManager.setAcceptCookie(true);
    cookieManager.setAcceptThirdPartyCookies(this, true);
    cookieManager.removeSessionCookies(value -> LogUtil.log("clear sc ---> " + value));
    cookieManager.removeAllCookies(value -> LogUtil.log("clear ac ---> " + value));
  }

  protected void notifyLoadSuccess() {
    if (loadingListener != null) {
      loadingListener.onLoadSuccess();
    }
  }

  public void setCookie(String url, String cookie) {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setCookie(url, cookie, value -> LogUtil.log("cookie ---> " + value));
    // Writes the cookie store to persistent storage.
    cookieManager.flush();
  }

  @Override
  public void destroy() {
    try {
      // Zoom settings are reapplied, and the view is detached, hidden and emptied before
      // super.destroy. An exception in these steps is printed, so super.destroy still runs.
      initZoomControls();
      ViewGroup parent = (ViewGroup) getParent();
      if (parent != null) {
        parent.removeView(this);
      }
      setVisibility(View.GONE);
      removeAllViews();
    } catch (Exception e) {
      e.printStackTrace();
    }

    super.destroy();
  }

  public void setInterceptRequest(InterceptRequestListener listener) {
    interceptRequestListener = listener;
  }

  /**
   * No-op LoadingListener to subclass when only some callbacks are needed.
   */
  public static class EmptyLoadingListener implements LoadingListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }


    @Override
    public void onLoadSuccess() {

    }
  }

  /**
   * For a successful page, the calls arrive as onPageStarted, onStart, progress updates,
   * onPageFinished, onLoadComplete and onLoadSuccess. For a failed page, onError and
   * onLoadComplete come when the error arrives, and the later onPageFinished is not followed by
   * onLoadComplete or onLoadSuccess.
   */
  public interface LoadingListener {
    void onStart();

    void onProgressChanged(int progress);

    void onLoadComplete();

    void onPageFinished(WebView view, String url);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void onError(int errorCode);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onLoadSuccess();
  }

  /**
   * Only the request-based shouldInterceptRequest consults this; the String-based one always
   * returns null.
   */
  public interface InterceptRequestListener {
    WebResourceResponse interceptRequest(WebResourceRequest request);
  }

  public void setOnLoadingListener(LoadingListener loadingListener) {
    this.loadingListener = loadingListener;
  }

  public void setOnSafeSslError(boolean safe) {
    // Controls the SSL shortcut described at safeSslError and can be changed at any time.
    safeSslError = safe;
  }
}
