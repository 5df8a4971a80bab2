package com.fenrinor.android.gzls;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrinor.android.gzls.AppHost.Found;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.bo.RewardReceiveRecord;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.BmobQuery;

import static com.fenrinor.android.gzls.AppHost.claimRewards;
import static com.fenrinor.android.gzls.AppHost.clickDialogButton;
import static com.fenrinor.android.gzls.AppHost.clickMenu;
import static com.fenrinor.android.gzls.AppHost.dialogText;
import static com.fenrinor.android.gzls.AppHost.find;
import static com.fenrinor.android.gzls.AppHost.rows;
import static com.fenrinor.android.gzls.AppHost.saveReward;
import static com.fenrinor.android.gzls.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "我的信息", use points, points records / rules, and pending
 * rewards, each reached from the home screen as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private static final String PKG = "com.fenrinor.android.gzls.ui.";

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void selfShowsMyInfoAndSignsInOnceADay() {
        Activity home = AppHost.startApp();
        Activity self = openMenu(home, "我的信息", "SelfActivity_");
        final TextView sign = self.findViewById(R.id.sign_btn);
        waitFor(() -> sign.isEnabled());
        assertEquals("签到", sign.getText().toString());
        assertTrue("签到 is off the screen", sign.getRight() <= ((View) sign.getParent()).getWidth());
        assertEquals("用户_" + DeviceIdUtil.getUserId(app), text(self, R.id.user_tv));
        assertEquals(View.INVISIBLE, self.findViewById(R.id.vip_itv).getVisibility());
        assertEquals("0.0", text(self, R.id.points_tv));
        assertEquals("0", text(self, R.id.readed_tv));
        assertEquals("" + KnowledgeDatabase.countKnowledge(app), text(self, R.id.not_read_tv));

        sign.performClick();
        waitFor(() -> "1.0".equals(text(self, R.id.points_tv)));
        List<PointsRecord> signs = records("1");
        assertEquals(1, signs.size());
        assertEquals(1f, signs.get(0).getPoints(), 0f);
        assertFalse(sign.isEnabled());

        // the same day again: the screen refuses a second sign-in
        Activity again = openMenu(home, "我的信息", "SelfActivity_");
        TextView sign2 = again.findViewById(R.id.sign_btn);
        waitFor(() -> "已签到".equals(sign2.getText().toString()));
        assertFalse(sign2.isEnabled());
        assertEquals(1, records("1").size());
    }

    @Test
    public void pointsFromARewardExchangeForVipWhichOpensSearch() {
        saveReward(100, "测试奖励");
        Activity home = AppHost.startApp();
        claimRewards();
        assertEquals(100f, AdManager.getInstance(app).getPoints(), 0f);

        Activity self = openMenu(home, "我的信息", "SelfActivity_");
        self.findViewById(R.id.use_points_ll).performClick();
        Activity use = AppHost.runUntil(PKG + "UsePointsActivity_");
        assertEquals("100.0", text(use, R.id.points_tv));
        use.findViewById(R.id.vip_rl).performClick();
        clickDialogButton("确定");
        waitFor(() -> use.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertTrue(PreferenceStore.loadDeviceInfo(app).isVip());
        assertEquals(0f, AdManager.getInstance(app).getPoints(), 0f);
        assertEquals(-100f, records("4").get(0).getPoints(), 0f);
        assertEquals(View.GONE, use.findViewById(R.id.func_search_ll).getVisibility());

        // search is open to a VIP without its own unlock
        assertNotNull(openMenu(home, "搜索知识", "SearchActivity_"));
        assertFalse(PreferenceStore.loadDeviceInfo(app).canSearch());
    }

    @Test
    public void tooFewPointsSendsTheUserToBuyingPoints() {
        Activity home = AppHost.startApp();
        clickMenu(home, "搜索知识");
        clickDialogButton("免费开通");
        Activity use = AppHost.runUntil(PKG + "UsePointsActivity_");
        use.findViewById(R.id.func_search_ll).performClick();
        assertTrue(dialogText().contains("不足"));
        clickDialogButton("确定");
        clickDialogButton("充值");
        assertNotNull(AppHost.runUntil(PKG + "BuyPointsActivity_"));
        assertFalse(PreferenceStore.loadDeviceInfo(app).canSearch());
        assertTrue(records("7").isEmpty());
        assertEquals(0f, AdManager.getInstance(app).getPoints(), 0f);
    }

    @Test
    public void pointsRecordsAndRulesShow() {
        Activity home = AppHost.startApp();
        Activity self = openMenu(home, "我的信息", "SelfActivity_");
        TextView sign = self.findViewById(R.id.sign_btn);
        waitFor(() -> sign.isEnabled());
        sign.performClick();
        waitFor(() -> records("1").size() == 1);

        self.findViewById(R.id.points_record_ll).performClick();
        Activity recordList = AppHost.runUntil(PKG + "PointsRecordActivity_");
        RecyclerView rv = recordList.findViewById(R.id.recycler_view);
        assertEquals("1", ((PointsRecord) rows(rv, 1).get(0)).getType());

        self.findViewById(R.id.points_rule_ll).performClick();
        Activity rules = AppHost.runUntil(PKG + "PointsRuleActivity_");
        WebView web = rules.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日签到可获得米币"));
    }

    @Test
    public void rechargeRecordsStopLoadingWhenTheOrderServerRefuses() {
        Activity home = AppHost.startApp();
        Activity self = openMenu(home, "我的信息", "SelfActivity_");
        PrefsUtil.put(app, "db_password", "not-the-server's"); // the server answers code -1
        self.findViewById(R.id.pay_orders_ll).performClick();
        Activity orders = AppHost.runUntil(PKG + "PayOrderRecordActivity_");
        View list = orders.findViewById(R.id.recycler_view);
        waitFor(() -> "处理出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getTranslationY() == 0f); // the refresh header is gone
    }

    @Test
    public void aPendingRewardIsClaimedOnceAndNotOfferedAgain() {
        saveReward(10, "新用户奖励");
        saveReward(-3, "处罚");
        Activity home = AppHost.startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.reward_rfl).getVisibility());
        float before = AdManager.getInstance(app).getPoints();
        claimRewards();
        // the reward (10) credited once, the penalty (-3) applied silently at start
        assertEquals(before + 10f, AdManager.getInstance(app).getPoints(), 0f);
        assertEquals(View.GONE, home.findViewById(R.id.reward_rfl).getVisibility());
        assertEquals(2, receipts().size());
        assertEquals(1, records("5").size());
        assertEquals(-3f, records("6").get(0).getPoints(), 0f);

        ShadowDialog.reset();
        Activity second = AppHost.startApp();
        for (int i = 0; i < 10; i++) {
            AppHost.step();
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, second.findViewById(R.id.reward_rfl).getVisibility());
        assertEquals(7f, AdManager.getInstance(app).getPoints(), 0f);
        assertEquals(2, receipts().size());
    }

    // ---- host help ----

    /** Clicks the home menu item with the given title and shows the activity it opens. */
    private Activity openMenu(Activity home, String title, String activity) {
        clickMenu(home, title);
        return AppHost.runUntil(PKG + activity);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<PointsRecord> records(String type) {
        BmobQuery<PointsRecord> q = new BmobQuery<>();
        q.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(app));
        q.addWhereEqualTo("type", type);
        return find(q, new Found<PointsRecord>() { });
    }

    private List<RewardReceiveRecord> receipts() {
        BmobQuery<RewardReceiveRecord> q = new BmobQuery<>();
        q.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(app));
        return find(q, new Found<RewardReceiveRecord>() { });
    }
}
