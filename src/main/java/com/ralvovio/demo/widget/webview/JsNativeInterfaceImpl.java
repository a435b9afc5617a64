package com.ralvovio.demo.widget.webview;

import android.content.Context;

/**
 * The object CustomWebView exposes to pages as "androidEvent". The app calls none of its methods
 * and publishes none, so pages see an empty bridge.
 */
public class JsNativeInterfaceImpl {

  public JsNativeInterfaceImpl(Context context) {
  }
}
