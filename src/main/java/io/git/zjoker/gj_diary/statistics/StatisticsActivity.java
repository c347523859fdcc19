/*
 * Builds a statistics screen over the diaries in DiaryDataManager. Totals, a strip of up to three
 * pictures and the tag chips are filled once in onCreate. The line chart, the top-tag chart and
 * the bar chart are built in onStart, and only when the KEY_LOOK_ALL_STATISTICS feature is
 * unlocked; otherwise a blurred image is shown in their place. The line chart's year, month and
 * diary-type filter are kept in view tags, and every change goes through updateDateLabels, which
 * redraws through refreshLineChart. Taps on chips, chart points or "all" buttons gather the
 * matching diaries or grids and pass them as extras to StatisticsDiaryListActivity.
 */
package io.git.zjoker.gj_diary.statistics;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.R;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.flexbox.FlexboxLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.export.ExportActivity;
import io.git.zjoker.gj_diary.export.DiaryFilter;
import io.git.zjoker.gj_diary.time_line.DateSelectPopupWindow;
import io.git.zjoker.gj_diary.time_line.DiaryTypePopwindow;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.CornerCropTransform;
import io.git.zjoker.gj_diary.utils.VipManager;
import io.git.zjoker.gj_diary.utils.GlideOptions;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.widget.LineChartMarkerView;
import io.git.zjoker.gj_diary.widget.SquareImageView;
import io.git.zjoker.gj_diary.widget.CustomXAxisRenderer;
import io.git.zjoker.gj_diary.widget.BarChartXAxisRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.Legend;
import unnamed.ContentParser;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import unnamed.PreferenceUtils;

public class StatisticsActivity extends BaseActivity {
    @BindView(2131296917)
    LinearLayout picContainer;
    @BindView(2131296916)
    View picLayoutV;

    @BindView(2131297188)
    View tagLayoutV;
    @BindView(2131297190)
    FlexboxLayout tagListV;

    /**
     * These ids are the same three that onBarChartTabClick handles; updateBarChart clears the
     * selected state on all of them before it marks the current one.
     */
    @BindViews({2131296403, 2131296405, 2131296404})
    View[] barCharTabVArr;
    /**
     * The views are shown or hidden together in onStart, depending on whether the feature is
     * unlocked. The first id is also bound to lineChartLayout, whose tag holds the line chart's
     * DiaryFilter.
     */
    @BindViews({2131296783, 2131296694, 2131296402})
    View[] chartLayoutVArr;

    @BindView(2131296800)
    View lookAllStatisticsLayout;
    @BindView(2131296799)
    View lookAllStatisticsV;

    @BindView(2131297274)
    TextView totalDiaryV;
    @BindView(2131297275)
    TextView totalGirdV;
    @BindView(2131297273)
    TextView totalCharV;

    @BindView(2131296918)
    HorizontalBarChart horizontalBarChart;

    /**
     * The line chart tabs; refreshLineChart deselects all of them and then selects the tab whose
     * id it was given.
     */
    @BindViews({2131296778, 2131296782, 2131296781})
    View[] lineCharTabVArr;
    /**
     * The tag holds the id of the selected line tab as an Integer. It stays null until
     * refreshLineChart first runs, so every reader falls back to 2131296782.
     */
    @BindView(2131296779)
    LineChart lineChart;
    /**
     * This button is hidden on the 2131296781 tab because openLineChartDiaryList has no branch for
     * that tab id.
     */
    @BindView(2131296780)
    TextView lineChartAllV;
    /**
     * The tag holds the single DiaryFilter set in initLineChart. The type popup edits it, and each
     * refresh or list opening overwrites its time range in place.
     */
    @BindView(2131296783)
    View lineChartLayout;
    /**
     * The tag holds the selected year as an Integer. It is unset until updateDateLabels runs, and
     * getDateRange and refreshLineChart unbox it without a null check.
     */
    @BindView(2131296786)
    TextView lineChartYearV;
    /**
     * The tag holds the selected month, from 1 to 12, or 0 for the whole year. Month mode is in
     * effect only when both the year and the month are non-zero.
     */
    @BindView(2131296784)
    TextView lineChartMonthV;
    @BindView(2131296785)
    TextView lineChartTypeV;

    /**
     * The tag holds the id of the selected bar tab. When it is null, 2131296403 is treated as
     * selected.
     */
    @BindView(2131296399)
    BarChart barChart;
    @BindView(2131296401)
    LinearLayout barChartLabelLayout;

    @BindView(2131296503)
    LinearLayout containerLayout;
    /**
     * Set by initLineChart so the charts are built only once, even though onStart runs again every
     * time the screen returns to the foreground.
     */
    private boolean dataLoaded;

    @Override
    public int getLayoutId() {
        return 2131492916;
    }

    @Override
    public void loadThemeBackground(Theme theme) {
        super.loadThemeBackground(theme);
        // The default theme colours the toolbar and the container from two theme attributes. Any
        // other theme uses the second of those attributes for the toolbar and a fixed resource for
        // the container.
        if (theme.isDefault()) {
            getTitleBar().setBackgroundColor(ViewUtils.getThemeColor(this, 2130968656));
            containerLayout.setBackgroundColor(ViewUtils.getThemeColor(this, 2130968657));
        } else {
            getTitleBar().setBackgroundColor(ViewUtils.getThemeColor(this, 2130968657));
            containerLayout.setBackgroundResource(2131099929);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Increments a persistent counter of how many times this screen has been opened. It starts
        // from 0 when no value is stored yet.
        PreferenceUtils.put("NewStatisticCount", PreferenceUtils.get("NewStatisticCount", 0) + 1);
        // These three sections read DiaryDataManager only once. They are not refreshed in onStart,
        // so changes made while the screen is in the background show up only when the screen is
        // created again.
        updateTotals();
        loadPictures();
        loadTags();

        // Tapping the unlock prompt hands navigation to VipManager. onStart re-checks the
        // unlock state afterwards, so the charts appear on return if the feature was unlocked.
        lookAllStatisticsV.setOnClickListener(v -> VipManager.getInstance()
                .navigate(VipManager.KEY_LOOK_ALL_STATISTICS, this, null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is checked on every start rather than only on create, so unlocking on another
        // screen takes effect when the user comes back.
        boolean lookAllStatistics = VipManager.getInstance().isUnlocked(VipManager.KEY_LOOK_ALL_STATISTICS);
        lookAllStatisticsLayout.setVisibility(lookAllStatistics ? View.GONE : View.VISIBLE);
        if (!lookAllStatistics) {
            // Locked: show a blurred preview image instead of the charts
            BitmapDrawable drawable = (BitmapDrawable) getDrawable(2131230847);
            Blurry.with(this).radius(10).sampling(3)
                    .from(drawable.getBitmap()).into((ImageView) findViewById(2131296418));
        }
        for (View view : chartLayoutVArr) {
            view.setVisibility(lookAllStatistics ? View.VISIBLE : View.GONE);
        }
        // The charts depend on the tags that initLineChart sets. initLineChart must therefore run
        // first, and dataLoaded stops a second start from rebuilding and re-animating them.
        if (lookAllStatistics && !dataLoaded) {
            initLineChart();
            updateTopQuestionChart();
            initBarChart();
        }
    }

    @OnClick(2131296384)
    public void onBackBtnClick() {
        onBackPressed();
    }

    private void loadTags() {
        // The section starts hidden and is shown as soon as one tag with at least one diary is
        // found. With no tags, or only unused tags, it stays hidden.
        tagLayoutV.setVisibility(View.GONE);
        for (Tag tag : DiaryDataManager.allTags) {
            DiaryFilter filter = new DiaryFilter();
            filter.tagIds.add(tag.id);
            // Builds a filter for each tag and counts its matching diaries. The cost grows with
            // the number of tags times the cost of filtering.
            int diaryCount = DiaryDataManager.getDiariesByFilter(filter).size();
            if (diaryCount != 0) {
                tagLayoutV.setVisibility(View.VISIBLE);
                // The chip is inflated with attachToRoot false and then added explicitly, so its
                // layout params come from tagListV.
                View chip = LayoutInflater.from(this).inflate(2131492973, tagListV, false);
                ((TextView) chip.findViewById(2131296859)).setText(String.format("%s (%s)", tag.name, diaryCount));
                ((ImageView) chip.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
                ((ImageView) chip.findViewById(R.id.icon)).setImageResource(2131231006);
                ((ImageView) chip.findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(tag.getTagColor(this)));
                // The tag name is passed as the selected key, so the list screen can open on this
                // tag. An empty key, as sent by onAllTagClick, selects nothing.
                chip.setOnClickListener(v -> openTagDiaryList(tag.name));
                tagListV.addView(chip);
            }
        }
    }

    @OnClick(2131296349)
    public void onAllImgClick() {
        startActivity(new Intent(this, ImageLibActivity.class));
    }

    @OnClick(2131296350)
    public void onAllTagClick() {
        // An empty key opens the same tag list with no tag preselected.
        openTagDiaryList("");
    }

    private void loadPictures() {
        List<String> urls = new ArrayList<>();
        // Gathers image URLs in the order of DiaryDataManager.diaries and passes the remaining
        // quota to each call, so no more than three are collected. For example, if the first diary
        // gives 2 URLs, the next call asks for at most 1, and the loop then stops.
        for (Diary diary : DiaryDataManager.diaries) {
            urls.addAll(ContentParser.extractImages(diary.getContent(), 3 - urls.size()));
            if (urls.size() >= 3) {
                break;
            }
        }
        // When no diary has an image, the whole picture section is hidden instead of showing empty
        // slots.
        if (urls.isEmpty()) {
            picLayoutV.setVisibility(View.GONE);
        } else {
            // Three square views are always added, even when fewer than three URLs were found, so
            // each one stays a third of the width. Slots past urls.size() simply stay empty.
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new SquareImageView(this);
                imageView.setBaseline(0);
                if (i < urls.size()) {
                    String url = urls.get(i);
                    Glide.with(this).load(ContentParser.toImageUrl(url))
                            .apply(GlideOptions.defaultOptions())
                            .transform(new CornerCropTransform(ViewUtils.dpToPx(this, 4f),
                                    ImageView.ScaleType.CENTER_CROP))
                            .into(imageView);
                }
                // A width of 0 with weight 1 splits the row equally, and the 10dp start margin
                // puts gaps only between images, not before the first one.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                layoutParams.setMarginStart(i == 0 ? 0 : ViewUtils.dpToPx(this, 10f));
                picContainer.addView(imageView, layoutParams);
            }
        }
    }

    private void updateTotals() {
        // Each total is shown as a label line followed by the count on a second line.
        totalDiaryV.setText(String.format("%s\n%s", getString(2131755320),
                DiaryDataManager.diaries.size()));

        int totalGird = 0;
        int totalChar = 0;
        for (Diary diary : DiaryDataManager.diaries) {
            for (Grid grid : diary.grids) {
                // Only grids with edited content are counted. Characters are counted from the text
                // that ContentParser.parseContent gives back, so for example two edited grids of 5 and 12
                // characters give 2 grids and 17 characters.
                if (grid.hasEditedContent()) {
                    totalGird++;
                    totalChar += ContentParser.parseContent(grid.content).length();
                }
            }
        }
        totalGirdV.setText(String.format("%s\n%s", getString(2131755430), totalGird));
        totalCharV.setText(String.format("%s\n%s", getString(2131755202), totalChar));
    }

    /**
     * Turns the selected year and month tags into a start and end time through
     * ExportActivity.computeTimeRange. Both tags must already be set, which updateDateLabels takes
     * care of.
     */
    private Pair<Long, Long> getDateRange() {
        int year = (int) lineChartYearV.getTag();
        int month = (int) lineChartMonthV.getTag();

        return ExportActivity.computeTimeRange(new DiaryFilter(), new Pair<>(year, month));
    }

    /**
     * A diary paired with one tag, so it can be passed in the tag list. A diary with several tags
     * becomes one TagDiary per tag.
     */
    public static class TagDiary extends Diary {
        public Tag tag;

        public TagDiary() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The tag is written after the base diary fields, and the Parcel constructor reads it
            // back in the same order. Both orders must change together.
            super.writeToParcel(dest, flags);
            dest.writeString(JsonUtils.toJson(tag));
        }

        protected TagDiary(Parcel in) {
            super(in);
            tag = JsonUtils.fromJson(in.readString(), Tag.class);
        }

        /**
         * The creator that Android uses to rebuild a parcelled TagDiary, including inside the
         * ArrayList extra that openTagDiaryList sends.
         */
        public static final Parcelable.Creator<TagDiary> CREATOR = new Parcelable.Creator<TagDiary>() {
            @Override
            public TagDiary createFromParcel(Parcel source) {
                return new TagDiary(source);
            }

            @Override
            public TagDiary[] newArray(int size) {
                return new TagDiary[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    private void openTagDiaryList(String selectedKey) {
        ArrayList<TagDiary> dataList = new ArrayList<>();

        // Goes through every tag, not only the tag that was tapped, so the list screen receives
        // all tagged diaries and uses selectedKey only to choose which one to show first.
        for (Tag tag : DiaryDataManager.allTags) {
            DiaryFilter diaryFilter = new DiaryFilter();
            diaryFilter.tagIds.add(tag.id);
            for (Diary diary : DiaryDataManager.getDiariesByFilter(diaryFilter)) {
                // Copy the diary through JSON so the tag can be attached without touching the original
                TagDiary tagDiary = JsonUtils.cast(JsonUtils.copy(diary), TagDiary.class);
                // The tag is set on the copy, so each tagged entry carries its own tag, while the
                // diary objects held by DiaryDataManager are left unchanged.
                tagDiary.tag = tag;
                dataList.add(tagDiary);
            }
        }

        startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeTagExtra)
                .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755876))
                .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                .putExtra(StatisticsDiaryListActivity.dataExtra, dataList));
    }

    @OnClick({2131296786, 2131296784})
    public void onLineChartYearClick(View view) {
        // One listener serves both popups. It stores the parsed menu label on whichever view was
        // clicked, then rebuilds the labels and the chart from both tags.
        BaseListPopupMenu.OnItemClickListener listener = (pos, popup) -> {
            view.setTag(ViewUtils.parseInt(popup.getItems().get(pos).label));
            updateDateLabels((int) lineChartYearV.getTag(), (int) lineChartMonthV.getTag());
        };
        // The year view opens the year picker and the month view opens the month picker, each with
        // its own boolean flag.
        if (view.getId() == 2131296786) {
            DateSelectPopupWindow.createYearPopup(this, view, false, listener).show();
        } else {
            DateSelectPopupWindow.createMonthPopup(this, view, true, listener).show();
        }
    }

    @OnClick(2131296785)
    public void onLineChartTypeClick(View tabView) {
        // The popup is given the shared DiaryFilter. When an item is picked, the popup's filter
        // types are copied into that filter and the chart is redrawn with the new types.
        DiaryTypePopwindow popwindow = new DiaryTypePopwindow(tabView.getContext(), tabView, (position, menu) -> {
            ((DiaryFilter) lineChartLayout.getTag()).types = ((DiaryTypePopwindow) menu).diaryFilter.types;
            updateDateLabels((int) lineChartYearV.getTag(), (int) lineChartMonthV.getTag());
        });
        popwindow.setDiaryFilter((DiaryFilter) lineChartLayout.getTag());
        popwindow.setShowAll(true);
        popwindow.show();
    }

    @OnClick({2131296778, 2131296782, 2131296781})
    public void onShowGridLineChart(View view) {
        // Switching line tabs redraws the chart at once with the same date range and filter.
        lineChartAllV.setVisibility(view.getId() == 2131296781 ? View.GONE : View.VISIBLE);
        refreshLineChart(view.getId());
    }

    @OnClick(2131296780)
    public void onLineChartAllClick() {
        openLineChartDiaryList("");
    }

    private void openLineChartDiaryList(String selectedKey) {
        // Falls back to the same default tab that updateDateLabels uses when the chart has not
        // been drawn yet.
        int tabId = lineChart.getTag() != null ? (int) lineChart.getTag() : 2131296782;

        Pair<Long, Long> dateRange = getDateRange();
        DiaryFilter diaryFilter = (DiaryFilter) lineChartLayout.getTag();
        // The time range is written into the shared filter before filtering. The line chart and
        // this list therefore always use the range of the current year and month.
        diaryFilter.setTimeRange(dateRange.first, dateRange.second, true);

        ArrayList<Diary> dataList = new ArrayList<>(ExportActivity.filterDiaries(diaryFilter));

        // Tells the list screen whether the range covers one month, which gives daily buckets, or
        // a whole year, which gives monthly buckets. selectedKey uses the matching format from
        // formatDiaryTime.
        boolean hasMonth = (int) lineChartYearV.getTag() != 0 && (int) lineChartMonthV.getTag() != 0;

        // There is no case for 2131296781, so this method does nothing on that tab.
        // onShowGridLineChart hides the "all" button there to match.
        switch (tabId) {
            case 2131296778: {
                // Keep only diaries with at least one edited grid
                for (Iterator<Diary> it = dataList.iterator(); it.hasNext(); ) {
                    Diary diary = it.next();
                    boolean hasGrid = false;
                    for (int i = 0; i < diary.grids.size(); i++) {
                        Grid grid = diary.grids.get(i);
                        if (grid.hasEditedContent()) {
                            hasGrid = true;
                            break;
                        }
                    }
                    if (!hasGrid) {
                        it.remove();
                    }
                }
                startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                        .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755426))
                        .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeGridExtra)
                        .putExtra(StatisticsDiaryListActivity.hasMonthExtra, hasMonth)
                        .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                        .putExtra(StatisticsDiaryListActivity.dataExtra, dataList));
                break;
            }
            case 2131296782: {
                startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                        .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755321))
                        .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeDiaryExtra)
                        .putExtra(StatisticsDiaryListActivity.hasMonthExtra, hasMonth)
                        .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                        .putExtra(StatisticsDiaryListActivity.dataExtra, dataList));
                break;
            }
        }

    }

    /**
     * Redraws the line chart for one tab. It groups the filtered diaries by date, folds any dates
     * past the last day into that last day, and then walks the range one unit at a time to build
     * one Entry per day (in month mode) or per month (in year mode). Each Entry carries a DateStat
     * that holds the bucket's counts by type.
     */
    private void refreshLineChart(int tabId) {
        for (View view : lineCharTabVArr) {
            view.setSelected(false);
        }
        findViewById(tabId).setSelected(true);
        // Remembers the tab on the chart so that later calls to updateDateLabels and
        // openLineChartDiaryList use the same tab.
        lineChart.setTag(tabId);

        int selectYear = (int) lineChartYearV.getTag();
        int selectMonth = (int) lineChartMonthV.getTag();
        boolean hasMonth = selectYear != 0 && selectMonth != 0;

        ArrayList<Entry> entries = new ArrayList<>();
        Calendar calendar = ViewUtils.getCalendar();

        DiaryFilter baseFilter = (DiaryFilter) lineChartLayout.getTag();
        Pair<Long, Long> dateRange = getDateRange();
        baseFilter.setTimeRange(dateRange.first, dateRange.second, true);
        // Returns a map from a date key to a DateStat. How the keys are derived and what is
        // counted depend on tabId inside DiaryDataManager.groupByDate.
        Map<Long, DateStat> rawRangeStats = DiaryDataManager.groupByDate(baseFilter, tabId);
        List<DateStat> outsideStats = new ArrayList<>();
        Iterator<Long> iterator = rawRangeStats.keySet().iterator();
        // Keys later than the start of the range's last day are removed while iterating. Using the
        // iterator keeps the removal legal during the loop.
        long maxDate = ViewUtils.getStartOfDay(dateRange.second);
        while (iterator.hasNext()) {
            Long date = iterator.next();
            DateStat stat = rawRangeStats.get(date);
            if (date > maxDate) {
                outsideStats.add(stat);
                iterator.remove();
            }
        }
        // Stats dated after the last day of the range are folded into that last day
        for (DateStat stat : outsideStats) {
            DateStat target = rawRangeStats.get(maxDate);
            if (target == null) {
                // If the last day had no stat of its own, a new one is created for it. Each folded
                // stat's counts are added into it through merge.
                target = new DateStat();
            }
            target.timeMillis = stat.timeMillis;
            target.merge(stat);
            rawRangeStats.put(maxDate, target);
        }

        // In month mode each step is one day and the x value is the day of the month. Otherwise
        // each step is one month and x is Calendar.MONTH plus one, so January is 1.
        int calendarKey = hasMonth ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
        long bucketStart = -1;
        long bucketEnd = -1;
        // The first pass only sets the start of the first bucket. Each later pass records the
        // bucket [bucketStart, bucketEnd) and then moves forward one unit. For a 30-day
        // month this gives 30 entries, with x from 1 to 30, and the loop stops once the start
        // passes the range end.
        while (bucketStart <= dateRange.second) {
            if (bucketStart != -1 && bucketEnd != -1) {
                DateStat dateStat = new DateStat();
                dateStat.timeMillis = bucketStart;
                // Each bucket sums every raw key that falls inside it, so a map key in the middle
                // of a day or month is still counted in its bucket.
                for (Long date : rawRangeStats.keySet()) {
                    if (bucketStart <= date && date < bucketEnd) {
                        dateStat.merge(rawRangeStats.get(date));
                    }
                }

                calendar.setTimeInMillis(bucketStart);

                int x = calendar.get(calendarKey);
                if (!hasMonth) {
                    x += 1;
                }
                // The y value is the bucket's total across all types. The DateStat is kept as the
                // entry data for the marker and for clicks.
                entries.add(new Entry(x, dateStat.getTotal(), dateStat));
            }
            if (bucketStart == -1) {
                bucketStart = dateRange.first;
            } else {
                bucketStart = bucketEnd;
            }
            calendar.setTimeInMillis(bucketStart);
            calendar.add(calendarKey, 1);
            bucketEnd = calendar.getTimeInMillis();
        }

        // Clears any highlight left over from the previous data before the entries are replaced.
        lineChart.highlightValue((Highlight) null);

        LineChartMarkerView markerView = new LineChartMarkerView(this);
        lineChart.setMarker(markerView);
        markerView.setChartView(lineChart);
        // A new marker is created on every refresh, so its callbacks capture this call's hasMonth
        // and tabId values.
        markerView.setOnMarkerViewClick(new LineChartMarkerView.OnMarkerViewClickListener() {
            @Override
            public void onMarkerRefresh(Entry e, Highlight highlight) {
                DateStat dateStat = ((DateStat) e.getData());
                String timeLabel;
                // In month mode the label comes from formatMonth of the bucket's start time. In
                // year mode it comes from formatMonthLabel of the one-based month.
                if (hasMonth) {
                    timeLabel = ViewUtils.formatMonth(dateStat.timeMillis);
                } else {
                    Calendar calendar = ViewUtils.getCalendar();
                    calendar.setTimeInMillis(dateStat.timeMillis);
                    timeLabel = ViewUtils.formatMonth(calendar.get(Calendar.MONTH) + 1, false);
                }
                markerView.timeV.setText(timeLabel);
                String desc = "";
                switch (tabId) {
                    case 2131296778: {
                        desc = String.format("%s:%s   ▶", getString(2131755426),
                                (int) e.getY());
                        break;
                    }
                    case 2131296781: {
                        desc = String.format("%s:%s   ▶", getString(2131755198),
                                (int) e.getY());
                        break;
                    }
                    // Builds one line for each of the three type counts that is above zero,
                    // separated by newlines, each with its own label.
                    case 2131296782: {
                        if (dateStat.type1Count > 0) {
                            desc += String.format("%s:%s   ▶", getString(2131755955),
                                    dateStat.type1Count);
                        }
                        if (dateStat.type2Count > 0) {
                            if (!desc.isEmpty()) {
                                desc += "\n";
                            }
                            desc += String.format("%s:%s   ▶", getString(2131755524),
                                    dateStat.type2Count);
                        }
                        if (dateStat.type3Count > 0) {
                            if (!desc.isEmpty()) {
                                desc += "\n";
                            }
                            desc += String.format("%s:%s   ▶", getString(2131755971),
                                    dateStat.type3Count);
                        }
                        // The first type's line is shown when it has entries or nothing else does
                        if (dateStat.type0Count > 0 || desc.isEmpty()) {
                            desc = String.format("%s:%s   ▶", getString(2131755288),
                                    dateStat.type0Count) + (desc.isEmpty() ? "" : "\n") + desc;
                        }
                        break;
                    }
                }
                markerView.desc.setText(desc);
            }

            @Override
            public void onMarkerClick(Entry e) {
                DateStat dateStat = ((DateStat) e.getData());
                // Turns the tapped bucket into a key made from its start time and its dominant
                // type, then opens the list for the current tab with that key preselected.
                String time = StatisticsDiaryListActivity.formatDiaryTime(hasMonth, dateStat.getDominantType(), dateStat.timeMillis);
                openLineChartDiaryList(time);
            }
        });
        // Entries are always produced in date order, which keeps the first and last x values used
        // by setLineChartData correct.
        setLineChartData(entries);
    }

    /**
     * The single entry point for changing the line chart's year, month or types. It writes the new
     * labels and tags before refreshing, because refreshLineChart and getDateRange read their
     * values from these tags.
     */
    public void updateDateLabels(int year, int month) {
        lineChartYearV.setText(String.format("%s(%s)", App.getResString(2131755968), year));
        lineChartYearV.setTag(year);
        lineChartMonthV.setText(String.format("%s(%s)", App.getResString(2131755523),
                month == 0 ? App.getResString(2131755101) : month));
        lineChartMonthV.setTag(month);

        DiaryFilter filter = (DiaryFilter) lineChartLayout.getTag();
        lineChartTypeV.setText(String.format("%s(%s)", getString(2131755915),
                ExportActivity.getTypeNames(new ArrayList<>(filter.types))));
        refreshLineChart(lineChart.getTag() != null ? (int) lineChart.getTag() : 2131296782);
    }

    private List<BarEntry> getBarEntries() {
        List<BarEntry> entries = new ArrayList<>();
        // Builds the bar entries for the current tab. x is always the position in the list, and
        // the entry data is the map key, which the axis formatter and click handler use.
        int id = barChart.getTag() != null ? (int) barChart.getTag() : 2131296403;
        switch (id) {
            case 2131296404: {
                // The keys keep the map's own iteration order, with no sorting. The hour labels in
                // setBarChartData rely on the entry data being the key.
                Map<Integer, Integer> hourCounts = DiaryDataManager.getHourCounts();
                List<Integer> keyList = new ArrayList<>(hourCounts.keySet());
                for (int i = 0; i < keyList.size(); i++) {
                    Integer key = keyList.get(i);
                    entries.add(new BarEntry(i, hourCounts.get(key), key));
                }
                break;
            }
            case 2131296405: {
                Map<Integer, Integer> weatherCounts = DiaryDataManager.getWeatherCounts();
                List<Integer> keyList = new ArrayList<>(weatherCounts.keySet());
                // Sorted by count in descending order, so the highest count gets x 0. For counts
                // {a:3, b:7}, b comes first.
                Collections.sort(keyList, (o1, o2) -> -Integer.compare(weatherCounts.get(o1), weatherCounts.get(o2)));
                for (int i = 0; i < keyList.size(); i++) {
                    Integer key = keyList.get(i);
                    entries.add(new BarEntry(i, weatherCounts.get(key),
                            ViewUtils.getDrawable(this, ViewUtils.getWeatherIcon(key)), key));
                }
                break;
            }
            default: {
                Map<Integer, Integer> moodCounts = DiaryDataManager.getMoodCounts();
                List<Integer> keyList = new ArrayList<>(moodCounts.keySet());
                // The same descending sort as the other branch, applied to the counts from
                // getMoodCounts. The icon is looked up through getMoodIcon.
                Collections.sort(keyList, (o1, o2) -> -Integer.compare(moodCounts.get(o1), moodCounts.get(o2)));
                for (int i = 0; i < keyList.size(); i++) {
                    Integer key = keyList.get(i);
                    entries.add(new BarEntry(i, moodCounts.get(key),
                            ViewUtils.getDrawable(this, ViewUtils.getMoodIcon(key)), key));
                }
                break;
            }
        }
        return entries;
    }

    @OnClick({2131296403, 2131296405, 2131296404})
    public void onBarChartTabClick(View view) {
        // The clicked tab's id becomes the state read by getBarEntries, setBarChartData and
        // openBarChartDiaryList.
        barChart.setTag(view.getId());
        updateBarChart();
    }

    @OnClick(2131296400)
    public void onBarChartAllClick() {
        openBarChartDiaryList("");
    }

    private void updateBarChart() {
        for (View view : barCharTabVArr) {
            view.setSelected(false);
        }
        findViewById(barChart.getTag() != null ? (int) barChart.getTag() : 2131296403).setSelected(true);

        List<BarEntry> entries = getBarEntries();
        // Allows a value label on every bar, up to the number of entries.
        barChart.setMaxVisibleValueCount(entries.size());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(-0.2f);
        // Padding of 0.2 on each side keeps the first and last bars inside the axis. For 24
        // entries the range is -0.2 to 23.2.
        xAxis.setAxisMaximum(entries.size() - 1 + 0.2f);
        setBarChartData(entries);
    }

    @OnClick(2131297015)
    public void onQuestionAllClick() {
        openGridList("");
    }

    /**
     * Collects every grid with edited content from all diaries and opens the grid list.
     * selectedKey comes from a top-tag bar's data, or is empty for the "all" button.
     */
    private void openGridList(String selectedKey) {
        List<Diary> diaries = new ArrayList<>(DiaryDataManager.getDiariesByFilter(new DiaryFilter()));
        ArrayList<Grid> grids = new ArrayList<>();
        for (Diary diary : diaries) {
            for (Grid grid : diary.grids) {
                if (grid.hasEditedContent()) {
                    grids.add(grid);
                }
            }
        }

        startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeQuestionExtra)
                .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755735))
                .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                .putExtra(StatisticsDiaryListActivity.dataExtra, grids));
    }

    public void openBarChartDiaryList(String selectedKey) {
        int id = barChart.getTag() != null ? (int) barChart.getTag() : 2131296403;
        // Passes all diaries to the list screen for every tab. Only the title, the data type and
        // the selectedKey change between branches.
        ArrayList<Diary> diaries = new ArrayList<>(DiaryDataManager.getDiariesByFilter(new DiaryFilter()));
        switch (id) {
            case 2131296403: {
                startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                        .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755525))
                        .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeMoodExtra)
                        .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                        .putExtra(StatisticsDiaryListActivity.dataExtra, diaries));
                break;
            }
            case 2131296404: {
                startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                        .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755895))
                        .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeTimeHourExtra)
                        .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                        .putExtra(StatisticsDiaryListActivity.dataExtra, diaries));
                break;
            }
            case 2131296405: {
                startActivity(new Intent(this, StatisticsDiaryListActivity.class)
                        .putExtra(StatisticsDiaryListActivity.titleExtra, getString(2131755949))
                        .putExtra(StatisticsDiaryListActivity.dataTypeExtra, StatisticsDiaryListActivity.typeWeatherExtra)
                        .putExtra(StatisticsDiaryListActivity.selectedKeyExtra, selectedKey)
                        .putExtra(StatisticsDiaryListActivity.dataExtra, diaries));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies the entries to the line chart. It expects a non-empty list because it reads the
     * first and last x values to set the axis range, with one label per entry.
     */
    private void setLineChartData(ArrayList<Entry> dataList) {
        lineChart.getXAxis().setLabelCount(dataList.size(), false);
        lineChart.getXAxis().setAxisMinimum(dataList.get(0).getX());
        lineChart.getXAxis().setAxisMaximum(dataList.get(dataList.size() - 1).getX());

        // Sets the left axis maximum to the highest value plus 2, with about half that many
        // labels. For example, a maximum of 7 gives an axis top of 9 and a label count of 4.
        float maxY = 0;
        for (Entry data : dataList) {
            maxY = Math.max(maxY, data.getY());
        }
        lineChart.getAxisLeft().setAxisMaximum(maxY + 2);
        lineChart.getAxisLeft().setLabelCount(
                (int) (lineChart.getAxisLeft().getAxisMaximum() / 2f), false);

        // Once the chart has a data set, only its values are replaced and the chart is told that
        // its data changed. The styling below runs only when the data set is first created.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet dataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            dataSet.setValues(dataList);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet(dataList, "");

            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSet.setCubicIntensity(0.2f);
            dataSet.setDrawFilled(true);
            dataSet.setDrawCircles(true);
            dataSet.setDrawVerticalHighlightIndicator(true);
            dataSet.setColor(ViewUtils.getThemeColor(this, 2130969047));
            dataSet.setLineWidth(1.8f);
            dataSet.setCircleRadius(3f);
            dataSet.setCircleColor(ViewUtils.getThemeColor(this, 2130969045));
            dataSet.setCircleHoleRadius(0);
            dataSet.setHighLightColor(ViewUtils.getThemeColor(this, 2130969045));
            dataSet.setFillColor(ViewUtils.getThemeColor(this, 2130969047));
            dataSet.setDrawHorizontalHighlightIndicator(false);
            // The fill is drawn down to the left axis value that this callback returns.
            dataSet.setFillFormatter((dataSet2, dataProvider) -> lineChart.getAxisLeft()
                    .getAxisMinimum());
            LineData lineData = new LineData(dataSet);
            lineData.setValueTextSize(ViewUtils.getDimen(this, 2131165333));
            lineData.setValueTextColor(ViewUtils.getThemeColor(this, 2130969045));
            lineData.setDrawValues(false);

            lineChart.setData(lineData);
        }
        // Leave room on the left for the widest y-axis label
        int leftOffset = (int) (17 + String.valueOf((int) maxY).length() * 18f);
        lineChart.setExtraOffsets(leftOffset, 50, 35, 50);

        // Posting defers the final call and the redraw until the chart's current layout pass has
        // finished.
        lineChart.post(() -> {
            lineChart.animateY(500);
            lineChart.invalidate();
        });
    }

    /**
     * Restyles the x axis for the current bar tab and then applies the entries. Every tab except
     * 2131296404 gets the horizontal layout with integer labels. 2131296404 gets every-third-hour
     * labels and less bottom room.
     */
    private void setBarChartData(List<BarEntry> dataList) {
        int id = barChart.getTag() != null ? (int) barChart.getTag() : 2131296403;
        boolean isHorizontalBar = id != 2131296404;

        XAxis xAxis = barChart.getXAxis();
        if (isHorizontalBar) {
            xAxis.setYOffset(20.0f);
            xAxis.setLabelCount(dataList.size(), false);
            xAxis.setTextColor(0);
            xAxis.setTextSize(0f);
            barChart.setXAxisRenderer(new BarChartXAxisRenderer(barChart.getViewPortHandler(), xAxis,
                    barChart.getTransformer(YAxis.AxisDependency.LEFT), barChart));
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int) value);
                }
            });
        } else {
            xAxis.setYOffset(8.0f);
            xAxis.setLabelCount(dataList.size(), true);
            xAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969040));
            xAxis.setTextSize(8.0f);
            barChart.setXAxisRenderer(new XAxisRenderer(barChart.getViewPortHandler(), xAxis,
                    barChart.getTransformer(YAxis.AxisDependency.LEFT)));
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // The axis starts at -0.2, so negative values must produce no label and never
                    // reach dataList.get.
                    if (value < 0) {
                        return "";
                    }
                    // Only every third hour gets a label
                    if ((int) value % 3 == 0) {
                        // The label shows the entry's data at that index, not the index itself.
                        // With 24 hourly entries, indexes 0, 3, 6 and so on up to 21 are labelled.
                        return String.format("%s:00", dataList.get((int) value).getData());
                    }
                    return "";
                }
            });
        }
        // When a data set already exists, switching tabs only replaces its values. The styling set
        // below is kept from the first build.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            dataSet.setValues(dataList);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(dataList, "");
            dataSet.setForm(Legend.LegendForm.DEFAULT);
            dataSet.setDrawIcons(false);
            dataSet.setDrawValues(false);
            dataSet.setValueTextSize(ViewUtils.getDimen(this, 2131165333));
            dataSet.setValueTextColor(ViewUtils.getThemeColor(this, 2130969045));
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int) value);
                }
            });

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            BarData barData = new BarData(dataSets);
            barData.setBarWidth(0.3f);
            barChart.setData(barData);
            barChart.setFitBars(true);
            barChart.getLegend().setEnabled(false);
        }
        // The listener is set again on every update. Tapping a bar opens the list with that bar's
        // key as the selection.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                openBarChartDiaryList(String.valueOf(e.getData()));
            }

            @Override
            public void onNothingSelected() {
            }
        });

        float maxY = 0;
        for (Entry data : dataList) {
            maxY = Math.max(maxY, data.getY());
        }
        // Same digit-based left offset as the line chart. The horizontal layout gets 90 of bottom
        // room instead of 50.
        int offsetX = (int) (17 + String.valueOf((int) maxY).length() * 18f);
        barChart.setExtraOffsets(offsetX, 50, 20, isHorizontalBar ? 90 : 50);
        barChart.post(() -> {
            barChart.animateY(500);
            barChart.invalidate();
        });
    }

    /**
     * Builds the chart of the five keys with the longest lists from getGridsByQuestion. Entries are
     * inserted at the front, so the largest ends up last, and an extra bar is added when all five
     * slots are filled.
     */
    private void updateTopQuestionChart() {
        ArrayList<BarEntry> entries = new ArrayList<>();

        Map<String, ? extends List<?>> gridsByQuestion = DiaryDataManager.getGridsByQuestion();
        List<String> keyList = new ArrayList<>(gridsByQuestion.keySet());
        // Sorts the keys by list size in descending order, so only the first five after sorting
        // are charted. Keys with an empty list are skipped, which can leave fewer than five bars.
        Collections.sort(keyList, (o1, o2) -> -Integer.compare(gridsByQuestion.get(o1).size(), gridsByQuestion.get(o2).size()));
        int max = 0;
        for (int i = 0, keySize = Math.min(5, keyList.size()); i < keySize; i++) {
            String key = keyList.get(i);
            int total = gridsByQuestion.get(key).size();
            if (total > 0) {
                entries.add(0, new BarEntry(i, total, key));
                max = Math.max(total, max);
            }
        }
        // With five entries, the smallest one sits at the front, and a bar at half its value is
        // inserted before it. For example, sizes 10, 8, 6, 4 and 2 become 1, 2, 4, 6, 8 and 10.
        if (entries.size() > 4) {
            BarEntry other = new BarEntry(0, entries.get(0).getY() / 2f, getString(2131755608));
            entries.add(0, other);
        }
        // x values are reassigned to match list positions after the inserts, so the formatter's
        // index lookup lines up with each bar.
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setX(i);
        }


        horizontalBarChart.setDrawBarShadow(false);
        horizontalBarChart.setDrawValueAboveBar(false);
        horizontalBarChart.getDescription().setEnabled(false);
        horizontalBarChart.setTouchEnabled(true);
        horizontalBarChart.setDragEnabled(false);
        horizontalBarChart.setScaleEnabled(false);
        horizontalBarChart.setPinchZoom(true);
        horizontalBarChart.setDrawGridBackground(false);


        horizontalBarChart.setXAxisRenderer(new CustomXAxisRenderer(horizontalBarChart.getViewPortHandler(),
                horizontalBarChart.getXAxis(), horizontalBarChart.getTransformer(YAxis.AxisDependency.LEFT),
                horizontalBarChart));
        XAxis xAxis = horizontalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setXOffset(10f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        xAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969046));
        xAxis.setTextSize(ViewUtils.getDimen(this, 2131165338));
        xAxis.setDrawLabels(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                // Out-of-range indexes give an empty label instead of an exception.
                return (index >= 0 && index < entries.size()) ? String.valueOf(entries.get(index).getData()) : "";
            }
        });

        YAxis leftAxis = horizontalBarChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = horizontalBarChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setGranularity(1f);
        // The right axis runs up to the largest charted total, so the longest bar reaches the end.
        rightAxis.setAxisMaximum((float) max);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(true);
        rightAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
        rightAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        rightAxis.setAxisLineWidth(1.5f);
        rightAxis.setGridLineWidth(0.5f);

        horizontalBarChart.getLegend().setEnabled(false);
        horizontalBarChart.setFitBars(true);

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setForm(Legend.LegendForm.DEFAULT);
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        data.setDrawValues(false);
        data.setValueTextSize(10f);
        horizontalBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Opens the grid list with the tapped bar's key as the selection.
                openGridList(String.valueOf(e.getData()));
            }

            @Override
            public void onNothingSelected() {
            }
        });
        horizontalBarChart.setData(data);

        int offsetX = 20;
        int offsetY = 50;
        horizontalBarChart.setExtraOffsets(offsetX, offsetY, offsetX, offsetY);
        horizontalBarChart.animateY(500);
        horizontalBarChart.invalidate();
    }

    /**
     * Sets the bar chart's fixed styling once. It ends with updateBarChart, which draws the
     * default tab because barChart has no tag yet.
     */
    private void initBarChart() {
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(true);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        xAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
        xAxis.setAxisLineWidth(1.5f);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
        leftAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        leftAxis.setGridColor(ViewUtils.getThemeColor(this, 2130969047));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setAxisLineWidth(1.5f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        updateBarChart();
    }

    /**
     * Per-date counts of diaries split by diary type, filled by addDiary and combined across dates
     * with merge. timeMillis holds the start of the bucket or date that the counts belong to.
     */
    public static class DateStat {
        public long timeMillis;
        public int type0Count;
        public int type1Count;
        public int type2Count;
        public int type3Count;

        public int getTotal() {
            return type0Count + type1Count + type2Count + type3Count;
        }

        /**
         * Maps diary.type 0, 1, 2 and 3 to type0Count, type1Count, type2Count and type3Count.
         * Any other type adds nothing.
         */
        public void addDiary(Diary diary, int count) {
            switch (diary.type) {
                case 0: {
                    type0Count += count;
                    break;
                }
                case 3: {
                    type3Count += count;
                    break;
                }
                case 2: {
                    type2Count += count;
                    break;
                }
                case 1: {
                    type1Count += count;
                    break;
                }
            }
        }

        public void merge(DateStat dateStat) {
            // A null argument is ignored, so merging a key that is missing from the map adds
            // nothing.
            if (dateStat == null) {
                return;
            }
            type0Count += dateStat.type0Count;
            type1Count += dateStat.type1Count;
            type2Count += dateStat.type2Count;
            type3Count += dateStat.type3Count;
        }

        /**
         * Returns the type of the first non-zero count, checked in the order type 0, 1, 2, and
         * returns 3 in every other case, including when all counts are zero.
         */
        public int getDominantType() {
            if (type0Count > 0) {
                return 0;
            }
            if (type1Count > 0) {
                return 1;
            }
            if (type2Count > 0) {
                return 2;
            }
            return 3;
        }
    }

    private void initLineChart() {
        // Set first, so the flag is on as soon as setup begins.
        dataLoaded = true;
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setDrawGridBackground(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        xAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
        xAxis.setTextSize(ViewUtils.getDimen(this, 2131165338));
        xAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == xAxis.getAxisMinimum() || value == xAxis.getAxisMaximum()) {
                    return String.valueOf((int) value);
                }
                // In month view only days 7, 14 and 21 are labelled besides the ends
                boolean hasMonth = ((int) lineChartMonthV.getTag()) != 0;
                // In year view every month value is labelled.
                boolean show = !hasMonth || ((value % 7 == 0) && value != 28);
                return show ? String.valueOf((int) value) : "";
            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(ViewUtils.getThemeColor(this, 2130969045));
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisLineWidth(1.5f);
        leftAxis.setGridColor(ViewUtils.getThemeColor(this, 2130969047));
        leftAxis.setGridLineWidth(0.5f);

        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        Calendar calendar = ViewUtils.getCalendar();
        // A fresh filter with no time range is stored here before updateDateLabels reads its
        // types. The chart then starts on the current year and the current one-based month.
        lineChartLayout.setTag(new DiaryFilter());
        updateDateLabels(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }
}
