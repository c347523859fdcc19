/*
 * Builds one fixed set of diaries before each test, opens the statistics screen through StatData,
 * and checks totals, tag chips, charts and the intents that drill-down taps start. Every expected
 * number below comes from the diaries written in writeDiaries. Three of them (d1, d2, d3) fall in
 * the current month, and one falls on day 2 a year earlier. The VIP flag lives in the UserManager
 * singleton, so it is set inside each paid test and cleared after every test. Started screens are
 * never launched by Robolectric: the test reads the next started intent and builds that activity
 * itself.
 */
package io.git.zjoker.gj_diary.statistics;

import static io.git.zjoker.gj_diary.statistics.StatData.diary;
import static io.git.zjoker.gj_diary.statistics.StatData.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.share.DiaryPreviewActivity;
import io.git.zjoker.gj_diary.widget.LineChartMarkerView;

/**
 * The statistics screen on diaries of this month (two day diaries, one month diary, two tags, an
 * image) and one of last year: totals, tag chips, the locked charts, the paid charts by range and
 * type, and the drill-down lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Kept so the drill-down test can compare the ids in started intents with the saved diaries.
     */
    private Diary d1, d2, d3;

    /**
     * Runs before each test, so every test starts from an empty database with only the two tags
     * and these four diaries.
     */
    @Before
    public void writeDiaries() {
        // Must come first: it recreates the database and the Walk and Work tags whose ids are used
        // below.
        StatData.reset();
        // d1 is a day diary (type 0) on day 2 at 10:00 with a text grid of 9 characters and an
        // image grid.
        d1 = diary(0, time(0, 2, 10), StatData.walk.id + "", "Mood", "happy day", "Photo", "![](p1.png)");
        // diary() has already saved d1, so mood and weather set afterwards only persist through
        // the second save on the next line.
        d1.mood = 1;
        d1.weather = 2;
        DiaryDataManager.saveDiary(d1);
        // d2 carries both tags; its grids hold "ok" (2 characters) and "done" (4 characters).
        d2 = diary(0, time(0, 5, 21), StatData.walk.id + "," + StatData.work.id, "Mood", "ok", "Work", "done");
        d2.mood = 1;
        DiaryDataManager.saveDiary(d2);
        // d3 is type 2 and dated day 1 at 00:00. It is the only diary that the day-type filter
        // used in later tests drops.
        d3 = diary(2, time(0, 1, 0), StatData.work.id + "", "Plan", "read");
        // The last-year diary, untagged, with "old" (3 characters); it counts in the all-time
        // totals but is outside this month's line chart.
        diary(0, time(1, 2, 10), "", "Mood", "old");
    }

    /**
     * Runs after each test because the VIP state stays in a singleton that outlives the test
     * instance.
     */
    @After
    public void dropVip() {
        StatData.setVip(false);
    }

    /**
     * StatData.open idles 600 ms after setup, so the charts are filled before any assertion.
     */
    private static StatisticsActivity open() {
        return StatData.open(StatisticsActivity.class, new Intent(App.instance, StatisticsActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Adds the Y values of the first data set only, which is the sum of the bars or points the
     * line chart currently shows.
     */
    private static float sum(LineChart chart) {
        float sum = 0;
        for (Entry entry : ((DataSet<?>) chart.getData().getDataSetByIndex(0)).getValues()) {
            sum += entry.getY();
        }
        return sum;
    }

    @Test
    public void lockedScreenShowsTotalsTagsPicturesAndTheUnlockPrompt() {
        StatisticsActivity screen = open();
        // Four diaries in total, counting the one from last year; the label and the number are
        // separated by a newline.
        assertEquals(screen.getString(R.string.statistics_fmt_3) + "\n4", text(screen.getWindow().getDecorView(), R.id.total_diary));
        // Six grids: two each in d1 and d2, one in d3 and one in the last-year diary.
        assertEquals(screen.getString(R.string.statistics_fmt_4) + "\n6", text(screen.getWindow().getDecorView(), R.id.total_grid));
        // 22 equals 9 + 2 + 4 + 4 + 3, the text lengths of "happy day", "ok", "done", "read" and
        // "old", with the image grid's markup not counted.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.total_char).endsWith("\n22"));
        ViewGroup tags = screen.findViewById(R.id.tag_list);
        // Each tag is on two diaries: Walk on d1 and d2, Work on d2 and d3.
        assertEquals("Walk (2)", text(tags.getChildAt(0), R.id.label));
        assertEquals("Work (2)", text(tags.getChildAt(1), R.id.label));
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.pic_container)).getChildCount());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.look_all_statistics_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.line_chart_layout).getVisibility());
        // Without VIP the line chart is never given data, not just hidden.
        assertNull(((LineChart) screen.findViewById(R.id.line_chart)).getData());
        StatData.click(screen.findViewById(R.id.look_all_statistics));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.vip)));
    }

    @Test
    public void paidChartsFollowTheChosenRangeTypeAndTab() {
        StatData.setVip(true);
        StatisticsActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.look_all_statistics_layout).getVisibility());
        LineChart line = screen.findViewById(R.id.line_chart);
        // getActualMaximum gives the length of the current month (28 to 31), so the test holds in
        // any month.
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, line.getData().getEntryCount());
        // Default tab: one count per diary this month (d1, d2, d3), and day 5 holds only d2.
        assertEquals(3f, sum(line), 0);
        assertEquals(1f, line.getData().getDataSetByIndex(0).getEntryForXValue(5).getY(), 0);

        StatData.click(screen.findViewById(R.id.line_chart_tab_1));
        // Grid tab: 2 + 2 + 1 = 5 grids this month.
        assertEquals(5f, sum(line), 0);
        StatData.click(screen.findViewById(R.id.line_chart_tab_3));
        // Character tab: 9 + 2 + 4 + 4 = 19, again without the image markup.
        assertEquals(19f, sum(line), 0);
        StatData.click(screen.findViewById(R.id.line_chart_tab_2));
        // Tapping day 1 shows its month diary in the marker.
        line.highlightValue(new Highlight(1, 1, 0), true);
        // Highlight x = 1 is day 1, where only the month diary d3 lies.
        assertEquals("Month diaries:1   ▶",
                ((LineChartMarkerView) line.getMarker()).desc.getText().toString());

        // Only day diaries, then the whole year.
        StatData.click(screen.findViewById(R.id.line_chart_type));
        // Item 0 of the type popup keeps day diaries, so d3 drops out and the sum falls from 3 to
        // 2.
        StatData.pickPopupItem(0);
        assertEquals(2f, sum(line), 0);
        StatData.click(screen.findViewById(R.id.line_chart_month));
        StatData.pickPopupItem(0);
        // Item 0 of the range popup is the whole year, one entry per month. Calendar.MONTH is
        // zero-based, so the current month sits at x = MONTH + 1.
        assertEquals(12, line.getData().getEntryCount());
        assertEquals(2f, line.getData().getDataSetByIndex(0)
                .getEntryForXValue(Calendar.getInstance().get(Calendar.MONTH) + 1).getY(), 0);

        // Per question: Mood 3, Photo, Work and Plan 1 each; the largest bar comes last.
        HorizontalBarChart questions = screen.findViewById(R.id.horizontalBarChart);
        // The bars are sorted ascending. Mood is last at index 3 with 3, from d1, d2 and the
        // last-year diary.
        List<? extends Entry> bars = ((DataSet<?>) questions.getData().getDataSetByIndex(0)).getValues();
        assertEquals(4, bars.size());
        assertEquals("Mood", bars.get(3).getData());
        assertEquals(3f, bars.get(3).getY(), 0);
        // Per mood, per weather and per hour.
        BarChart barChart = screen.findViewById(R.id.bar_char);
        assertEquals(2f, barChart.getData().getDataSetByIndex(0).getEntryForXValue(0).getY(), 0);
        StatData.click(screen.findViewById(R.id.bar_chart_tab_2));
        assertEquals(1, barChart.getData().getDataSetByIndex(0).getEntryCount());
        StatData.click(screen.findViewById(R.id.bar_chart_tab_3));
        // The hour tab has one entry per hour of the day. Hour 10 holds d1 and the last-year
        // diary, both written at 10:00.
        assertEquals(24, barChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(2f, barChart.getData().getDataSetByIndex(0).getEntryForXValue(10).getY(), 0);
    }

    /**
     * List items may be Grid or Diary parcelables; a grid is reduced to the id of its diary, so
     * both kinds compare as diary ids.
     */
    private static List<Long> ids(Intent intent) {
        List<Long> ids = new ArrayList<>();
        for (Object item : intent.getParcelableArrayListExtra(StatisticsDiaryListActivity.dataExtra)) {
            ids.add(item instanceof Grid ? ((Grid) item).diaryId : ((Diary) item).id);
        }
        return ids;
    }

    @Test
    public void tagQuestionAndTabDrillDownsListTheMatchingDiaries() {
        StatData.setVip(true);
        StatisticsActivity screen = open();

        // The first chip is Walk. The tap starts the list screen, and nextStarted reads the intent
        // it started.
        StatData.click(((ViewGroup) screen.findViewById(R.id.tag_list)).getChildAt(0));
        Intent tagList = StatData.nextStarted();
        assertEquals("Walk", tagList.getStringExtra(StatisticsDiaryListActivity.selectedKeyExtra));
        assertEquals(List.of(d1.id, d2.id, d3.id, d2.id), ids(tagList));
        StatisticsDiaryListActivity list = StatData.open(StatisticsDiaryListActivity.class, tagList);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list screen shows one row per item handed over, duplicates included.
        assertEquals(4, rows.getAdapter().getItemCount());

        HorizontalBarChart questions = screen.findViewById(R.id.horizontalBarChart);
        // Highlight x = 3 is the last bar, Mood, as the earlier test showed.
        questions.highlightValue(new Highlight(3, 3, 0), true);
        Intent questionList = StatData.nextStarted();
        assertEquals("Mood", questionList.getStringExtra(StatisticsDiaryListActivity.selectedKeyExtra));
        assertEquals(6, ids(questionList).size());
        list = StatData.open(StatisticsDiaryListActivity.class, questionList);
        assertEquals(6, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The day tab of this month's day diaries.
        StatData.click(screen.findViewById(R.id.line_chart_type));
        StatData.pickPopupItem(0);
        // line_chart_all lists what the current tab counts: here diaries, under the day filter, so
        // only d1 and d2.
        StatData.click(screen.findViewById(R.id.line_chart_all));
        Intent dayList = StatData.nextStarted();
        assertEquals(StatisticsDiaryListActivity.typeDiaryExtra, dayList.getStringExtra(StatisticsDiaryListActivity.dataTypeExtra));
        assertEquals(List.of(d1.id, d2.id), ids(dayList));
        StatData.open(StatisticsDiaryListActivity.class, dayList);
        // On the grid tab the same button hands over grids, marked by typeGridExtra; their diary
        // ids are still d1 and d2.
        StatData.click(screen.findViewById(R.id.line_chart_tab_1));
        StatData.click(screen.findViewById(R.id.line_chart_all));
        Intent gridList = StatData.nextStarted();
        assertEquals(StatisticsDiaryListActivity.typeGridExtra, gridList.getStringExtra(StatisticsDiaryListActivity.dataTypeExtra));
        assertEquals(List.of(d1.id, d2.id), ids(gridList));
        StatData.open(StatisticsDiaryListActivity.class, gridList);

        StatData.click(screen.findViewById(R.id.all_img));
        ImageLibActivity images = StatData.open(ImageLibActivity.class, StatData.nextStarted());
        RecyclerView grid = images.findViewById(R.id.list);
        // The image and the spacer that ends its row.
        assertEquals(2, grid.getAdapter().getItemCount());
        // The view holder for position 0 exists only because the two items fit on screen after
        // StatData.open idled.
        StatData.click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image));
        assertEquals(DiaryPreviewActivity.class.getName(), StatData.nextStarted().getComponent().getClassName());
    }

    @Test
    public void rangeWithoutDiariesShowsZerosAndAnEmptyList() {
        StatData.setVip(true);
        StatisticsActivity screen = open();
        LineChart line = screen.findViewById(R.id.line_chart);
        StatData.click(screen.findViewById(R.id.line_chart_month));
        // Item 0 is the whole year, so item 12 stands for December and item 11 for November.
        // Calendar.MONTH is 11 in December, so the pick always avoids the current month, which
        // holds every diary of this year.
        StatData.pickPopupItem(Calendar.getInstance().get(Calendar.MONTH) == 11 ? 11 : 12);
        assertEquals(0f, sum(line), 0);
        StatData.click(screen.findViewById(R.id.line_chart_all));
        Intent empty = StatData.nextStarted();
        // An empty range still starts the list screen, with an empty list rather than a missing
        // extra.
        assertTrue(ids(empty).isEmpty());
        StatisticsDiaryListActivity list = StatData.open(StatisticsDiaryListActivity.class, empty);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
