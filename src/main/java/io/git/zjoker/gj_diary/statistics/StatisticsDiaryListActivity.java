/*
 * Shows statistics items handed over through the launching intent as a list grouped into
 * collapsible sections, each with a sticky header showing the group's count and share of the
 * total. onCreate reads the data type and items, and groupAndSortItems buckets the items by a
 * type-dependent key and rewrites items in group order. One of three adapters is then attached,
 * and each adapter asks, per item, whether that item's group key is in expandedKeys. The sticky
 * decoration builds headers from the same items list. Tapping a header toggles its key and redraws
 * it, and an optional selected key scrolls to and expands one group.
 */
package io.git.zjoker.gj_diary.statistics;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.share.DiaryPreviewActivity;
import io.git.zjoker.gj_diary.time_line.TimeCaledarListAdapter;
import io.git.zjoker.gj_diary.time_line.TimeLineAdapter;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;
import io.git.zjoker.gj_diary.widget.StatisticsBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public class StatisticsDiaryListActivity extends BaseActivity {

    /**
     * Intent extra keys read by this activity; the Type_* values below are matched against the
     * DataType extra to choose grouping, sorting, matching, header and adapter behaviour.
     */
    public static  String hasMonthExtra = "HasMonth";
    public static  String selectedKeyExtra = "SelectedKey";
    public static  String titleExtra = "Title";
    public static  String dataExtra = "Data";
    public static  String dataTypeExtra = "DataType";

    /**
     * Question items are cast to Grid and Tag items to StatisticsActivity.TagDiary; every other
     * type is cast to Diary.
     */
    public static  String typeTagExtra = "Type_Tag";
    public static  String typeQuestionExtra = "Type_Question";
    public static  String typeTimeHourExtra = "Type_Time_Hour";
    public static  String typeWeatherExtra = "Type_Weather";
    public static  String typeMoodExtra = "Type_Mood";
    public static  String typeGridExtra = "Type_Grid";
    public static  String typeDiaryExtra = "Type_Diary";


    @Override
    public int getLayoutId() {
        return R.layout.ac_statistics_diary_list;
    }

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolBarTitleV;
    @BindView(R.id.setting)
    View settingV;


    private String dataType;
    /**
     * Denominator for every header percentage, summed once in groupAndSortItems: grids per diary
     * for the Grid type, one per item otherwise.
     */
    private int totalCount;
    /**
     * A LinkedHashMap keeps groups in first-seen order, which is the final order for types that
     * are not explicitly sorted.
     */
    private Map<String, List<Parcelable>> groupedItems;
    private PowerfulStickyDecoration stickyDecoration;

    /**
     * Keys of expanded groups; toggleGroup only adds a key after checking it is absent, so a key
     * appears at most once.
     */
    private List<String> expandedKeys = new ArrayList<>();
    /**
     * The intent's list, reordered in place by groupAndSortItems; adapter lists are copied from it
     * afterwards, so adapter positions index this list directly.
     */
    private List<Parcelable> items;

    /**
     * Pattern with one fraction digit and at least one integer digit, so 100 × 1/3 formats as
     * "33.3".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.0");

    /**
     * Header tag and header view for a position both come from items at that position, so a
     * header's text always equals the group key used for grouping; positions past the adapter
     * count yield null.
     */
    private PowerfulStickyDecoration createStickyDecoration() {
        PowerfulStickyDecoration.Builder builder = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public String getGroupName(int pos) {
                if (recyclerView.getAdapter().getItemCount() > pos) {
                    return getItemTitle(items.get(pos));
                }
                return null;
            }

            @Override
            public View getGroupView(int pos) {
                if (recyclerView.getAdapter().getItemCount() > pos) {
                    return createHeaderView(items.get(pos));
                }
                return null;
            }
        });
        builder.setGroupBackground(ViewUtils.getThemeColor(this, R.attr.colorWindowBackground));
        // A click on a sticky header expands or collapses the group owning that position.
        builder.setOnClickListener((position, id) -> toggleGroup(position));
        builder.setGroupHeight(ViewUtils.dpToPx(this, 48.0f));
        builder.setCacheEnable(true);

        // Kept in a field because toggleGroup calls notifyRedraw on it, so the decoration must
        // exist before any group is toggled.
        stickyDecoration = builder.build();
        return stickyDecoration;
    }

    /**
     * Must run exactly once, since totalCount only accumulates; e.g. a Grid-type diary holding 3
     * grids adds 3, any other item adds 1.
     */
    private void groupAndSortItems() {
        // 按分组键分组
        groupedItems = new LinkedHashMap<>();
        for (Parcelable item : items) {
            String key = getGroupKey(item);
            List<Parcelable> group = groupedItems.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groupedItems.put(key, group);
            }
            group.add(item);

            if (typeGridExtra.equals(dataType)) {
                totalCount += ((Diary) item).grids.size();
            } else {
                totalCount++;
            }
        }


        // 对分组后的数据进行排序
        items.clear();
        final List<String> sortKeys = new ArrayList<>(groupedItems.keySet());

        if (typeMoodExtra.equals(dataType) ||
                typeWeatherExtra.equals(dataType) ||
                typeQuestionExtra.equals(dataType)) {
            // 按分组大小排序
            Collections.sort(sortKeys, (o1, o2) -> -Integer.compare(groupedItems.get(o1).size(), groupedItems.get(o2).size()));
        } else if (typeTimeHourExtra.equals(dataType)) {
            // Hour keys are zero-padded "HH:00", so plain string order is chronological, e.g.
            // "09:00" before "13:00".
            Collections.sort(sortKeys, (o1, o2) -> {
                return o1.compareTo(o2);
            });
        }

        for (String key : sortKeys) {
            items.addAll(groupedItems.get(key));
        }
    }

    /**
     * Finds the first item matching the SelectedKey extra and scrolls to it; with no key, or no
     * match, the list is left as is.
     */
    private void scrollToSelectedItem() {
        final String selectedKey = getIntent().getStringExtra(selectedKeyExtra);

        if (TextUtils.isEmpty(selectedKey)) {
            return;
        }

        int selectedPos = -1;
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            if (typeQuestionExtra.equals(dataType)) {
                if (TextUtils.equals(((Grid) item).title, selectedKey)) {
                    selectedPos = i;
                    break;
                }
            } else {
                Diary diary = (Diary) item;
                // These types compare against the formatted group key, so the caller must pass the
                // key in that same formatted form.
                if (typeDiaryExtra.equals(dataType) || typeGridExtra.equals(dataType) || typeTagExtra.equals(dataType)) {
                    if (TextUtils.equals(getGroupKey(diary), selectedKey)) {
                        selectedPos = i;
                        break;
                    }
                } else if (typeMoodExtra.equals(dataType)) {
                    // Mood, weather and hour compare the parsed selected key with the raw numeric
                    // field rather than the displayed name.
                    if (ViewUtils.parseInt(selectedKey) == diary.mood) {
                        selectedPos = i;
                        break;
                    }
                } else if (typeWeatherExtra.equals(dataType)) {
                    if (ViewUtils.parseInt(selectedKey) == diary.weather) {
                        selectedPos = i;
                        break;
                    }
                } else if (typeTimeHourExtra.equals(dataType)) {
                    final Calendar calendar = ViewUtils.getCalendar();
                    calendar.setTimeInMillis(diary.getCalendarByType());
                    if (ViewUtils.parseInt(selectedKey) == calendar.get(Calendar.HOUR_OF_DAY)) {
                        selectedPos = i;
                        break;
                    }
                }
            }
        }
        if (selectedPos != -1) {
            recyclerView.scrollToPosition(selectedPos);
            final int finalSelectedPos = selectedPos;
            // Expansion is posted 500 ms after the scroll request rather than run immediately.
            recyclerView.postDelayed(() -> toggleGroup(finalSelectedPos), 500);
        }
    }

    /**
     * Flips the group's state, rebinds every row so the adapters re-query isGroupExpanded, then
     * redraws the header at pos with a freshly built view so its arrow icon matches.
     */
    private void toggleGroup(int pos) {
        final Parcelable item = items.get(pos);
        String key = getGroupKey(item);

        if (isGroupExpanded(key)) {
            collapseGroup(key);
        } else {
            expandGroup(key);
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        stickyDecoration.notifyRedraw(recyclerView, createHeaderView(item), pos);
    }

    /**
     * The position indexes the sorted items list and the item is cast to Diary, so this is not
     * usable for the Question type.
     */
    public void openDiaryPreview(int position) {
        DiaryPreviewActivity.launch(this, (Diary) items.get(position), null);
    }

    @OnClick(R.id.back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataType = getIntent().getStringExtra(dataTypeExtra);
        // The Data extra is required; groupAndSortItems iterates this list directly.
        items = getIntent().getParcelableArrayListExtra(dataExtra);

        toolBarTitleV.setText(getIntent().getStringExtra(titleExtra));
        settingV.setVisibility(View.GONE);

        groupAndSortItems();

        if (typeQuestionExtra.equals(dataType)) {
            final List<Grid> grids = new ArrayList<>();
            for (Parcelable item : items) {
                grids.add((Grid) item);
            }

            // The predicate lets each row decide whether its group is currently expanded.
            final GridByQuestionAdapter adapter = new GridByQuestionAdapter(grid -> isGroupExpanded(getGroupKey(grid)));
            adapter.setData(grids);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(
                    new RVItemDecoration(
                            RecyclerView.VERTICAL,
                            0,
                            ViewUtils.getThemeColor(this, R.attr.colorLine),
                            false
                    ));
        } else {
            final List<Diary> diaries = new ArrayList<>();
            for (Parcelable item : items) {
                diaries.add((Diary) item);
            }

            if (typeGridExtra.equals(dataType)) {
                // The Grid type gets no divider decoration, unlike the other two branches.
                GridsInDiaryStatisticsAdapter adapter = new GridsInDiaryStatisticsAdapter(item -> isGroupExpanded(getGroupKey(item)));
                recyclerView.setAdapter(adapter);
                adapter.setData(diaries);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            } else {
                TimeLineAdapter adapter = new DiaryStatisticsAdapter(false, new StatisticsDiaryItemListener(this),
                        diary -> isGroupExpanded(getGroupKey(diary)));
                adapter.setData(diaries);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerView.addItemDecoration(
                        new RVItemDecoration(
                                RecyclerView.VERTICAL,
                                0,
                                ViewUtils.getThemeColor(this, R.attr.colorLine),
                                false
                        ));
            }
        }

        recyclerView.addItemDecoration(createStickyDecoration());

        // Runs last so the list, adapter and sticky decoration are all in place before scrolling
        // and toggling.
        scrollToSelectedItem();
    }

    /**
     * Builds type-specific content, then wraps it in the shared statistics header with bar scale,
     * count, percentage and expand arrow; an unrecognised type produces no content, so null is
     * returned.
     */
    private View createHeaderView(Parcelable item) {
        View headerView = null;
        View contentView = null;
        if (typeQuestionExtra.equals(dataType)) {
            contentView = LayoutInflater.from(this).inflate(R.layout.popup_question_header, null, false);
            ((TextView) contentView).setText(getItemTitle(item));
        } else {
            final Diary diary = (Diary) item;
            if (typeDiaryExtra.equals(dataType) ||
                    typeGridExtra.equals(dataType) ||
                    typeTimeHourExtra.equals(dataType)) {
                contentView = LayoutInflater.from(this).inflate(R.layout.popup_question_header, null, false);
                ((TextView) contentView).setText(getItemTitle(item));
            } else if (typeTagExtra.equals(dataType)) {
                final StatisticsActivity.TagDiary tagDiary = (StatisticsActivity.TagDiary) item;
                contentView = LayoutInflater.from(this).inflate(R.layout.popup_tag_item_header, null, false);
                ImageView icon = contentView.findViewById(R.id.icon);
                icon.setImageResource(R.drawable.tag);
                int padding = ViewUtils.dpToPx(this, 5.0f);
                icon.setPadding(padding, padding, padding, padding);
                // The tag colour is optional; with an empty colour the tag icon keeps its default
                // tint.
                if (!TextUtils.isEmpty(tagDiary.tag.color)) {
                    icon.setImageTintList(ColorStateList.valueOf(ViewUtils.parseColor(tagDiary.tag.color)));
                }
                ((TextView) contentView.findViewById(R.id.name)).setText(getItemTitle(item));
            } else if (typeMoodExtra.equals(dataType)) {
                contentView = LayoutInflater.from(this).inflate(R.layout.popup_tag_item_header, null, false);
                ((ImageView) contentView.findViewById(R.id.icon)).setImageResource(ViewUtils.getMoodIcon(diary.mood));
                ((TextView) contentView.findViewById(R.id.name)).setText(getItemTitle(item));
            } else if (typeWeatherExtra.equals(dataType)) {
                contentView = LayoutInflater.from(this).inflate(R.layout.popup_tag_item_header, null, false);
                ((ImageView) contentView.findViewById(R.id.icon)).setImageResource(ViewUtils.getWeatherIcon(diary.weather));
                ((TextView) contentView.findViewById(R.id.name)).setText(getItemTitle(item));
            }
        }

        if (contentView != null) {
            contentView.setBackgroundResource(R.drawable.selectable_bg);

            headerView = LayoutInflater.from(this).inflate(R.layout.popup_stat_item_header, null, false);
            final StatisticsBarLayout scaleBar = headerView.findViewById(R.id.barLayout);
            final String key = getGroupKey(item);
            int count = 0;
            // An empty key, which getGroupKey returns for unrecognised types, leaves the count at
            // 0.
            if (!TextUtils.isEmpty(key)) {
                final List<Parcelable> group = groupedItems.get(key);
                if (typeGridExtra.equals(dataType)) {
                    // Grid-type groups hold Diary objects, so the raw cast is needed to count
                    // their grids.
                    for (Diary diary : (List<Diary>) (List) group) {
                        count += diary.grids.size();
                    }
                } else {
                    count = group.size();
                }
            }
            // For example 3 of 12 gives scale 0.25 and the label "3 (25.0%)".
            float scale = count * 1.0f / totalCount;
            scaleBar.setScale(scale);
            ((TextView) scaleBar.findViewById(R.id.scale)).setText(String.format("%s (%s%%)", count, percentFormat.format(scale * 100)));
            ((ImageView) scaleBar.findViewById(R.id.expand))
                    .setImageResource(isGroupExpanded(key) ?
                            R.drawable.ic_expand_less_black_32dp :
                            R.drawable.ic_expand_more_black_32dp);
            final FrameLayout container = scaleBar.findViewById(R.id.content);
            container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }


        return headerView;
    }

    /**
     * Derives the grouping key from the data type; unmatched types yield the empty string.
     */
    private String getGroupKey(Parcelable item) {
        String key = "";
        if (typeQuestionExtra.equals(dataType)) {
            final Grid grid = (Grid) item;
            key = grid.title;
        } else if (typeTagExtra.equals(dataType)) {
            final StatisticsActivity.TagDiary tagDiary = (StatisticsActivity.TagDiary) item;
            key = tagDiary.tag.name;
        } else {
            final Diary diary = (Diary) item;
            if (typeDiaryExtra.equals(dataType) ||
                    typeGridExtra.equals(dataType)) {
                // The HasMonth extra selects the date granularity passed to formatDiaryTime.
                key = formatDiaryTime(getIntent().getBooleanExtra(hasMonthExtra, false), diary.type, diary.getCalendarByType());
            } else if (typeMoodExtra.equals(dataType)) {
                key = ViewUtils.getMoodName(diary.mood);
                // Diaries with no mood name all share the single "unknown" group.
                if (TextUtils.isEmpty(key)) {
                    key = getString(R.string.unknown);
                }
            } else if (typeWeatherExtra.equals(dataType)) {
                key = ViewUtils.getWeatherName(diary.weather);
                if (TextUtils.isEmpty(key)) {
                    key = getString(R.string.unknown);
                }
            } else if (typeTimeHourExtra.equals(dataType)) {
                final Calendar calendar = ViewUtils.getCalendar();
                calendar.setTimeInMillis(diary.getCalendarByType());
                // Hour is padded to two digits, e.g. 9 becomes "09:00", which is what makes the
                // hour sort chronological.
                key = String.format("%s:00", ViewUtils.padNumber(calendar.get(Calendar.HOUR_OF_DAY), 2));
            }
        }
        return key;
    }

    /**
     * Titles are the group keys themselves, so header text and grouping can never disagree.
     */
    private String getItemTitle(Parcelable item) {
        return getGroupKey(item);
    }

    /**
     * Without the month flag every type except 3 collapses to type 2; e.g. needMonth false with
     * type 1 gives month formatting, while type 3 stays yearly.
     */
    public static String formatDiaryTime(boolean needMonth, int type, long time) {
        if (!needMonth && type != 3) {
            type = 2;
        }
        return formatTimeByType(type, time);
    }

    /**
     * Type 1 formats the start of the item's week with the year_week pattern, 2 uses year_month, 3
     * uses year, and anything else falls through to the full date.
     */
    public static String formatTimeByType(int type, long time) {
        switch (type) {
            case 1:
                return ViewUtils.format(TimeCaledarListAdapter.getWeekStartTime(time), App.getResString(R.string.year_week));
            case 2:
                return ViewUtils.format(time, App.getResString(R.string.year_month));
            case 3:
                return ViewUtils.format(time, App.getResString(R.string.year));
            default:
                return ViewUtils.format(time, App.getResString(R.string.year_month_day));
        }
    }

    /**
     * Adds without checking for duplicates; callers check isGroupExpanded first.
     */
    public void expandGroup(String key) {
        expandedKeys.add(key);
    }

    public boolean isGroupExpanded(String key) {
        return expandedKeys.contains(key);
    }

    public void collapseGroup(String key) {
        // Removes the single stored occurrence of the key, which collapses the group.
        expandedKeys.remove(key);
    }

}
