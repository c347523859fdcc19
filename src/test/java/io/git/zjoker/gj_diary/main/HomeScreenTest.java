/*
 * Robolectric tests that drive the diary home screen, MainActivity, through its views: paging
 * between diaries with the arrows, the today button and swipes; the overflow menu; the speed dial;
 * editing a grid; and picking mood and weather. Each test starts from Home.reset() and launches
 * the screen with Home.start(). Results are checked in two places: the texts of the shown grid
 * page, gathered by shownPage, and the stored diaries read through AppDataDB and DiaryDataManager.
 * MainActivity.filterOn is static and outlives any activity, so filterOff clears it after every
 * test.
 */
package io.git.zjoker.gj_diary.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.BackUpActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.diary_book.dialog.DiaryBookEditDialog;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.main.dialog.MoodPickDialog;
import io.git.zjoker.gj_diary.main.dialog.WeatherPickDialog;
import io.git.zjoker.gj_diary.setting.SettingActivity;
import io.git.zjoker.gj_diary.share.SharePreviewActivity;
import io.git.zjoker.gj_diary.statistics.StatisticsActivity;
import io.git.zjoker.gj_diary.template.TemplateEditActivity;
import io.git.zjoker.gj_diary.theme.ThemeListActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void setUp() {
        // Every test starts from what Home.reset() sets up, not from what an earlier test in the
        // same process left behind.
        Home.reset();
    }

    @After
    public void filterOff() {
        // The speed-dial test turns this static flag on. Without this reset, later tests would
        // start with the filter already applied.
        MainActivity.filterOn = false;
    }

    /**
     * Joins the texts of the current grid page into one string that callers search with contains.
     * The day-of-month check wraps the number in line breaks so that, for example, day 3 is not
     * matched inside 13 or 23.
     */
    private static String shownPage(MainActivity home) {
        return Home.texts(Home.gridPage(home).getView());
    }

    /**
     * Sends a horizontal drag through the view at half its height. It is a DOWN at fromX, ten
     * MOVEs 10 ms apart that each cover a tenth of the distance, then an UP at 110 ms. For
     * example, a width of 1000 with a drag from 200 to 900 moves 70 px per step.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // On step i the x is fromX + (toX - fromX) * i / 10, so step 10 lands exactly on toX,
            // where the UP is sent.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        // Gives the pager time to settle on its new page before callers read getCurrentItem.
        Home.idle(1000);
    }

    @Test
    public void arrowsTodayButtonAndSwipeMoveBetweenDiaries() {
        // This preference makes the previous and next diary arrows available on the screen.
        PreferenceUtils.put("ShowSwitchDiaryBtn", true);
        Home.saveDiary(2, "rainy walk");
        MainActivity home = Home.start().get();
        // There are two pages: the one saved diary and today's. Today's comes last, at index 1,
        // which is where the screen opens.
        assertEquals(2, home.viewPager.getAdapter().getItemCount());
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(shownPage(home).contains("\n" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "\n"));
        // On today's page the today button is hidden and the next arrow is disabled, because no
        // later page exists.
        assertEquals(View.GONE, home.todayV.getVisibility());
        assertFalse(home.nextDiaryV.isEnabled());

        // The previous arrow moves to page 0, the saved diary. The today button shows because the
        // shown page is no longer today's.
        Home.click(home.preDiaryV);
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(shownPage(home).contains("rainy walk"));
        assertEquals(View.VISIBLE, home.todayV.getVisibility());

        Home.click(home.todayV);
        assertEquals(1, home.viewPager.getCurrentItem());

        // Drags are set as fractions of the pager width. A rightward drag of 70% goes back one
        // page and a leftward one goes forward. Starting at 0.2 instead of the edge lets the pager
        // take the drag rather than the start drawer, which the next line checks.
        int width = home.viewPager.getWidth();
        swipe(home.horScrollNotifyFrameLayout, width * 0.2f, width * 0.9f);
        assertEquals(0, home.viewPager.getCurrentItem());
        assertFalse(home.drawerLayout.isDrawerOpen(android.view.Gravity.START));
        swipe(home.horScrollNotifyFrameLayout, width * 0.9f, width * 0.2f);
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    /**
     * Opens the overflow popup and scrolls its ListView so the wanted row exists as a child. It
     * then clicks the child at position minus the first visible position, because a ListView
     * indexes its children from the first visible row. For example, position 7 with row 3 first
     * visible is child 4.
     */
    private static void chooseMenuItem(MainActivity home, int position) {
        Home.click(home.moreV);
        ListView list = Home.popupList();
        list.setSelection(position);
        // Lets the list lay out after setSelection, so getChildAt reflects the new scroll
        // position.
        Home.idle(100);
        Home.click(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    @Test
    public void mainMenuItemsOpenTheirScreensOrDoTheirAction() {
        PreferenceUtils.put("ShowSwitchDiaryBtn", true);
        Diary yesterday = Home.saveDiary(1, "to be cleared");
        MainActivity home = Home.start().get();
        ShadowActivity shadow = shadowOf(home);
        // Maps each menu position to the screen it starts. A null marks an item that acts in place
        // (1 clear, 3 diary book, 4 last year today), and those are checked after the loop.
        Class<?>[] screens = {BackUpActivity.class, null, TemplateEditActivity.class, null, null,
                StatisticsActivity.class, ThemeListActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                chooseMenuItem(home, i);
                // getNextStartedActivity consumes the recorded intent, so each menu choice is
                // matched against its own start only.
                Intent started = shadow.getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
        }
        // Clear: today's empty diary asks nothing; yesterday's is blanked after the confirmation
        chooseMenuItem(home, 1);
        // Today's diary is empty, so clearing it raises no confirmation dialog.
        assertNull(Home.dialog());
        // Moves to the saved diary's page so the second clear acts on that diary.
        Home.click(home.preDiaryV);
        chooseMenuItem(home, 1);
        Home.confirm();
        // After the confirmation, the stored first grid of that diary is the empty string.
        assertEquals("", AppDataDB.getDiaryDao().getGrids(yesterday.id).get(0).content);
        assertFalse(shownPage(home).contains("to be cleared"));
        // current diary book: its editor, which keeps a book without any template open and says so
        chooseMenuItem(home, 3);
        android.app.Dialog editor = Home.dialog();
        assertTrue(editor instanceof DiaryBookEditDialog && editor.isShowing());
        // Clears the day template. After the two confirmations, saving is refused with a toast
        // because no template is left, and the editor stays open.
        Home.click(editor.findViewById(R.id.iv_template_day_clean));
        Home.confirm();
        Home.confirm();
        assertEquals(App.getResString(R.string.diary_book_edit_dialog_error_all_template_is_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        Home.click(editor.findViewById(R.id.hide));
        // last year today is a pro feature: without VIP the unlock prompt shows, no screen opens
        chooseMenuItem(home, 4);
        // No activity is started for item 4. Only the toast names the VIP requirement.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(App.getResString(R.string.pro_tip, App.getResString(R.string.vip)), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the speed dial's children for the FabWithLabelView whose action item has this id;
     * the tests use 0 for types, 1 for share and 2 for filter. Returns null when no child carries
     * the id.
     */
    private static FabWithLabelView speedDialItem(MainActivity home, int id) {
        for (int i = 0; i < home.editBtn.getChildCount(); i++) {
            View child = home.editBtn.getChildAt(i);
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem().getId() == id) {
                return (FabWithLabelView) child;
            }
        }
        return null;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains name, ignoring
     * case. The parent of the first match is returned as the clickable chip, or null if nothing
     * matched.
     */
    private static View chip(FabWithLabelView item, String name) {
        ArrayList<View> found = new ArrayList<>();
        item.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    @Test
    public void speedDialSwitchesTypesAddsATypeSharesAndFilters() {
        MainActivity home = Home.start().get();
        // Waits 300 ms so the speed dial has laid out its items before they are looked up.
        home.editBtn.open();
        Home.idle(300);
        FabWithLabelView types = speedDialItem(home, 0);
        // A fresh start has only type 0, so its chip shows and the chip for type 1 does not.
        assertNotNull(chip(types, io.git.zjoker.gj_diary.tip.TipLibActivity.typeName(0)));
        assertNull(chip(types, io.git.zjoker.gj_diary.tip.TipLibActivity.typeName(1)));
        // the add chip opens the book editor: a random week template adds the week type
        Home.click(types.getChildAt(0));
        assertTrue(String.valueOf(Home.dialog()), Home.dialog() instanceof DiaryBookEditDialog);
        Home.click(Home.dialog().findViewById(R.id.iv_template_week_random));
        Home.confirm();
        // The speed dial is reopened before each of its actions here.
        home.editBtn.open();
        Home.idle(300);
        Home.click(chip(speedDialItem(home, 0), io.git.zjoker.gj_diary.tip.TipLibActivity.typeName(1)));
        // The type 1 chip swaps the grid page to a diary of type 1, read back from the page's
        // "Diary" argument.
        assertEquals(1, ((Diary) Home.gridPage(home).getArguments().getParcelable("Diary")).type);

        home.editBtn.open();
        Home.idle(300);
        Home.click(speedDialItem(home, 1).getFab());
        assertEquals(SharePreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.editBtn.open();
        Home.idle(300);
        Home.click(speedDialItem(home, 2).getFab());
        assertTrue(MainActivity.filterOn);
        // the filter turns the shown diary to its read page
        boolean readPage = false;
        for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            readPage |= page instanceof DiaryFragment && page.isResumed() && ((DiaryFragment) page).viewPager.getCurrentItem() == 1;
        }
        assertTrue(readPage);
    }

    @Test
    public void gridClickOpensTheEditorAndTheEditShowsOnReturn() {
        // (without the shared-element animation, which the test host does not play)
        PreferenceUtils.put("UseAnimEnterEdit", false);
        // an already saved diary: the edit must replace its cached entry
        Home.saveDiary(0, "draft about the museum");
        MainActivity home = Home.start().get();
        MainDiaryGridFragment page = Home.gridPage(home);
        // Clicking grid row 2 starts GridContentEditActivity for a result, and the intent carries
        // that index as "Index".
        Home.click(Home.row(page.gridRv, 2));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GridContentEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("Index", -1));
        // what the editor hands back: a copy of the diary, as the system passes it
        Parcel parcel = Parcel.obtain();
        ((Diary) started.intent.getParcelableExtra("Diary")).writeToParcel(parcel, 0);
        // Rewinds the parcel. Without this, createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        // The round trip yields a separate Diary object, so the screen has to adopt the returned
        // diary instead of finding its own instance already changed.
        Diary edited = Diary.CREATOR.createFromParcel(parcel);
        edited.grids.get(2).content = "learned to juggle";
        // Delivers RESULT_OK with the edited diary under "Diary", then idles so the page can
        // redraw.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("Diary", edited));
        Home.idle(500);
        assertTrue(shownPage(home).contains("learned to juggle"));
        assertEquals("learned to juggle", DiaryDataManager.getTodayDiary(0, false).grids.get(2).content);
    }

    private static RecyclerView pickerList() {
        // The picker dialog holds its list as the first child of R.id.container.
        return (RecyclerView) ((ViewGroup) Home.dialog().findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void moodAndWeatherArePickedAndKeptAfterARestart() {
        ActivityController<MainActivity> controller = Home.start();
        MainDiaryGridFragment page = Home.gridPage(controller.get());
        Home.click(page.moodV);
        assertTrue(Home.dialog() instanceof MoodPickDialog);
        // Rows are zero-based but the stored values are one-based in these asserts: mood row 2
        // becomes mood 3, and weather row 4 becomes weather 5.
        Home.click(Home.row(pickerList(), 2));
        // Picking a row closes the dialog.
        assertFalse(Home.dialog().isShowing());
        // the diary is saved now: its page is made anew
        page = Home.gridPage(controller.get());
        Home.click(page.weatherV);
        assertTrue(Home.dialog() instanceof WeatherPickDialog);
        Home.click(Home.row(pickerList(), 4));

        // Destroys the activity and starts a new one after Home.reset(), so the values checked
        // below have to come from storage.
        controller.pause().stop().destroy();
        Home.reset();
        page = Home.gridPage(Home.start().get());
        Diary today = DiaryDataManager.getTodayDiary(0, false);
        assertEquals(3, today.mood);
        assertEquals(5, today.weather);
        // Robolectric's drawable shadow records the resource it was created from, so the icons are
        // compared by resource id.
        assertEquals(ViewUtils.getMoodIcon(3), shadowOf(page.moodV.getDrawable()).getCreatedFromResId());
        assertEquals(ViewUtils.getWeatherIcon(5), shadowOf(page.weatherV.getDrawable()).getCreatedFromResId());
    }
}
