package com.fenrinor.android.gzls;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrinor.android.gzls.AppHost.Found;
import com.fenrinor.android.gzls.bo.Suggestion;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.AboutActivity_;
import com.fenrinor.android.gzls.ui.MainActivity_;
import com.fenrinor.android.gzls.util.AppUtils;
import com.fenrinor.android.gzls.util.NotificationPrefs;
import com.sunfusheng.marqueeview.MarqueeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.bmob.v3.BmobQuery;

import static com.fenrinor.android.gzls.AppHost.clickMenu;
import static com.fenrinor.android.gzls.AppHost.clickRow;
import static com.fenrinor.android.gzls.AppHost.dialogText;
import static com.fenrinor.android.gzls.AppHost.find;
import static com.fenrinor.android.gzls.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Announcements, feedback, about and the night-mode switch, each
 * reached from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void marqueeAndBellOpenTheAnnouncementsWhichMarkWhatWasRead() {
        Activity home = AppHost.startApp();
        final MarqueeView marquee = home.findViewById(R.id.notification_mv);
        waitFor(() -> marquee.getChildCount() == 2);
        assertEquals("欢迎使用", ((TextView) marquee.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.dot_itv).getVisibility());

        marquee.getChildAt(0).performClick();
        Activity list = AppHost.runUntil("com.fenrinor.android.gzls.ui.NotificationListActivity_");
        assertNotNull(list);
        final RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        clickRow(rv, 1);
        Activity page = AppHost.runUntil("com.fenrinor.android.gzls.ui.ReadNotificationActivity_");
        assertNotNull(page);
        WebView web = page.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日签到即可获得米币"));
        assertTrue(NotificationPrefs.isNotified(home, "notice0002"));
        assertFalse(NotificationPrefs.isNotified(home, "notice0001"));

        home.findViewById(R.id.notification_itv).performClick();
        assertNotNull(AppHost.runUntil("com.fenrinor.android.gzls.ui.NotificationListActivity_"));
    }

    @Test
    public void feedbackIsSavedWithItsContactsAndAnEmptyOneIsRefused() {
        Activity home = AppHost.startApp();
        clickMenu(home, "意见反馈");
        Activity feedback = AppHost.runUntil("com.fenrinor.android.gzls.ui.SuggestionActivity_");
        assertNotNull(feedback);

        feedback.findViewById(R.id.submit_btn).performClick();
        AppHost.step();
        assertEquals("请输入意见建议", dialogText());
        assertEquals(0, suggestions().size());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) feedback.findViewById(R.id.content_et)).setText("希望增加错题本");
        ((EditText) feedback.findViewById(R.id.qq_et)).setText("12345");
        ((EditText) feedback.findViewById(R.id.phone_et)).setText("13800000000");
        feedback.findViewById(R.id.submit_btn).performClick();
        AppHost.step();
        assertEquals("提交反馈成功", dialogText());
        List<Suggestion> saved = suggestions();
        assertEquals(1, saved.size());
        assertEquals("希望增加错题本", saved.get(0).getContent());
        assertEquals("12345", saved.get(0).getQq());
        assertEquals("13800000000", saved.get(0).getPhone());
    }

    @Test
    public void aboutShowsTheVersionAndSevenTapsOnTheLogoShowTheKnowledgeCount() throws Exception {
        Activity home = AppHost.startApp();
        clickMenu(home, "关于我们");
        Activity about = AppHost.runUntil("com.fenrinor.android.gzls.ui.AboutActivity_");
        assertTrue(about instanceof AboutActivity_);
        assertEquals("For Android " + AppUtils.getVersionName(about),
                ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        Dialog before = ShadowDialog.getLatestDialog();
        View logo = about.findViewById(R.id.logo);
        for (int i = 0; i < 6; i++) {
            logo.performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog() == before);
        logo.performClick();
        int count = KnowledgeDatabase.countKnowledge(about);
        assertTrue(count > 0);
        assertEquals("" + count, dialogText());
    }

    @Test
    public void theNightSwitchChangesTheThemeAndIsKeptForTheNextStart() {
        Activity home = AppHost.startApp();
        home.findViewById(R.id.mode_rfl).performClick();
        assertTrue(PreferenceStore.isNightMode(home));
        assertTrue(home.isFinishing());
        Activity night = AppHost.runUntil("com.fenrinor.android.gzls.ui.MainActivity_");
        assertTrue(isNight(night));
        // the white bars keep dark titles and unchecked circles that show
        final MarqueeView marquee = night.findViewById(R.id.notification_mv);
        waitFor(() -> marquee.getChildCount() == 2);
        assertTrue(dark(((TextView) marquee.getChildAt(0)).getCurrentTextColor()));
        clickMenu(night, "我的信息");
        AppHost.runUntil("com.fenrinor.android.gzls.ui.SelfActivity_").findViewById(R.id.fetch_points_ll).performClick();
        AppHost.clickDialogButton("充值");
        View unchecked = AppHost.runUntil("com.fenrinor.android.gzls.ui.BuyPointsActivity_").findViewById(R.id.points2_rb);
        TypedArray control = unchecked.getContext().obtainStyledAttributes(new int[] {R.attr.colorControlNormal});
        assertTrue(dark(control.getColor(0, Color.WHITE)));

        // a new start of the process: the default night mode is gone until the application starts
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        RuntimeEnvironment.getApplication().onCreate();
        Activity again = AppHost.startApp();
        assertTrue(isNight(again));

        again.findViewById(R.id.mode_rfl).performClick();
        assertFalse(PreferenceStore.isNightMode(again));
        assertFalse(isNight(AppHost.runUntil("com.fenrinor.android.gzls.ui.MainActivity_")));
    }

    // ---- host help ----

    static boolean isNight(Activity activity) {
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    static boolean dark(int color) {
        return Color.luminance(color) < 0.5f;
    }

    static List<Suggestion> suggestions() {
        return find(new BmobQuery<Suggestion>(), new Found<Suggestion>() { });
    }
}
