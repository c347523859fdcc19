/*
 * Before each test, writes five diaries through StatData: day diaries from one year, three years
 * and one month ago, one from the day before a year ago, and a month diary. VIP is turned off
 * after each test. Without VIP the settings row must refuse; with it, the row must open a list of
 * three diaries whose headers mark last month and last year. The settings screen's switches and
 * book choice are checked in the preferences and must narrow the list, and the home screen's card
 * must show the count and open the list.
 */
package io.git.zjoker.gj_diary.last_year_today;

import static io.git.zjoker.gj_diary.statistics.StatData.click;
import static io.git.zjoker.gj_diary.statistics.StatData.diary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.PowerGroupListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.SplashActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.setting.SettingActivity;
import io.git.zjoker.gj_diary.statistics.StatData;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import unnamed.PreferenceUtils;

/**
 * Last year today on diaries of this day one and three years ago and a month ago, a day diary of
 * another day and a month diary: the Settings row's gate, the list under date headers and the
 * switches of its settings screen, and the home screen's card.
 */
@RunWith(RobolectricTestRunner.class)
public class LastYearTodayTest {
    /**
     * The three diaries the full list must show; the day-before diary and the month diary must
     * stay out of it.
     */
    private Diary yearAgo, threeYearsAgo, monthAgo;

    /**
     * Takes the current time, moves it back by the amount in the given field and sets that hour of
     * day, keeping minutes and seconds; for example, YEAR, 1, 9 gives this date last year at about
     * 9.
     */
    private static long ago(int field, int amount, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    @Before
    public void writeDiaries() {
        StatData.reset();
        yearAgo = diary(0, ago(Calendar.YEAR, 1, 9), "", "Mood", "a year ago");
        threeYearsAgo = diary(0, ago(Calendar.YEAR, 3, 9), "", "Mood", "three years ago");
        monthAgo = diary(0, ago(Calendar.MONTH, 1, 9), "", "Mood", "a month ago");
        // 86,400,000 ms is one day, so this diary is a year and a day old and must not be listed.
        diary(0, ago(Calendar.YEAR, 1, 9) - 86_400_000L, "", "Mood", "the day before");
        // Written with 2 as its first argument and the text of a month diary; the list's count of
        // three leaves it out.
        diary(2, StatData.time(1, 1, 0), "", "Plan", "month diary");
    }

    /**
     * VIP is turned off after each test, so the next one starts without it.
     */
    @After
    public void dropVip() {
        StatData.setVip(false);
    }

    /**
     * Reads the private groupListener field of the list's first item decoration by reflection and
     * asks it for the group name at each adapter position, giving one header text per row.
     */
    private static List<String> headers(RecyclerView list) throws Exception {
        Field field = list.getItemDecorationAt(0).getClass().getDeclaredField("groupListener");
        field.setAccessible(true);
        PowerGroupListener groups = (PowerGroupListener) field.get(list.getItemDecorationAt(0));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(groups.getGroupName(i));
        }
        return names;
    }

    /**
     * The day text the headers use for a diary's time, taken from the statistics list's formatter
     * with type 0.
     */
    private static String day(Diary diary) {
        return StatisticsDiaryListActivity.formatTimeByType(0, diary.createTime);
    }

    @Test
    public void settingsRowOpensTheListUnderDateHeadersOnlyWithVip() throws Exception {
        SettingActivity settings = StatData.open(SettingActivity.class, new Intent(App.instance, SettingActivity.class));
        click(settings.findViewById(R.id.lastYearToday));
        // Without VIP, a tap starts no screen and shows a toast that contains the VIP text.
        assertNull(StatData.nextStarted());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(settings.getString(R.string.vip)));

        StatData.setVip(true);
        click(settings.findViewById(R.id.lastYearToday));
        LastYearTodayActivity screen = StatData.open(LastYearTodayActivity.class, StatData.nextStarted());
        RecyclerView list = screen.findViewById(R.id.rv);
        // Three rows: last month, last year and three years ago.
        assertEquals(3, list.getAdapter().getItemCount());
        // Headers run newest first. Last month's and last year's headers carry a label with the
        // date in full-width parentheses, while the older year shows the date alone.
        assertEquals(List.of(
                screen.getString(R.string.last_month) + "（" + day(monthAgo) + "）",
                screen.getString(R.string.last_year) + "（" + day(yearAgo) + "）",
                day(threeYearsAgo)), headers(list));
    }

    @Test
    public void settingSwitchesPersistAndNarrowTheList() throws Exception {
        StatData.setVip(true);
        LastYearTodayActivity screen = StatData.open(LastYearTodayActivity.class, new Intent(App.instance, LastYearTodayActivity.class));
        click(screen.findViewById(R.id.iv_setting));
        LastYearTodaySetting setting = StatData.open(LastYearTodaySetting.class, StatData.nextStarted());
        View prompt = setting.findViewById(R.id.prompt_last_year_today);
        View lastMonth = setting.findViewById(R.id.show_last_month_today);
        click(prompt);
        click(lastMonth);
        click(setting.findViewById(R.id.diary_book));
        // Popup item 1 sets the book preference to Current. Each switch is read with a default of
        // true, and it must be false after one tap.
        StatData.pickPopupItem(1);
        assertFalse(PreferenceUtils.get("PromptLastYearTodayDiary", true));
        assertFalse(PreferenceUtils.get("ShowLastMonthTodayDiary", true));
        assertEquals("Current", PreferenceUtils.get("LastYearTodayDiaryDiaryBook", "All"));
        // A second tap turns the prompt back on; a new settings screen shows what was kept.
        click(prompt);
        setting = StatData.open(LastYearTodaySetting.class, new Intent(App.instance, LastYearTodaySetting.class));
        assertTrue(ViewUtils.isChecked(setting.findViewById(R.id.prompt_last_year_today)));
        assertFalse(ViewUtils.isChecked(setting.findViewById(R.id.show_last_month_today)));

        // Without last month's day the list keeps the two earlier years.
        screen = StatData.open(LastYearTodayActivity.class, new Intent(App.instance, LastYearTodayActivity.class));
        // Two of the three diaries stay once last month's day is switched off and the book is set
        // to Current.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void homeCardCountsTodaysDiariesOfEarlierYearsAndOpensTheList() {
        // The agreed privacy version and a workspace preference are set, as for a returning user,
        // before the app is launched from its launcher intent.
        PreferenceUtils.put("AgreePrivacyAndServerVersion", 2);
        PreferenceUtils.put("WorkSpace", "content://workspace");
        App app = (App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity home = StatData.open(MainActivity.class, StatData.nextStarted());
        // VIP only now, before the card's check 1 s after the start: with a user at the start the
        // silent login asks a stand-in server that an earlier test left running, which ends the
        // test user's session.
        StatData.setVip(true);
        // 1.5 s of looper time passes the card's check, which runs 1 s after the start.
        StatData.idle(1500);
        View card = home.findViewById(R.id.lastYearTodayLayout);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card's text must include 3, the number of diaries the list shows.
        assertTrue(((TextView) home.findViewById(R.id.lastYearTodayContentV)).getText().toString().contains("3"));
        click(card);
        assertEquals(LastYearTodayActivity.class.getName(), StatData.nextStarted().getComponent().getClassName());
    }
}
