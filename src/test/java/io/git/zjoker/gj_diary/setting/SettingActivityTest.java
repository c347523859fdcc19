/*
 * Exercises the settings screen end to end. Rows that open other screens, on/off switches and
 * popup choices are tapped, and each test checks two things: the stored preference, and the place
 * where the setting acts, such as the home drawer, the editor's character count, the calendars'
 * week start or the locale. Before each test the database singleton is closed and dropped, and
 * every EventBus subscriber left by earlier tests is unregistered. After each test the locale, the
 * quick-read and arrow keys and the editor's read-only flag are put back. The click, pick, idle
 * and startSettings helpers are static and package-private, so they can be called from elsewhere
 * in the package.
 */
package io.git.zjoker.gj_diary.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.about.AboutActivity;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.data.DataAboutActivity;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.pro.ProActivity;
import io.git.zjoker.gj_diary.template.TemplateLibActivity;
import io.git.zjoker.gj_diary.theme.ThemeListActivity;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.user.LoginActivity;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;
import io.git.zjoker.gj_diary.widget.wheelview.view.WheelView;
import unnamed.LanguageHelper;
import unnamed.PreferenceUtils;
import unnamed.QuickReadEvent;
import unnamed.ReadModeManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void freshDatabase() throws Exception {
        // Closes the open database before dropping the singleton, so the test does not keep the
        // previous test's connection.
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        forgetEarlierScreens();
    }

    /**
     * Captured when the test object is built, before the test body can switch languages.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * The JVM's locale (the language switch sets it) and the last quick-read state
     * (QuickReadEvent keeps it) outlive the test: both go back to what later tests expect.
     */
    @After
    public void putBackStaticState() {
        Locale.setDefault(locale);
        PreferenceUtils.remove("OpenQuickRead");
        PreferenceUtils.remove("ShowSwitchDiaryBtn");
        GridContentEditActivity.readOnlyMode = false;
        // Tells ReadModeManager's listeners about the reset flag, so they see read-only mode off
        // again.
        ReadModeManager.getInstance().notifyChanged();
    }

    /**
     * The screens that earlier tests in this JVM left open stay subscribed to the app's EventBus;
     * the settings' events (theme, week start, quick read) would rebuild them here.
     */
    @SuppressWarnings("unchecked")
    public static void forgetEarlierScreens() throws Exception {
        // Reads EventBus's private map from subscriber to event types by reflection; its keys are
        // all the registered subscribers.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first because unregister removes entries from this same map while
        // the loop runs.
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main thread run (ButterKnife takes the next tap after that). */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the row, then the popup item at position. */
    static void pick(View row, int position) {
        click(row);
        // The row's tap opens a popup whose content view is the list of choices.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Only rows on screen have child views, so a position past the last visible row is
        // scrolled to first and given 50 ms of looper time to lay out.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Child indexes count from the first visible row. For example, position 7 with row 2 first
        // on screen taps child 5.
        click(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    static SettingActivity startSettings() {
        // setup creates, starts, resumes and shows the screen before it is returned.
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void mainMenuOpensSettingsAndThemeAndEachRowOpensItsScreen() {
        App app = App.getInstance();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drops whatever MainActivity started while setting up, so the next read is the one the
        // menu started.
        shadowOf(app).clearNextStartedActivities();
        // Items 6 and 7 of the more menu are the ones the two asserts tie to the theme list and to
        // settings.
        pick(main.findViewById(R.id.moreV), 6);
        assertEquals(ThemeListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        pick(main.findViewById(R.id.moreV), 7);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // Settings is built from the intent the menu produced, so that intent is covered too.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // rows and screens are parallel arrays: tapping the row at index i must start the screen
        // at index i.
        int[] rows = {R.id.aboutV, R.id.alarm, R.id.dataV, R.id.theme, R.id.tip_lib, R.id.userRow, R.id.templateV, R.id.vipLayout};
        Class<?>[] screens = {AboutActivity.class, RemainderTimeListActivity.class, DataAboutActivity.class,
                ThemeListActivity.class, TipLibActivity.class, LoginActivity.class, TemplateLibActivity.class, ProActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The website row and the rating row start view intents, so only their data URIs are
        // compared.
        click(settings.findViewById(R.id.officialWebsiteV));
        assertEquals("https://diary.example/", shadowOf(app).getNextStartedActivity().getDataString());
        click(settings.findViewById(R.id.praiseAppV));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // Last year today is a pro feature: without VIP its unlock prompt shows instead.
        click(settings.findViewById(R.id.lastYearToday));
        // Null means the last-year-today row started no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachSwitchIsStoredAndReadWhereItActs() {
        Home.reset();
        SettingActivity settings = startSettings();
        String[] keys = {"IsShowLunar", "UseRandomTemplate", "CharCountIgnoreSpace", "TimeLineDefaultOpen", "ReadOnlyEnterGrid"};
        int[] rows = {R.id.showLunarCheckV, R.id.randomTemplate, R.id.charCountType, R.id.timeLineDefaultOpen, R.id.autoEditEnterGridV};
        // Each key's default as it is read back. One tap flips the switch, so afterwards the
        // stored value must be the opposite; for example, CharCountIgnoreSpace goes from true to
        // false.
        boolean[] defaults = {false, false, true, false, false};
        for (int i = 0; i < rows.length; i++) {
            click(settings.findViewById(rows[i]));
            // The key is the assertion message, so a failure names the switch.
            assertEquals(keys[i], !defaults[i], PreferenceUtils.get(keys[i], defaults[i]));
        }
        // Keep the screen on: the open screens' windows keep it on at once.
        click(settings.findViewById(R.id.screenOnCheckV));
        assertTrue(PreferenceUtils.get("IsKeepScreenOn", false));
        // The flag is read from this screen's own window, which shows that the setting applies
        // without reopening the screen.
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The switch-diary arrows: the home pager reads them from QuickReadEvent.
        click(settings.findViewById(R.id.showDiarySwitchBtnV));
        assertTrue(QuickReadEvent.latest().showArrows);
        click(settings.findViewById(R.id.useAnimEnterEditV));
        // The default is true, so one tap stores false, and the row's selected state follows it.
        assertFalse(PreferenceUtils.get("UseAnimEnterEdit", true));
        assertFalse(settings.findViewById(R.id.useAnimEnterEditV).isSelected());
        // Home opens with the time line out, and a grid's tap opens the editor without the
        // animation; the editor is read-only and counts the spaces (and its text's closing line
        // break); a second tap leaves them out again.
        Home.saveDiary(0, "a b c");
        // With spaces counted, "a b c" shows 6: five characters plus the closing line break. Once
        // the switch is tapped back, only a, b and c count, giving 3.
        MainActivity home = Home.start().get();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        Home.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        Home.click(Home.row(Home.gridPage(home).gridRv, 0));
        // The grid tap starts the editor for a result. The missing TransitionHolder extra shows
        // that the enter animation was skipped.
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertNull(edit.getParcelableExtra("TransitionHolder"));
        GridContentEditActivity editor = openEditor(edit);
        assertEquals(View.GONE, editor.findViewById(R.id.more).getVisibility());
        assertTrue(charCount(editor).endsWith(settings.getString(R.string.content_count, 6)));
        // The second tap restores the default of ignoring spaces; a new editor built from the same
        // intent then reads the new value.
        click(settings.findViewById(R.id.charCountType));
        assertTrue(charCount(openEditor(edit)).endsWith(settings.getString(R.string.content_count, 3)));
    }

    private static GridContentEditActivity openEditor(Intent intent) {
        GridContentEditActivity editor = Robolectric.buildActivity(GridContentEditActivity.class, intent).setup().get();
        // Advances the main looper clock by a second, so the editor's delayed posts run before it
        // is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return editor;
    }

    private static String charCount(GridContentEditActivity editor) {
        return ((TextView) editor.findViewById(R.id.char_count)).getText().toString();
    }

    @Test
    public void eachChoiceIsStoredAndReadWhereItActs() {
        SettingActivity settings = startSettings();
        // Open strategy: the second item hides the new-diary time boundary row.
        pick(settings.findViewById(R.id.enterShowV), 1);
        // The cast picks the numeric overload of assertEquals instead of the Object one.
        assertEquals(1, (int) PreferenceUtils.get("DiaryOpenStrategyLaunching", 0));
        assertEquals(View.GONE, settings.findViewById(R.id.newDiaryTimeBoundaryV).getVisibility());
        // Back to the first strategy, so the time-boundary row is visible again for the next step.
        pick(settings.findViewById(R.id.enterShowV), 0);
        // New diary time boundary: 05:30 picked on the wheels.
        click(settings.findViewById(R.id.newDiaryTimeBoundaryV));
        // The time picker is the newest dialog shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(2131296699)).setCurrentItem(5);
        ((WheelView) picker.findViewById(2131296817)).setCurrentItem(30);
        // The two wheels are moved to items 5 and 30 before show confirms. The result is checked
        // as the stored pair and as the row's zero-padded text.
        click(picker.findViewById(R.id.show));
        assertEquals(5, (int) DiaryDataManager.getNewDiaryTimeBoundary().first);
        assertEquals(30, (int) DiaryDataManager.getNewDiaryTimeBoundary().second);
        assertTrue(((TextView) settings.findViewById(R.id.newDiaryTimeBoundaryV)).getText().toString().endsWith("05:30"));
        // Week start: Sunday, as the calendars read it.
        pick(settings.findViewById(R.id.weekStartV), 1);
        // Position 1 of the week-start popup must come back through the calendar view as Sunday.
        assertEquals(Calendar.SUNDAY, TouchFixCalendarView.getWeekStart());
        // Quick read on.
        pick(settings.findViewById(R.id.openQuickReadV), 1);
        assertTrue(QuickReadEvent.latest().quickRead);
        // Dark mode forced on: the theme of every page turns dark.
        pick(settings.findViewById(R.id.isNightModel), 1);
        // Both the stored strategy and the theme that results from it are checked; the first alone
        // would pass even if no theme read it.
        assertEquals(Theme.DarkModelStrategy.ForceDark, Theme.DarkModelStrategy.buildFromSetting());
        assertTrue(Theme.getAllPageTheme().isDarkTheme());
        // Language Chinese: stored and applied to the resources.
        pick(settings.findViewById(R.id.languageV), 1);
        assertEquals("zh", PreferenceUtils.get("Language", ""));
        assertTrue(LanguageHelper.isChinese());
        // Read from this screen's configuration: the switch changes the running screen's
        // resources, not only the stored value.
        assertEquals("zh", settings.getResources().getConfiguration().locale.getLanguage());
        // The next screen shows its texts in Chinese.
        SettingActivity chinese = startSettings();
        // The row shows its label and current value on two lines.
        assertEquals("语言\n中文", ((TextView) chinese.findViewById(R.id.languageV)).getText().toString());
        // Rows whose label the layout gives read in Chinese too.
        assertEquals("屏幕常亮", ((TextView) chinese.findViewById(R.id.screenOnCheckV)).getText().toString());
    }

    @Test
    public void withRandomTemplateANewDiaryTakesTheTemplateAnotherBookUsesForItsType() {
        Home.reset();
        DiaryDataManager.init();
        // Another book whose day diaries take random tips (template -1).
        DiaryBook travel = new DiaryBook();
        travel.templateId = -1;
        AppDataDB.getDiaryDao().insertDiaryBook(travel);
        // The new screen is used only to flip the random-template switch.
        click(startSettings().findViewById(R.id.randomTemplate));
        boolean other = false;
        // The random pick can land on book 0's own template, so up to 40 new diaries are made, and
        // any one in random mode is enough.
        for (int i = 0; i < 40 && !other; i++) {
            other = DiaryDataManager.newDiary(0, true).grids.get(0).isRandomModel;
        }
        assertTrue(other);
    }

    @Test
    public void openingAtLaunchWithTheDiaryListShowsTheTimeLineAtTheNextStart() {
        Home.reset();
        // Position 1 of the launch strategy is stored, and the next start of Home must open with
        // the drawer out.
        pick(startSettings().findViewById(R.id.enterShowV), 1);
        DrawerLayout drawer = Home.start().get().findViewById(R.id.drawerLayout);
        Home.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void withoutAFingerprintReaderTheLockStaysOffAndTheTitleTurnsOnDebug() {
        // A lock time stored earlier is switched off: this device has no fingerprint reader.
        PreferenceUtils.putLong("AutoLockTime", 180000L);
        SettingActivity settings = startSettings();
        TextView lockRow = settings.findViewById(R.id.autoLockCheckV);
        // -1 is the value the screen stores for the lock being off.
        assertEquals(-1L, PreferenceUtils.getLong("AutoLockTime", 0L));
        assertFalse(lockRow.isEnabled());
        assertTrue(lockRow.getText().toString().contains(settings.getString(2131755592)));

        // performLongClick calls the listener directly, so no looper idle is needed before the
        // preference is read.
        settings.findViewById(R.id.title).performLongClick();
        assertTrue(PreferenceUtils.get("AppDebugModel", false));
    }
}
