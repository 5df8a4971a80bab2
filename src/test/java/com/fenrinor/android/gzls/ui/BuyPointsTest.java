/*
 * Walks the purchase path through the UI: home menu, then SelfActivity, then the 充值 dialog button,
 * then BuyPointsActivity. There it checks the three offers and the amount shown, picks the
 * 300-point one and confirms. nextStartedActivity catches the PayView intent without launching it.
 * The test then opens the order record screen and expects the new order, unpaid. After 20 more
 * steps, both the local balance and the backend total must be unchanged.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrinor.android.gzls.AppHost;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.dto.PayOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying points from the home screen creates the order on the order-server stand-in and
 * hands it to the pay SDK, whose pay screen (PayView) the app asks to start; nothing is paid, so
 * no points are credited.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPointsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void buyingPointsCreatesTheOrderAndStartsThePayScreenWithoutCreditingPoints() {
        Activity home = AppHost.startApp();
        // The balance and the backend sum are captured before buying, so the final asserts compare
        // against them.
        float balance = AdManager.getInstance(home).getPoints();
        int bmobSum = totalPoints(home);

        AppHost.clickMenu(home, "我的信息");
        Activity self = AppHost.runUntil("com.fenrinor.android.gzls.ui.SelfActivity_");
        self.findViewById(R.id.fetch_points_ll).performClick();
        AppHost.clickDialogButton("充值");
        Activity buy = AppHost.runUntil("com.fenrinor.android.gzls.ui.BuyPointsActivity_");
        assertNotNull(buy);

        // Each label is the points, a newline, then the price with one decimal, at 10 points per
        // yuan: 60 gives 6.0, 300 gives 30.0, 600 gives 60.0.
        assertEquals("60米币\n6.0元", ((RadioButton) buy.findViewById(R.id.points1_rb)).getText().toString());
        assertEquals("300米币\n30.0元", ((RadioButton) buy.findViewById(R.id.points2_rb)).getText().toString());
        assertEquals("600米币\n60.0元", ((RadioButton) buy.findViewById(R.id.points3_rb)).getText().toString());
        ((RadioButton) buy.findViewById(R.id.points2_rb)).performClick();
        // Picking the second option updates the amount line to that option's price.
        assertEquals("需要支付 30.0 元", ((TextView) buy.findViewById(R.id.money_tv)).getText().toString());

        buy.findViewById(R.id.ok_btn).performClick();
        Intent pay = nextStartedActivity("com.fenrinor.pay.PayView");
        assertNotNull("the pay screen is not started", pay);

        // the order is listed among the user's recharge orders, unpaid
        self.findViewById(R.id.pay_orders_ll).performClick();
        Activity orders = AppHost.runUntil("com.fenrinor.android.gzls.ui.PayOrderRecordActivity_");
        // Reads the first row of the list and expects it to match the 300-point choice just made.
        PayOrder order = (PayOrder) AppHost.rows((RecyclerView) orders.findViewById(R.id.recycler_view), 1).get(0);
        assertEquals("充值 300 米币", order.getGoodsName());
        assertEquals(300f, order.getPoints(), 0f);
        assertEquals("-1", order.getResultCode()); // unpaid

        // Extra steps give any pending crediting a chance to run before the balances are compared.
        for (int i = 0; i < 20; i++) {
            AppHost.step();
        }
        assertEquals(balance, AdManager.getInstance(home).getPoints(), 0f);
        assertEquals(bmobSum, totalPoints(home));
    }

    /** Runs the app until it asks to start the named activity; returns that intent without showing it. */
    private static Intent nextStartedActivity(String activityClass) {
        // Each step drains every queued start request. Requests for other activities are dropped
        // from the queue, not kept.
        for (int i = 0; i < 100; i++) {
            AppHost.step();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped rather than dereferenced.
                if (intent.getComponent() != null && activityClass.equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
        }
        return null;
    }

    private static int totalPoints(Activity activity) {
        final AtomicReference<List<Integer>> total = new AtomicReference<>();
        CloudRepository.getTotalPoints(activity, new CloudRepository.CallbackAdapter<Integer>() {
            @Override
            public void onLoaded(List<Integer> list) {
                // Copies the callback's list so the value read later stays fixed.
                total.set(new ArrayList<>(list));
            }
        });
        for (int i = 0; i < 100 && total.get() == null; i++) {
            AppHost.step();
        }
        assertNotNull(total.get());
        return total.get().get(0);
    }
}
