/*
 * Stand-in for android.webkit.safe.SafeWebView, a hardened WebView that no package serves: a plain
 * WebView subclass with the constructors the app calls.
 */
package android.webkit.safe;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
