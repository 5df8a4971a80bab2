/*
 * Robolectric tests for the reader's note and error-report screens, search behind its points
 * unlock, the favourite and study-record lists under the self screen, and three screens started
 * straight from intents. Each test starts the app and reaches the reader with openFirstItem or
 * search with unlockSearch. It then acts through click, searchFor and pullUp, which step the app a
 * fixed number of times after each gesture. The read menu is the bottom dialog fragment tagged
 * base_bottom_dialog; menuButton opens it by a double tap and returns the screen its button
 * starts.
 */
package com.fenrinor.android.gzls;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinor.android.gzls.AppHost.Found;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.KnowledgeError;
import com.fenrinor.android.gzls.bo.SearchKey;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Leaf;
import com.fenrinor.android.gzls.ui.DirectoryListActivity_;
import com.fenrinor.android.gzls.ui.FavoriteListActivity_;
import com.fenrinor.android.gzls.ui.HelpActivity_;
import com.fenrinor.android.gzls.ui.NoteListActivity_;
import com.fenrinor.android.gzls.ui.ReadKnowledgeActivity_;
import com.fenrinor.android.gzls.ui.ReportKnowledgeErrorActivity_;
import com.fenrinor.android.gzls.ui.SearchActivity_;
import com.fenrinor.android.gzls.ui.ShowAssetsImageActivity_;
import com.fenrinor.android.gzls.ui.StudyRecordListActivity_;
import com.fenrinor.android.gzls.ui.WriteNoteActivity_;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.bmob.v3.BmobQuery;

import static com.fenrinor.android.gzls.AppHost.adapterData;
import static com.fenrinor.android.gzls.AppHost.clickDialogButton;
import static com.fenrinor.android.gzls.AppHost.clickMenu;
import static com.fenrinor.android.gzls.AppHost.clickRow;
import static com.fenrinor.android.gzls.AppHost.dialogText;
import static com.fenrinor.android.gzls.AppHost.find;
import static com.fenrinor.android.gzls.AppHost.layout;
import static com.fenrinor.android.gzls.AppHost.row;
import static com.fenrinor.android.gzls.AppHost.rows;
import static com.fenrinor.android.gzls.AppHost.saveReward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notes, error reports, search (behind its unlock), favourites and study
 * records, each reached from the home screen; and the screens nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyToolsTest {

    /**
     * Runs before every test, so each one starts from the state AppHost.setUp prepares.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void noteWrittenInTheReaderIsShownAgainAndListedInMyNotes() {
        Activity home = AppHost.startApp();
        Activity reader = openFirstItem(home);
        // The title is read once the item has loaded and later compared with what lists and
        // reopened readers show, so no item name is fixed in the test.
        String title = title(reader);

        Activity note = menuButton(reader, R.id.note_itv, WriteNoteActivity_.class);
        EditText edit = note.findViewById(R.id.note_et);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Submitting switches the screen from the edit field to the read-only note view showing
        // the text.
        edit.setText("分封制与宗法制互为表里");
        click(note.findViewById(R.id.submit_btn));
        assertEquals(View.VISIBLE, note.findViewById(R.id.note_sv).getVisibility());
        assertEquals("分封制与宗法制互为表里", ((TextView) note.findViewById(R.id.note_tv)).getText().toString());

        // the note is there when the note screen is opened again from the reader
        note.finish();
        // The note screen is opened afresh from the same reader; it shows the saved note, and its
        // submit button now shows 编辑.
        Activity again = menuButton(reader, R.id.note_itv, WriteNoteActivity_.class);
        assertEquals("分封制与宗法制互为表里", ((TextView) again.findViewById(R.id.note_tv)).getText().toString());
        assertEquals("编辑", ((TextView) again.findViewById(R.id.submit_btn)).getText().toString());

        clickMenu(home, "我的信息");
        Activity self = open("com.fenrinor.android.gzls.ui.SelfActivity_");
        click(self.findViewById(R.id.note_ll));
        Activity notes = open(NoteListActivity_.class.getName());
        RecyclerView list = notes.findViewById(R.id.recycler_view);
        // rows waits for exactly one note row; its Directory name is the item's title, and a click
        // on it reopens that item in the reader.
        assertEquals(title, ((Directory) rows(list, 1).get(0)).getName());
        clickRow(list, 0);
        Activity opened = open(ReadKnowledgeActivity_.class.getName());
        assertEquals(title, title(opened));
    }

    @Test
    public void errorReportIsSavedToTheBackendAndAnEmptyOneIsRefused() {
        Activity home = AppHost.startApp();
        Activity reader = openFirstItem(home);
        Activity report = menuButton(reader, R.id.report_error_itv, ReportKnowledgeErrorActivity_.class);

        // An empty submit is refused with a dialog and leaves the backend without any
        // KnowledgeError row.
        click(report.findViewById(R.id.submit_btn));
        assertEquals("请输入您要提交的错误信息！", dialogText());
        assertTrue(find(new BmobQuery<KnowledgeError>(), new Found<KnowledgeError>() {}).isEmpty());

        ((EditText) report.findViewById(R.id.error_content_et)).setText("西周的年代有误");
        click(report.findViewById(R.id.submit_btn));
        assertEquals("提交成功", dialogText());
        List<KnowledgeError> saved = find(new BmobQuery<KnowledgeError>(), new Found<KnowledgeError>() {});
        assertEquals(1, saved.size());
        assertEquals("西周的年代有误", saved.get(0).getContent());
        // The report carries the item's id as a string: openFirstItem's item is directory 111, the
        // first page of its unit.
        assertEquals("111", saved.get(0).getId());
    }

    @Test
    public void searchIsRefusedUntilUnlockedWithPointsThenFindsHighlightedPagedResults() {
        // The 50-point reward claimed in unlockSearch is exactly what the search unlock costs,
        // leaving 0.
        saveReward(50, "纠错奖励");
        Activity home = AppHost.startApp();
        clickMenu(home, "搜索知识");
        assertEquals("搜索知识功能需要开通后才可继续使用！", dialogText());
        // startedActivity consumes the recorded starts, so after the refused click none of them is
        // the search screen.
        assertNull(startedActivity(SearchActivity_.class));

        Activity search = unlockSearch(home);
        // 19 items in all: these terms hit 16 of them, so a second page of one row follows
        searchFor(search, "制 战争 古代 学 汉 殖民");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // rows waits for 15 rows, the first page; the first title must carry at least one coloured
        // span from the highlighting.
        rows(list, 15);
        TextView firstTitle = row(list, 0).findViewById(R.id.title_tv);
        assertTrue(((Spanned) firstTitle.getText()).getSpans(0, firstTitle.length(), ForegroundColorSpan.class).length > 0);

        // Pulling up at the end of the list loads the second page, bringing the rows to 16.
        pullUp(search);
        rows(list, 16);

        // The name is taken from the adapter's data, not from the row view, and must match the
        // reader's title after the click.
        String name = ((Directory) adapterData(list).get(3)).getName();
        clickRow(list, 3);
        Activity reader = open(ReadKnowledgeActivity_.class.getName());
        assertEquals(name, title(reader));
    }

    @Test
    public void searchWithoutHitsSavesItsKeyAndAnEmptySearchIsRefused() {
        saveReward(50, "纠错奖励");
        Activity home = AppHost.startApp();
        Activity search = unlockSearch(home);

        // A search with the key field still empty is refused with a dialog.
        click(search.findViewById(R.id.search_itv));
        assertEquals("请输入搜索关键字", dialogText());

        searchFor(search, "量子力学");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // No rows come back, yet the key is saved to the backend as one SearchKey row.
        rows(list, 0);
        List<SearchKey> keys = find(new BmobQuery<SearchKey>(), new Found<SearchKey>() {});
        assertEquals(1, keys.size());
        assertEquals("量子力学", keys.get(0).getKey());
    }

    @Test
    public void favouritesAndStudyRecordsListTheirItemsAndOpenThem() {
        Activity home = AppHost.startApp();
        Activity reader = openFirstItem(home);
        String title = title(reader);
        // The favourite is set from the read menu before the self screen's lists are checked.
        showReadMenu(reader);
        click(menuView(reader).findViewById(R.id.fav_itv));

        clickMenu(home, "我的信息");
        Activity self = open("com.fenrinor.android.gzls.ui.SelfActivity_");
        click(self.findViewById(R.id.favorite_ll));
        Activity favourites = open(FavoriteListActivity_.class.getName());
        RecyclerView favList = favourites.findViewById(R.id.recycler_view);
        assertEquals(title, ((Directory) rows(favList, 1).get(0)).getName());
        clickRow(favList, 0);
        Activity opened = open(ReadKnowledgeActivity_.class.getName());
        assertEquals(title, title(opened));

        // The self screen, still open, leads on to the study records; the item read above is the
        // single studied row.
        click(self.findViewById(R.id.studied_ll));
        Activity studied = open(StudyRecordListActivity_.class.getName());
        RecyclerView studiedList = studied.findViewById(R.id.recycler_view);
        assertEquals(title, ((Directory) rows(studiedList, 1).get(0)).getName());
        clickRow(studiedList, 0);
        assertNotNull(open(ReadKnowledgeActivity_.class.getName()));

        // The not-studied list holds 18 rows, the 19 items less the one read; its first row opens
        // in a reader showing its own title.
        click(self.findViewById(R.id.not_study_ll));
        Activity notStudied = open(StudyRecordListActivity_.class.getName());
        RecyclerView notStudiedList = notStudied.findViewById(R.id.recycler_view);
        String other = ((Directory) rows(notStudiedList, 18).get(0)).getName();
        clickRow(notStudiedList, 0);
        Activity otherReader = open(ReadKnowledgeActivity_.class.getName());
        assertEquals(other, title(otherReader));
    }

    @Test
    public void screensThatNothingStartsOpenWhenStarted() {
        AppHost.startApp();
        // The directory list is given a Leaf for unit 11 and must show that unit's four items.
        Intent directory = new Intent(RuntimeEnvironment.getApplication(), DirectoryListActivity_.class);
        directory.putExtra("section", new Leaf(11, "第一单元 古代中国的政治制度"));
        Activity list = AppHost.show(directory);
        rows((RecyclerView) list.findViewById(R.id.recycler_view), 4);

        AppHost.show(new Intent(RuntimeEnvironment.getApplication(), HelpActivity_.class));

        Intent image = new Intent(RuntimeEnvironment.getApplication(), ShowAssetsImageActivity_.class);
        image.putExtra("image", "file:///android_asset/byFileServer/resources/file/images/gz_lishi/sansheng_liubu.png");
        Activity shown = AppHost.show(image);
        assertNotNull(((ImageView) shown.findViewById(R.id.image)).getDrawable());
    }

    // ---- the user's part ----

    /** 阅读知识, then the first category, its first unit and that unit's first item. */
    private static Activity openFirstItem(Activity home) {
        // Rows 0, 1 and 2 are clicked in order: expanding the first category makes row 1 its first
        // unit, and expanding that unit makes row 2 its first item.
        clickMenu(home, "阅读知识");
        Activity chapters = open("com.fenrinor.android.gzls.ui.ChapterActivity_");
        RecyclerView tree = chapters.findViewById(R.id.chapterRv);
        clickRow(tree, 0);
        clickRow(tree, 1);
        clickRow(tree, 2);
        return open(ReadKnowledgeActivity_.class.getName());
    }

    /** Runs until the app starts the named screen, shows it and lets it load. */
    private static Activity open(String activityClass) {
        Activity activity = AppHost.runUntil(activityClass);
        // Five steps after the start give the new screen time to load before callers read it.
        for (int i = 0; i < 5; i++) {
            AppHost.step();
        }
        return activity;
    }

    /** Points from a back-office reward, claimed at home; spent on the search unlock. */
    private static Activity unlockSearch(Activity home) {
        // claimRewards moves the saved 50-point reward onto the device, which the assertion checks
        // before any spending.
        AppHost.claimRewards();
        assertEquals(50f, AdManager.getInstance(home).getPoints(), 0.001f);
        clickMenu(home, "搜索知识");
        clickDialogButton("免费开通");
        Activity usePoints = open("com.fenrinor.android.gzls.ui.UsePointsActivity_");
        click(usePoints.findViewById(R.id.func_search_ll));
        clickDialogButton("确定");
        assertEquals(0f, AdManager.getInstance(home).getPoints(), 0.001f);
        clickMenu(home, "搜索知识");
        return open(SearchActivity_.class.getName());
    }

    private static void searchFor(Activity search, String key) {
        // The list is laid out first, so rows added by the search can be bound to views.
        layout((RecyclerView) search.findViewById(R.id.recycler_view));
        EditText keyEdit = search.findViewById(R.id.key_et);
        // the user taps the field (Robolectric keeps the activity's current focus apart)
        assertTrue(keyEdit.requestFocus());
        // setCurrentFocus makes the activity report the field as focused, which requestFocus alone
        // does not do here.
        shadowOf(search).setCurrentFocus(keyEdit);
        keyEdit.setText(key);
        click(search.findViewById(R.id.search_itv));
        // Six steps let the search finish and the list show its first page.
        for (int i = 0; i < 6; i++) {
            AppHost.step();
        }
    }

    /** A drag up on the list's refresh layout, as a user pulls for the next page. */
    private static void pullUp(Activity activity) {
        View layout = activity.findViewById(R.id.refresh_layout);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // After layout the list is scrolled far past its end; canScrollVertically(1) being false
        // confirms the bottom, where a pull up loads more.
        layout(list);
        list.scrollBy(0, 100000);
        assertFalse(list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // The drag runs from y 600 to 100 in ten moves of 50 pixels, 10 ms apart, and lifts at 120
        // ms.
        float x = 100, y = 600;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 500, 0));
        for (int i = 0; i < 6; i++) {
            AppHost.step();
        }
    }

    /** A double tap on the page opens the read menu. */
    private static void showReadMenu(Activity reader) {
        View web = reader.findViewById(R.id.web);
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps, 150 ms apart at one point, form the double tap; the two steps let the
        // menu dialog show.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
        AppHost.step();
        AppHost.step();
    }

    private static View menuView(Activity reader) {
        // The menu is found by its tag; a null fragment means the double tap did not open it.
        DialogFragment menu = (DialogFragment) ((FragmentActivity) reader).getSupportFragmentManager()
                .findFragmentByTag("base_bottom_dialog");
        assertNotNull("read menu", menu);
        return menu.getView();
    }

    /** Opens the read menu, clicks one of its buttons and shows the screen it starts. */
    private static Activity menuButton(Activity reader, int id, Class<? extends Activity> expected) {
        showReadMenu(reader);
        click(menuView(reader).findViewById(id));
        Activity next = open(expected.getName());
        assertNotNull(expected.getSimpleName(), next);
        return next;
    }

    private static void click(View view) {
        // performClick returns false when no click listener ran, so the assertion catches a view
        // that does nothing.
        assertTrue(view.performClick());
        AppHost.step();
        AppHost.step();
    }

    /** The reader's title once its item has loaded. */
    private static String title(Activity reader) {
        TextView title = reader.findViewById(R.id.title_tv);
        // Up to 50 steps, stopping once the title is non-empty; an item that never loads yields an
        // empty string.
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
            AppHost.step();
        }
        return title.getText().toString();
    }

    private static Intent startedActivity(Class<? extends Activity> cls) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so the loop consumes the recorded
        // starts up to and including a match, or all of them when none matches.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
