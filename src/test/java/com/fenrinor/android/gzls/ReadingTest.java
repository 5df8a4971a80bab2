/*
 * Robolectric tests that drive the app as a user would, from the home menu through the chapter
 * tree into the reader, and check what each step starts, stores and shows. Every test begins from
 * AppHost.setUp and AppHost.startApp. The static helpers at the end turn gestures into MotionEvent
 * sequences and poll with AppHost.step until a list, an adapter or a loaded page appears. openItem
 * only finds its row after openChapters has expanded the category and then its unit. Two tests
 * first save and claim a 50-point reward, which the unlock screen then spends down to 0.
 */
package com.fenrinor.android.gzls;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.ReaderImageActivity;
import com.fenrinor.android.gzls.ui.view.AdvancedWebView;
import com.fenrinor.android.gzls.util.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

import static com.fenrinor.android.gzls.AppHost.claimRewards;
import static com.fenrinor.android.gzls.AppHost.clickDialogButton;
import static com.fenrinor.android.gzls.AppHost.clickMenu;
import static com.fenrinor.android.gzls.AppHost.dialogText;
import static com.fenrinor.android.gzls.AppHost.saveReward;
import static com.fenrinor.android.gzls.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading by chapter, the reader, and continue study from home.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Package prefix joined to screen class names ending in an underscore; intents and runUntil
     * are matched against the result as plain strings.
     */
    private static final String PKG = "com.fenrinor.android.gzls.ui.";

    /**
     * Runs before every test, so each one starts from the state AppHost.setUp prepares.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void chapterTreeExpandsAndOpensAnItemWithItsUnitAsPages() {
        Activity home = AppHost.startApp();
        clickMenu(home, "阅读知识");
        Activity chapters = AppHost.runUntil(PKG + "ChapterActivity_");
        RecyclerView tree = chapters.findViewById(R.id.chapterRv);
        // The adapter can be set after the screen is returned, so the row count is read only once
        // it exists: three rows before anything is expanded.
        waitForAdapter(tree);
        assertEquals(3, tree.getAdapter().getItemCount());

        clickRow(tree, "必修一 政治史");
        // Expanding the category adds its two children (3 to 5), and expanding the unit adds its
        // four items (5 to 9), the same four that become the reader's pages below.
        assertEquals(5, tree.getAdapter().getItemCount());
        clickRow(tree, "第一单元 古代中国的政治制度");
        assertEquals(9, tree.getAdapter().getItemCount());
        View item = row(tree, "从汉至元政治制度的演变");
        assertEquals("未读", ((TextView) item.findViewById(R.id.time_tv)).getText().toString());
        assertNotEquals(View.VISIBLE, item.findViewById(R.id.favorite_itv).getVisibility());

        // The click only records the start in the shadow application, so the intent is taken from
        // there rather than from a shown screen.
        item.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PKG + "ReadKnowledgeActivity_", intent.getComponent().getClassName());
        // The whole unit travels as a serializable list of four pages, first id 111 and last id
        // 114, and selectedIdx 2 marks the clicked item as the third of them.
        ArrayList<?> pages = (ArrayList<?>) intent.getSerializableExtra("directories");
        assertEquals(4, pages.size());
        assertEquals(111, ((Directory) pages.get(0)).getId());
        assertEquals(114, ((Directory) pages.get(3)).getId());
        assertEquals(2, intent.getIntExtra("selectedIdx", -1));
        assertTrue(intent.getBooleanExtra("readInOrder", false));

        // reading the item marks it read in the tree
        loaded(AppHost.show(intent));
        // The row is looked up again after a step, so the time label is read as it stands once the
        // reader has shown the item.
        AppHost.step();
        assertEquals("刚刚", ((TextView) row(tree, "从汉至元政治制度的演变").findViewById(R.id.time_tv)).getText().toString());
        // the unit (directory 11) has no page of its own to load
        assertNull(KnowledgeDatabase.loadKnowledgeDetail(chapters, 11));
    }

    @Test
    public void readerShowsThePageAndItsMenuChangesModeFontColoursAndFavourite() throws Exception {
        Activity home = AppHost.startApp();
        Activity chapters = openChapters(home);
        Activity reader = openItem(chapters, "从汉至元政治制度的演变");
        AdvancedWebView web = reader.findViewById(R.id.web);
        ShadowWebView page = shadowOf(web);
        // The reader hands the page to the WebView as HTML with the asset folder as its base URL,
        // so day.css, read.js and the image path resolve against the app's assets.
        ShadowWebView.LoadDataWithBaseURL loaded = page.getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.contains("href='day.css'"));
        assertTrue(loaded.data.contains("<script src='read.js'></script>"));
        assertTrue(loaded.data.contains("<img src=\"file:///android_asset/byFileServer/resources/file/images/gz_lishi/sansheng_liubu.png\"/>"));

        // when the page is loaded the app hooks the images to its bridge; a tap on the image calls it
        page.getWebViewClient().onPageFinished(web, loaded.baseUrl);
        // onPageFinished is called by hand because the shadow WebView loads nothing; the app
        // answers by evaluating script that wires the page's images to openImage.
        assertTrue(page.getLastEvaluatedJavascript().contains("window.imagelistener.openImage(this.src)"));
        // The bridge is fetched by its JavaScript name and called through reflection, the way the
        // page script would call it when an image is tapped.
        Object bridge = page.getJavascriptInterface("imagelistener");
        bridge.getClass().getMethod("openImage", String.class)
                .invoke(bridge, "file:///android_asset/byFileServer/resources/file/images/gz_lishi/sansheng_liubu.png");
        // showNext shows the screen the bridge started; the image screen must have decoded the
        // asset into a drawable.
        Activity image = AppHost.showNext();
        assertTrue(image instanceof ReaderImageActivity);
        assertNotNull(((ImageView) image.findViewById(R.id.image)).getDrawable());

        // The double tap opens the bottom menu; night mode is stored as read mode 2, and each mode
        // button sends its own javascript: call to the page.
        View menu = doubleTapForMenu(reader, web);
        menu.findViewById(R.id.night_rb).performClick();
        assertEquals(2, PreferenceStore.getReadMode(reader));
        assertEquals("javascript:night()", page.getLastEvaluatedJavascript());
        menu.findViewById(R.id.eye_rb).performClick();
        assertEquals("javascript:eye()", page.getLastEvaluatedJavascript());
        menu.findViewById(R.id.day_rb).performClick();
        assertEquals("javascript:day()", page.getLastEvaluatedJavascript());

        // the buttons step the scale by 50 and go no lower than 200
        menu.findViewById(R.id.font_large_itv).performClick();
        menu.findViewById(R.id.font_large_itv).performClick();
        assertEquals(200, PreferenceStore.getScale(reader));
        menu.findViewById(R.id.font_small_itv).performClick();
        assertEquals(200, PreferenceStore.getScale(reader));
        // the slider runs over the same scale: its far end is 700
        View slider = menu.findViewById(R.id.font_size_isb);
        // touch sends a down and an up at one point, so the slider jumps straight to its right
        // edge without a drag.
        touch(slider, slider.getWidth(), slider.getHeight() / 2);
        assertEquals(700, PreferenceStore.getScale(reader));

        // the favourite is stored and marked in the chapter tree below
        menu.findViewById(R.id.fav_itv).performClick();
        // waitFor polls until the database lists one favourite; the step after it lets the chapter
        // tree, still alive beneath the reader, show the mark on the row.
        waitFor(() -> KnowledgeDatabase.listFavorites(reader).size() == 1);
        AppHost.step();
        assertEquals(View.VISIBLE, row(tree(chapters), "从汉至元政治制度的演变").findViewById(R.id.favorite_itv).getVisibility());
        // A second press on the same button removes the favourite again, back to zero.
        menu.findViewById(R.id.fav_itv).performClick();
        waitFor(() -> KnowledgeDatabase.listFavorites(reader).size() == 0);

        // long press on custom 1 opens the colour picker; a picked window colour is stored and applied
        menu.findViewById(R.id.custom1_rb).performLongClick();
        AppHost.step();
        // The long press also selects custom 1, read mode 4, before the picker is shown.
        assertEquals(4, PreferenceStore.getReadMode(reader));
        // The picker is found by the id of its colour view, since the read menu is a bottom dialog
        // too and both can be added at once.
        View picker = bottomDialogView(reader, R.id.color_picker);
        picker.findViewById(R.id.win_bg_rb).performClick();
        ColorPickerView colors = picker.findViewById(R.id.color_picker);
        // A tap a quarter of the way across picks some colour; the test reads the picked value
        // back instead of fixing it, then expects it stored as property 9, 1 and sent to the page
        // as a bg() call with its hex form.
        touch(colors, colors.getWidth() / 4, colors.getHeight() / 2);
        String hex = ColorUtils.toHexColor(colors.getColor());
        assertEquals(colors.getColor(), PreferenceStore.getPropertyColor(reader, 9, 1));
        assertEquals("javascript:bg('" + hex + "')", page.getLastEvaluatedJavascript());

        // back closes the reader; the item opened again is shown in the custom colours
        doubleTapForMenu(reader, web).findViewById(R.id.back_itv).performClick();
        // The back button finishes the reader; the chapter screen underneath is used to open the
        // same item again.
        assertTrue(reader.isFinishing());
        Activity again = openItem(chapters, "从汉至元政治制度的演变");
        // The reopened page carries the picked colour in its HTML as a background-color rule, so
        // the custom colours outlive the reader instance that set them.
        assertTrue(shadowOf((AdvancedWebView) again.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data
                .contains("background-color: #" + hex));

        // home goes back to the home menu
        doubleTapForMenu(again, again.findViewById(R.id.web)).findViewById(R.id.home_itv).performClick();
        // The mask keeps only FLAG_ACTIVITY_CLEAR_TOP, so the check holds whatever other flags the
        // intent carries.
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(PKG + "MainActivity_", intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void pageTurnIsRefusedUntilThePageReadUnlockIsBoughtWithPoints() {
        // The 50-point reward is saved here and claimed at home; buying the page-turn unlock
        // spends all of it, which the poll further down waits for.
        saveReward(50, "阅读奖励");
        Activity home = AppHost.startApp();
        claimRewards();
        Activity reader = openItem(openChapters(home), "从汉至元政治制度的演变");

        // pull(reader, true) drags downward, toward the previous item; before the unlock it only
        // raises the dialog.
        pull(reader, true);
        assertEquals("滚动翻页功能需要开通后才可继续使用！", dialogText());
        clickDialogButton("免费开通");
        Activity usePoints = AppHost.runUntil(PKG + "UsePointsActivity_");
        assertNotNull(usePoints);
        // Opening the unlock screen leaves the reader running, so the same reader can be pulled
        // again afterwards.
        assertFalse(reader.isFinishing());

        usePoints.findViewById(R.id.func_page_read_ll).performClick();
        clickDialogButton("确定");
        waitFor(() -> AdManager.getInstance(usePoints).getPoints() == 0f);

        // Once unlocked, pulling down opens a new reader on the previous item and finishes the old
        // one; pulling up from there opens the next item, the one first read.
        pull(reader, true);
        Activity previous = loaded(AppHost.runUntil(PKG + "ReadKnowledgeActivity_"));
        assertTrue(reader.isFinishing());
        assertEquals("秦朝中央集权制度的形成", ((TextView) previous.findViewById(R.id.title_tv)).getText().toString());
        pull(previous, false);
        Activity next = loaded(AppHost.runUntil(PKG + "ReadKnowledgeActivity_"));
        assertEquals("从汉至元政治制度的演变", ((TextView) next.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void continueStudyReopensTheLastItemReadOnceUnlocked() {
        saveReward(50, "阅读奖励");
        Activity home = AppHost.startApp();
        claimRewards();
        Activity reader = openItem(openChapters(home), "从汉至元政治制度的演变");
        // Leaving through the home button makes this the last item read, the one continue study
        // later reopens.
        doubleTapForMenu(reader, reader.findViewById(R.id.web)).findViewById(R.id.home_itv).performClick();
        home = AppHost.runUntil(PKG + "MainActivity_");

        clickMenu(home, "继续学习");
        assertEquals("继续学习功能需要开通后才可继续使用！", dialogText());
        clickDialogButton("免费开通");
        Activity usePoints = AppHost.runUntil(PKG + "UsePointsActivity_");
        usePoints.findViewById(R.id.func_contiue_study_ll).performClick();
        clickDialogButton("确定");
        final Activity home2 = home;
        // home2 exists because the lambda needs an effectively final variable; the poll waits
        // until the device info reports the unlock.
        waitFor(() -> PreferenceStore.loadDeviceInfo(home2).canContinueStudy());

        clickMenu(home, "继续学习");
        // Continue study passes through the chapter screen and then the reader: the tree shows its
        // unit expanded (9 rows) and the reader gets the whole unit of four pages.
        Activity chapters = AppHost.runUntil(PKG + "ChapterActivity_");
        Activity again = loaded(AppHost.runUntil(PKG + "ReadKnowledgeActivity_"));
        assertEquals(4, ((ArrayList<?>) again.getIntent().getSerializableExtra("directories")).size());
        assertEquals("从汉至元政治制度的演变", ((TextView) again.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(9, tree(chapters).getAdapter().getItemCount());
    }

    // ---- host help: what the user's finger does ----

    static Activity openChapters(Activity home) {
        // Expands the first category and then its first unit, in that order, so the unit's items
        // are rows by the time openItem looks for one.
        clickMenu(home, "阅读知识");
        Activity chapters = AppHost.runUntil(PKG + "ChapterActivity_");
        clickRow(tree(chapters), "必修一 政治史");
        clickRow(tree(chapters), "第一单元 古代中国的政治制度");
        return chapters;
    }

    static Activity openItem(Activity chapters, String title) {
        clickRow(tree(chapters), title);
        // loaded waits for the page HTML, so callers can inspect the WebView at once.
        return loaded(AppHost.runUntil(PKG + "ReadKnowledgeActivity_"));
    }

    /** Waits until the reader has put its page into the WebView. */
    static Activity loaded(Activity reader) {
        // A null here means runUntil never saw the reader start, caught before the wait begins.
        assertNotNull(reader);
        waitFor(() -> shadowOf((AdvancedWebView) reader.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        return reader;
    }

    static RecyclerView tree(Activity chapters) {
        RecyclerView rv = chapters.findViewById(R.id.chapterRv);
        // Waits for the adapter, which the chapter screen may set after it is shown.
        waitForAdapter(rv);
        return rv;
    }

    /** Pulls the page down (previous) or up (next) past the refresh header or footer. */
    static void pull(Activity reader, boolean down) {
        // Events go to the refresh layout rather than the WebView, so the layout sees the drag as
        // a pull.
        View layout = reader.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Down runs y from 100 to 1100, up runs it from 1100 to 100, and x stays at 100.
        float from = down ? 100 : 1100;
        float to = down ? 1100 : 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Ten moves 10 ms apart split the 1000-pixel drag evenly: move i sits at from + (to -
        // from) * i / 10, so on a pull down the third move is at y 400.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        // The up comes at 120 ms, after the last move at 100 ms, and the step lets the layout act
        // on the release.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
        AppHost.step();
    }

    static View doubleTapForMenu(Activity reader, View web) {
        long t = SystemClock.uptimeMillis();
        // Two taps of 50 ms each, the second starting 150 ms after the first at the same point,
        // are close enough to count as a double tap.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
        AppHost.step();
        // The menu is told apart from the colour picker dialog by its back button id.
        return bottomDialogView(reader, R.id.back_itv);
    }

    /** The view of the shown bottom dialog that holds the given id. */
    static View bottomDialogView(Activity activity, int id) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // Searches from the last fragment backwards, so the newest matching dialog wins; a dialog
        // counts only if it is added and its view holds the id.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof BaseBottomDialog && f.isAdded() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView();
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no bottom dialog");
        return null;
    }

    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One down and one up at the same point, 50 ms apart, make a tap at (x, y) in the view's
        // own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void waitForAdapter(RecyclerView rv) {
        // Up to 50 steps, stopping as soon as an adapter is set; the assertion fails if none
        // arrived.
        for (int i = 0; i < 50 && rv.getAdapter() == null; i++) {
            AppHost.step();
        }
        assertNotNull(rv.getAdapter());
    }

    /** The list's row showing the title (waiting a little for the list to get it). */
    static View row(View list, String title) {
        RecyclerView rv = (RecyclerView) list;
        for (int attempt = 0; attempt < 50; attempt++) {
            // Each attempt measures and lays the list out at 1080 by 8000 pixels, tall enough for
            // the rows these tests reach to be bound as child views.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 8000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.title_tv);
                // contentEquals compares against the CharSequence as shown, which may be spanned
                // text rather than a String.
                if (t != null && title.contentEquals(t.getText())) {
                    return rv.getChildAt(i);
                }
            }
            // A step between attempts lets pending changes reach the list; after 50 misses the
            // test fails naming the title.
            AppHost.step();
        }
        fail("no row " + title);
        return null;
    }

    static void clickRow(View list, String title) {
        // The step after the click lets the expansion or the started screen take effect before the
        // caller checks it.
        row(list, title).performClick();
        AppHost.step();
    }
}
