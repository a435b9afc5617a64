/*
 * Exercises the web activity, its pay subclass and the web fragment through Robolectric's
 * ShadowWebView. open() builds an activity and caches its web view and shadow. Tests then call the
 * WebViewClient callbacks directly to simulate page starts, errors, overridden URLs and SSL
 * failures, and assert on what the shadow recorded. ssl collects each proceed or cancel from
 * handler in order, so a whole sequence of SSL decisions can be checked at once.
 */
package com.ralvovio.demo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.*;
import android.view.*;
import android.webkit.*;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.ralvovio.demo.*;
import com.ralvovio.common.widget.plus.PlusFrameLayout;
import com.ralvovio.demo.widget.webview.CustomWebView;
import com.ralvovio.presentation.remote.AppConfig;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Web activities and fragment, CustomWebView url and SSL handling. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private ParentPlusWebActivity activity;
    private WebView web;
    private ShadowWebView shadow;
    private final StringBuilder ssl = new StringBuilder();
    /**
     * Each decision appends a word, so ssl reads as the ordered history of answers across all
     * errors in a test.
     */
    private final SslErrorHandler handler = new SslErrorHandler() {
        @Override public void proceed() { ssl.append("proceed "); }
        @Override public void cancel() { ssl.append("cancel "); }
    };

    /**
     * Replaces the cached activity without destroying the previous one.
     */
    private void open(Class<? extends ParentPlusWebActivity> cls, Intent intent) {
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        web = activity.findViewById(R.id.plus_content_view);
        shadow = shadowOf(web);
    }

    private View errorPage() {
        return ((PlusFrameLayout) activity.findViewById(R.id.plus_refresh_view)).getErrorView();
    }

    @Test
    public void urlHeadersTitleErrorRetryAndBack() {
        // The URL has no scheme, and the extra headers travel as a Bundle taken from a throwaway
        // Intent.
        open(ParentPlusWebActivity.class, new Intent().putExtra("title", "Help").putExtra("url", "example.com/help")
            .putExtra("header", new Intent().putExtra("X-Token", "abc").getExtras()));
        assertEquals("http://example.com/help", shadow.getLastLoadedUrl());
        assertEquals("abc", shadow.getLastAdditionalHttpHeaders().get("X-Token"));
        assertEquals("Help", activity.getTitle().toString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Here the failing URL is null; the error view shows anyway.
        shadow.getWebViewClient().onReceivedError(web, -2, "x", null);
        assertEquals(View.VISIBLE, errorPage().getVisibility());
        errorPage().findViewById(R.id.btnRefresh).performClick();
        // The error view's refresh button reloads the page exactly once.
        assertEquals(1, shadow.getReloadInvocations());

        shadow.setCanGoBack(true);
        // When the web view has history, Back goes back inside it and the key counts as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());

        // a failed load ends once, as a failure; the next load succeeds
        StringBuilder events = new StringBuilder();
        ((CustomWebView) web).setOnLoadingListener(new CustomWebView.EmptyLoadingListener() {
            @Override public void onError(int code) { events.append("error "); }
            @Override public void onLoadComplete() { events.append("complete "); }
            @Override public void onLoadSuccess() { events.append("success "); }
        });
        for (boolean fails : new boolean[] {true, false}) {
            shadow.getWebViewClient().onPageStarted(web, "http://example.com/help", null);
            if (fails) shadow.getWebViewClient().onReceivedError(web, -2, "x", "http://example.com/help");
            shadow.getWebViewClient().onPageFinished(web, "http://example.com/help");
        }
        // A successful load reports complete before success.
        assertEquals("error complete complete success ", events.toString());
    }

    @Test
    public void htmlDataPayPageAndFragment() throws Exception {
        open(ParentPlusWebActivity.class, new Intent().putExtra("data", "<p>Terms</p>"));
        // Without a URL, the "data" extra is loaded as HTML content.
        assertEquals("<p>Terms</p>", shadow.getLastLoadData().data);

        Field payUrls = AppConfig.class.getDeclaredField("payUrls"); // host-style, as the pay page expects
        payUrls.setAccessible(true);
        // payUrls is static, so the reflective set passes null as its target.
        payUrls.set(null, java.util.List.of("https://pay.example.com/"));
        open(ParentPlusWebPayActivity.class, new Intent().putExtra("url", "https://shop.example.com/pay"));
        shadow.getWebViewClient().onPageStarted(web, "https://shop.example.com/pay", null);
        assertFalse(activity.isFinishing());
        // Only a URL under the configured return host finishes the page; the shop URL above does
        // not.
        shadow.getWebViewClient().onPageStarted(web, "https://pay.example.com/return?order=1", null);
        assertTrue(activity.isFinishing());

        ParentPlusWebFragment fragment = new ParentPlusWebFragment();
        fragment.setArguments(new Intent().putExtra("url", "example.com/faq").getExtras());
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, fragment).commitNow();
        WebView page = fragment.requireView().findViewById(R.id.plus_content_view);
        assertEquals("http://example.com/faq", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void payAppIntentsAndPanelCookie() throws Exception {
        open(ParentPlusWebActivity.class, new Intent());
        WebViewClient client = shadow.getWebViewClient();
        for (String url : new String[] {"alipays://platformapi/startapp?id=1", "weixin://wap/pay?id=2"}) {
            // URLs with app schemes are handled by the client, which returns true, and open
            // through an ACTION_VIEW intent carrying the URL as data.
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + url, intent.getAction() + intent.getDataString());
        }
        TestPanel.start();
        TestPanel.signIn();
        String url = AppConfig.urlConfig.getBaseUrl() + "/user/orders";
        client.shouldOverrideUrlLoading(web, url);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Panel URLs are loaded by the client itself, with the session cookie attached.
        assertEquals(PlanManager.getInstance().getCookie(), shadow.getLastAdditionalHttpHeaders().get("Cookie"));
        String foreign = "https://other.example/?next=" + url; // names the panel only in its query
        client.shouldOverrideUrlLoading(web, foreign);
        assertEquals(foreign, shadow.getLastLoadedUrl());
        // Because only the query names the panel, the page loads with no extra headers at all.
        assertNull(shadow.getLastAdditionalHttpHeaders());
    }

    /**
     * Raises an SSL error on an untrusted certificate, then answers the dialog with a button or,
     * when key is given, a key event, and checks the dialog closed.
     */
    private void sslError(int button, KeyEvent key) {
        shadow.getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://x.io/?mars.x"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (key == null) dialog.getButton(button).performClick(); else dialog.dispatchKeyEvent(key);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sslDialogContinueCancelBack() {
        open(ParentPlusWebActivity.class, new Intent());
        sslError(AlertDialog.BUTTON_POSITIVE, null);
        assertEquals("proceed ", ssl.toString());
        sslError(AlertDialog.BUTTON_NEGATIVE, null);
        // Cancelling also shows the error view.
        assertEquals(View.VISIBLE, errorPage().getVisibility());
        // Back cancels, just as the negative button does.
        sslError(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("proceed cancel cancel ", ssl.toString());
        int dialogs = ShadowDialog.getShownDialogs().size(); // a mars. host is let through without asking
        shadow.getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://mars.x.io/"));
        assertEquals("proceed cancel cancel proceed ", ssl.toString());
        // The dialog count is unchanged, so no new dialog was shown while the handler proceeded.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
