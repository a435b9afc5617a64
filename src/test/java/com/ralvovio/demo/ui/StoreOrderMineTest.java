/*
 * Drives the main screen's store and mine tabs, the order screen and its purchase sheet under
 * Robolectric against a local panel server, checking what each screen shows and which activity,
 * dialog or toast each tap produces. The shared fields tie the helpers together: open() and
 * order() set page, and tap, text, shown and layout read from it. Tests change the server's plans,
 * orders and user fields directly, then wait with TestPanel.await until the app has reloaded,
 * because responses arrive after the click rather than within a single looper idle. close() tears
 * down the main activity after each test.
 */
package com.ralvovio.demo.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.ralvovio.demo.PlanManager;
import com.ralvovio.demo.R;
import com.ralvovio.demo.TestPanel;
import com.ralvovio.demo.widget.dialog.RateDialog;
import com.ralvovio.demo.widget.plus.PlusDefaultRecyclerView;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.bean.PayCycle;
import com.ralvovio.presentation.bean.Plan;
import com.ralvovio.presentation.remote.AppConfig;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store tab, the order screen and purchase sheet, and the mine tab, on the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderMineTest {
    /**
     * Used for the shadow lookups of started activities, for string resources, and for the
     * clipboard and package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test that needs the server; its public fields are changed in place to alter what
     * later requests return.
     */
    private PanelServer panel;
    /**
     * Set only by open(), so tests that drive OrderActivity alone leave it null and close() skips
     * it.
     */
    private ActivityController<MainNewActivity> main;
    private Fragment shown;
    /**
     * Root view that the helpers search; order() points it at the purchase sheet's decor view
     * instead, and the signed-in mine test re-reads it after the fragment's view is rebuilt.
     */
    private View page;
    /**
     * Counts bus events with the "user_plan_purchased" tag while this test object is registered on
     * RxBus.
     */
    private int purchases;

    /** Opens the main screen on a tab; shown is its fragment, page that tab's view. */
    private void open(int tab, Class<?> type) {
        // setup() takes the activity through create, start and resume, so its default tab is
        // already showing.
        main = Robolectric.buildActivity(MainNewActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigate)).setSelectedItemId(tab);
        shadowOf(getMainLooper()).idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one wins; requireView throws if the match has
            // no view yet.
            if (type.isInstance(f)) page = (shown = f).requireView();
        }
    }

    @After
    public void close() {
        // Tears down in lifecycle order so that observers see a normal stop; it does nothing when
        // no main screen was opened.
        if (main != null) main.pause().stop().destroy();
    }

    private Intent started(Class<?> screen) {
        // The start can follow an asynchronous step after the click, so this polls with peek,
        // which leaves the intent queued, before consuming it with get.
        TestPanel.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        // Only an explicit intent has a component, so an implicit start fails here with a null
        // pointer rather than an assertion.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private Intent tap(int id) {
        page.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns the oldest start not yet consumed, or null if none has happened; an earlier tap
        // whose start was never read would be returned here instead.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares class names, so the row must start an explicit intent.
     */
    private void assertOpens(Class<?> screen, int row) {
        assertEquals(screen.getName(), tap(row).getComponent().getClassName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(View view, int id) {
        return view.findViewById(id).isShown();
    }

    /**
     * A RecyclerView in a unit test gets no layout pass, so it is measured and laid out at an
     * exact 2000 by 2000 to make it bind its rows. It returns the first row, or null when the
     * adapter is empty.
     */
    private static View layout(RecyclerView view) {
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 2000, 2000);
        return view.getChildAt(0);
    }

    @Test
    public void storeListsRefreshesRetriesReloadsOnSignInAndOpensTheOrder() throws Exception {
        panel = TestPanel.start();
        TestPanel.signIn();
        // Nothing listens on port 1, so the request fails and the list shows its error view until
        // the base URL points back at the panel.
        AppConfig.urlConfig.setBaseUrl("http://127.0.0.1:1"); // the first load fails
        open(R.id.actionDiscover, MainStorePageFragment.class);
        PlusDefaultRecyclerView list = page.findViewById(R.id.recycler);
        View error = list.getErrorView();
        TestPanel.await(error::isShown);
        AppConfig.urlConfig.setBaseUrl(panel.url());
        error.findViewById(R.id.btnRefresh).performClick();
        // The panel starts with three plans; the count and the hidden error view together show
        // that the retry reloaded the list.
        TestPanel.await(() -> list.getAdapter().getItemCount() == 3 && !error.isShown());

        panel.plans.add(new PanelServer.Plan(4, "Max", "<p>1 TB</p>", 9000, 3000));
        float[] ys = {10, 300, 700, 700}; // pull down, release
        // The action is 0 (ACTION_DOWN) for the first event, 1 (ACTION_UP) for the last, and 2
        // (ACTION_MOVE) otherwise, so this is a 690 px downward drag at x = 50 from y = 10 to y =
        // 700.
        for (int i = 0; i < 4; i++) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 3 ? 1 : i == 0 ? 0 : 2, 50, ys[i], 0));
        TestPanel.await(() -> list.getAdapter().getItemCount() == 4);
        panel.plans.remove(0);
        // Signing in again, with no gesture, must reload the list, so the removed plan disappears
        // and the count falls from 4 to 3.
        TestPanel.signIn();
        TestPanel.await(() -> list.getAdapter().getItemCount() == 3);

        View item = layout(list.getRecycler());
        // After the first plan is removed, the first row is the plan with id 2; its name and price
        // are joined with a space.
        assertEquals("Pro ￥60.00 / month", text(item, R.id.textName) + " " + text(item, R.id.textPrice));
        item.findViewById(R.id.btnPurchase).performClick();
        Intent order = started(OrderActivity.class);
        // The store passes the plan id under "id" and the serialized Plan under "data", the same
        // extras that order() builds by hand.
        assertEquals(2, order.getIntExtra("id", 0));
        assertEquals("Pro", ((Plan) order.getSerializableExtra("data")).getName());
    }

    /** The order screen for a plan, once its sheet shows the order. */
    private OrderActivity order(int planId) throws Exception {
        panel = TestPanel.start();
        TestPanel.signIn();
        Plan plan = new Plan(planId, "Pro", "", new PayCycle("month_price", "month", "60.00"), null);
        Intent intent = new Intent(app, OrderActivity.class).putExtra("data", plan).putExtra("id", planId);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The assignment to page sits inside the condition, so each poll re-reads whichever sheet
        // is showing at that moment.
        TestPanel.await(() -> sheet() != null && text(page = sheet().getWindow().getDecorView(), R.id.textAmount).length() > 0);
        return activity;
    }

    private static PurchaseDialog sheet() {
        // Returns the first PurchaseDialog among all dialogs shown so far, or null when none has
        // appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PurchaseDialog) return (PurchaseDialog) d;
        return null;
    }

    @Test
    public void sheetShowsTheOrderPaysOnItsPageReportsUnpaidAndCancelsOnClose() throws Exception {
        OrderActivity activity = order(2);
        // order() creates exactly one order, so the first value in the map is that order.
        PanelServer.Order o = panel.orders.values().iterator().next();
        // The default order deducts 5.00 of balance from the 60.00 price, so the amount reads
        // 55.00.
        assertEquals("Pro x month ￥55.00 -￥5.00", text(page, R.id.textName) + " " + text(page, R.id.textAmount) + " " + text(page, R.id.textBalance));
        // With only a balance deduction, the balance row shows and the promo and surplus rows stay
        // hidden.
        assertTrue(shown(page, R.id.text4) && !shown(page, R.id.text3) && !shown(page, R.id.text32)
                && !shown(page, R.id.textSurplus));
        o.discount = 1000;
        o.surplus = 200;
        o.balance = 0;
        // Panel amounts are in hundredths: a discount of 1000 shows as -￥10.00 and a surplus of
        // 200 as -￥2.00. A zero balance hides its row. Setting the order number again makes the
        // sheet re-read the changed order.
        sheet().setOrderNo(o.tradeNo);
        TestPanel.await(() -> shown(page, R.id.text3));
        assertTrue(shown(page, R.id.text32) && !shown(page, R.id.text4));
        assertEquals("-￥10.00 -￥2.00", text(page, R.id.textPromo) + " " + text(page, R.id.textSurplus));

        RecyclerView payTypes = page.findViewById(R.id.recycler);
        // The panel offers two payment methods; the first row is laid out and tapped.
        TestPanel.await(() -> payTypes.getAdapter().getItemCount() == 2);
        View alipay = layout(payTypes);
        assertEquals("Alipay", text(alipay, R.id.btn));
        alipay.performClick();
        Intent pay = started(ParentPlusWebPayActivity.class);
        // The payment page URL is the panel URL plus "/pay/" plus the order's trade number.
        assertEquals(panel.url() + "/pay/" + o.tradeNo, pay.getStringExtra("url"));
        ParentPlusWebPayActivity payPage = Robolectric.buildActivity(ParentPlusWebPayActivity.class, pay).setup().get();
        WebView web = payPage.findViewById(R.id.plus_content_view);
        shadowOf(web).getWebViewClient().onPageStarted(web, pay.getStringExtra("url"), null);
        assertFalse(payPage.isFinishing());
        // The page finishes once navigation starts at the first return URL in AppConfig; loading
        // its own pay URL kept it open.
        shadowOf(web).getWebViewClient().onPageStarted(web, AppConfig.INSTANCE.getPayUrls().get(0), null);
        assertTrue(payPage.isFinishing());

        page.findViewById(R.id.btnConfirm).performClick();
        // The order is still unpaid, so confirming produces the error toast instead of closing the
        // sheet.
        TestPanel.await(() -> app.getString(R.string.pay_status_error).equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.btnClose).performClick();
        // Closing the sheet cancels the order on the panel and finishes the order screen.
        TestPanel.await(() -> o.status == PanelServer.Order.CANCELLED && activity.isFinishing());
    }

    @Subscribe(tags = {@Tag("user_plan_purchased")})
    public void onPurchased(String event) {
        purchases++;
    }

    @Test
    public void paidOrderRefreshesTheUserAndPostsThePurchase() throws Exception {
        // Registers before the order is created, so a purchase event posted at any point is
        // counted.
        RxBus.get().register(this);
        OrderActivity activity = order(1);
        panel.orders.values().iterator().next().status = PanelServer.Order.PAID;
        // A new name on the server makes the user refresh that follows payment observable.
        panel.user.name = "Paid User";
        page.findViewById(R.id.btnConfirm).performClick();
        // Confirming a paid order must finish the screen, post exactly one purchase event, dismiss
        // the sheet and store the refreshed user.
        TestPanel.await(() -> activity.isFinishing() && purchases == 1 && !sheet().isShowing()
            && "Paid User".equals(PlanManager.getInstance().getUserName()));
        RxBus.get().unregister(this);
        assertEquals(app.getString(R.string.pay_status_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineSignedOutShowsContactsByConfigAndRowsOpenTheirActions() throws Exception {
        panel = TestPanel.start();
        // No signIn call here, so the mine tab shows its signed-out layout.
        open(R.id.actionAbout, MainMineFragment.class);
        assertFalse(shown(page, R.id.layoutTraffic) || shown(page, R.id.layoutInfo) || shown(page, R.id.layoutInvite));
        assertTrue(shown(page, R.id.btnEmail) && shown(page, R.id.btnTelegram) && shown(page, R.id.btnWebsite));
        assertOpens(LoginActivity.class, R.id.btnSign);
        assertOpens(ShareActivity.class, R.id.btnShare);
        assertEquals("mailto:support@example.com", tap(R.id.btnEmail).getDataString());
        // With activity checking on, a start that no installed app can handle fails, so the app
        // falls back to a dialog whose positive button copies the address to the clipboard.
        shadowOf(app).checkActivities(true); // no mail app: copy dialog
        tap(R.id.btnEmail);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(app).checkActivities(false);
        // No app handles the messaging intent yet, so the tap only produces an error toast; once
        // the package is installed, the intent targets it.
        tap(R.id.btnTelegram);
        assertEquals(app.getString(R.string.error_telegram_group), ShadowToast.getTextOfLatestToast());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(app.getPackageManager()).installPackage(telegram);
        assertEquals("org.telegram.messenger", tap(R.id.btnTelegram).getPackage());
        assertEquals("market://details?id=" + app.getPackageName(), tap(R.id.btnRate).getDataString());
        assertEquals(panel.url() + "/privacy", tap(R.id.btnPrivacy).getStringExtra("url"));
        assertEquals(panel.url(), tap(R.id.btnWebsite).getStringExtra("url"));
        AppConfig.urlConfig.setBaseUrl(panel.url()); // drops the config: no contacts
        // Pausing and resuming makes the fragment read the now-empty config again.
        main.pause().resume();
        assertFalse(shown(page, R.id.layoutContact));
    }

    @Test
    public void mineSignedInShowsTheUserChecksInResetsTrafficAndSignsOut() throws Exception {
        panel = TestPanel.start();
        TestPanel.signIn();
        open(R.id.actionAbout, MainMineFragment.class);
        // Waits for the user info to load; the line below joins the panel's default user values.
        TestPanel.await(() -> text(page, R.id.textVip).equals("Basic"));
        assertEquals("Demo User Email: " + PanelServer.EMAIL + " 100.00 GB 512.00 MB 25.00 GB / 100.00 GB 5.00",
            text(page, R.id.textName) + " " + text(page, R.id.textEmail) + " "
            + text(page, R.id.textTrafficTotal) + " " + text(page, R.id.textTrafficToday) + " "
            + text(page, R.id.textTrafficProgress) + " " + text(page, R.id.textMoney));
        assertTrue(text(page, R.id.textVipExpireDate).length() > 0);
        ProgressBar bar = page.findViewById(R.id.progressTraffic);
        // 25 GB used out of 100 GB gives 25 percent.
        assertEquals(25, bar.getProgress());
        Class<?>[] screens = {PayRechargeActivity.class, OrderListActivity.class, InviteActivity.class,
            UpdatePasswordActivity.class, TicketListActivity.class, TrafficLogsActivity.class};
        int[] rows = {R.id.btnExcharge, R.id.btnOrder, R.id.layoutInvite, R.id.layoutPassword, R.id.layoutTicket, R.id.layoutTrafficLog};
        // screens[i] pairs with rows[i], so both arrays must keep the same length and order.
        for (int i = 0; i < rows.length; i++) assertOpens(screens[i], rows[i]);
        WebView web = Robolectric.buildActivity(TicketListActivity.class).setup().get().findViewById(R.id.plus_content_view);
        assertEquals(panel.url() + "/#/ticket", shadowOf(web).getLastLoadedUrl());
        // The ticket page loads with the session cookie as a header, so the web page opens already
        // signed in.
        assertEquals(PlanManager.getInstance().getCookie(), shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));

        panel.user.used = 0; // the bar shows at least 3
        tap(R.id.btnCheckin);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // After check-in, the user reloads and the bar falls from 25 to 3.
        TestPanel.await(() -> "Checked in: +100 MB".equals(ShadowToast.getTextOfLatestToast()) && bar.getProgress() == 3);

        // the view is made anew; an event while it is gone waits for it, and one reset opens one sheet
        main.get().getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        ArrayList<Throwable> crashes = new ArrayList<>();
        // Captures errors that RxJava could not deliver while the view is gone; reset() restores
        // the default handler before the assertion.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxBus.get().post("user_info_updated", "");
        shadowOf(getMainLooper()).idle();
        RxJavaPlugins.reset();
        assertTrue(crashes.isEmpty());
        main.get().getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        shadowOf(getMainLooper()).idle();
        // Re-attaching builds a new view, so page must be re-read, or taps would hit the detached
        // one.
        page = shown.requireView();
        tap(R.id.btnTrafficReset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        TestPanel.await(() -> sheet() != null);
        // Exactly one sheet, so the event posted while the view was gone did not open a second
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PurchaseDialog).count());
        assertTrue(panel.orders.values().iterator().next().reset);

        // the word on the sign-out control shows, and a tap on it signs out
        ViewGroup info = page.findViewById(R.id.itemInfo);
        ArrayList<View> word = new ArrayList<>();
        info.findViewsWithText(word, app.getString(R.string.mine_sign_out), View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view in itemInfo carries the sign-out text.
        View signOut = word.get(0);
        assertTrue(signOut.isShown() && signOut.getWidth() > 0);
        // getLeft and getTop are relative to the direct parent, so this centre is in info's
        // coordinates only while the word sits directly inside info.
        float x = signOut.getLeft() + signOut.getWidth() / 2f, y = signOut.getTop() + signOut.getHeight() / 2f;
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down followed by an up at the same point forms a tap on the container, which then
        // routes it to the sign-out control.
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(PlanManager.getInstance().isSignedIn() || shown(page, R.id.layoutTraffic) || signOut.isShown());
    }
}
