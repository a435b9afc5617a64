package com.ralvovio.demo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.ralvovio.demo.PlanManager;
import com.ralvovio.demo.R;
import com.ralvovio.demo.TestPanel;
import com.ralvovio.demo.widget.plus.PlusDefaultRecyclerView;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.bean.PayCycle;
import com.ralvovio.presentation.bean.Plan;
import com.ralvovio.presentation.remote.AppConfig;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the store tab, the order screen and the purchase sheet on the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderTest {
    private PanelServer panel;

    /** The next screen of that class the app started (sign-in requests of the stand-in's restart are skipped). */
    private static Intent started(Class<?> screen) {
        TestPanel.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (i != null && !i.getComponent().getClassName().equals(screen.getName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 300, 700, 700};
        for (int i = 0; i < 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
    }

    @Test
    public void storeListsRefreshesRetriesReloadsOnSignInAndOpensTheOrder() throws Exception {
        panel = TestPanel.start();
        TestPanel.signIn();
        panel.stop(); // the first load fails
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        MainNewActivity main = controller.get();
        MainStorePageFragment store = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainStorePageFragment) store = (MainStorePageFragment) f;
        }
        PlusDefaultRecyclerView list = store.requireView().findViewById(R.id.recycler);
        TestPanel.await(() -> list.getErrorView().getVisibility() == View.VISIBLE);

        panel = TestPanel.start();
        list.getErrorView().findViewById(R.id.btnRefresh).performClick();
        TestPanel.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, list.getErrorView().getVisibility());

        panel.plans.add(new PanelServer.Plan(4, "Max", "<p>1 TB</p>", 9000, 3000));
        pull(list);
        TestPanel.await(() -> list.getAdapter().getItemCount() == 4);

        panel.plans.remove(0);
        TestPanel.signIn();
        TestPanel.await(() -> list.getAdapter().getItemCount() == 3);

        RecyclerView recycler = list.getRecycler();
        layout(recycler);
        View item = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pro", ((TextView) item.findViewById(R.id.textName)).getText().toString());
        assertEquals("￥60.00 / month", ((TextView) item.findViewById(R.id.textPrice)).getText().toString());
        item.findViewById(R.id.btnPurchase).performClick();
        Intent order = started(OrderActivity.class);
        assertEquals(2, order.getIntExtra("id", 0));
        assertEquals("Pro", ((Plan) order.getSerializableExtra("data")).getName());
        controller.pause().stop().destroy();
    }

    private ActivityController<OrderActivity> order(int planId, String price) throws Exception {
        panel = TestPanel.start();
        TestPanel.signIn();
        Plan plan = new Plan(planId, "Pro", "", new PayCycle("month_price", "month", price), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
            .putExtra("data", plan).putExtra("id", planId);
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        TestPanel.await(() -> sheet() != null && text(R.id.textAmount).length() > 0);
        return controller;
    }

    private static PurchaseDialog sheet() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PurchaseDialog) return (PurchaseDialog) d;
        return null;
    }

    private static String text(int id) {
        return ((TextView) sheet().findViewById(id)).getText().toString();
    }

    private static boolean shown(int id) {
        return sheet().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void sheetShowsTheOrderPaysOnItsPageReportsUnpaidAndCancelsOnClose() throws Exception {
        OrderActivity activity = order(2, "60.00").get();
        PanelServer.Order o = panel.orders.values().iterator().next();
        assertEquals("Pro x month", text(R.id.textName));
        assertEquals("￥55.00", text(R.id.textAmount)); // 60.00 less the balance of 5.00
        assertTrue(shown(R.id.text4) && shown(R.id.textBalance) && !shown(R.id.text3) && !shown(R.id.text32));
        assertEquals("-￥5.00", text(R.id.textBalance));
        o.discount = 1000;
        o.surplus = 200;
        o.balance = 0;
        sheet().setOrderNo(o.tradeNo);
        TestPanel.await(() -> shown(R.id.text3));
        assertTrue(shown(R.id.textPromo) && shown(R.id.text32) && !shown(R.id.text4) && !shown(R.id.textBalance));
        assertEquals("-￥10.00", text(R.id.textPromo));
        assertEquals("-￥2.00", text(R.id.textSurplus));

        RecyclerView payTypes = sheet().findViewById(R.id.recycler);
        TestPanel.await(() -> payTypes.getAdapter().getItemCount() == 2);
        layout(payTypes);
        assertEquals("Alipay", ((TextView) payTypes.getChildAt(0).findViewById(R.id.btn)).getText().toString());
        payTypes.getChildAt(0).performClick();
        Intent pay = started(ParentPlusWebPayActivity.class);
        assertEquals(panel.url() + "/pay/" + o.tradeNo, pay.getStringExtra("url"));
        ParentPlusWebPayActivity page = Robolectric.buildActivity(ParentPlusWebPayActivity.class, pay).setup().get();
        WebView web = page.findViewById(R.id.plus_content_view);
        shadowOf(web).getWebViewClient().onPageStarted(web, pay.getStringExtra("url"), null);
        assertTrue(!page.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, AppConfig.INSTANCE.getPayUrls().get(0), null);
        assertTrue(page.isFinishing());

        sheet().findViewById(R.id.btnConfirm).performClick();
        TestPanel.await(() -> activity.getString(R.string.pay_status_error).equals(ShadowToast.getTextOfLatestToast()));

        sheet().findViewById(R.id.btnClose).performClick();
        TestPanel.await(() -> o.status == PanelServer.Order.CANCELLED && activity.isFinishing());
    }

    public static class Purchases {
        final List<String> seen = new ArrayList<>();

        @Subscribe(tags = {@Tag("user_plan_purchased")})
        public void onPurchased(String event) {
            seen.add(event);
        }
    }

    @Test
    public void paidOrderRefreshesTheUserAndPostsThePurchase() throws Exception {
        Purchases purchases = new Purchases();
        RxBus.get().register(purchases);
        OrderActivity activity = order(1, "30.00").get();
        PanelServer.Order o = panel.orders.values().iterator().next();
        o.status = PanelServer.Order.PAID;
        panel.user.name = "Paid User";
        sheet().findViewById(R.id.btnConfirm).performClick();
        TestPanel.await(() -> activity.isFinishing() && purchases.seen.size() == 1
            && "Paid User".equals(PlanManager.getInstance().getUserName()));
        RxBus.get().unregister(purchases);
        assertTrue(!sheet().isShowing() && o.status == PanelServer.Order.PAID);
        assertEquals(activity.getString(R.string.pay_status_success), ShadowToast.getTextOfLatestToast());
    }
}
