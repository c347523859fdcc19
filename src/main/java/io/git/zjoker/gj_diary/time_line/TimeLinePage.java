package io.git.zjoker.gj_diary.time_line;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.haibin.calendarview.Calendar;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.export.DiaryFilter;
import io.git.zjoker.gj_diary.main.dialog.CommonFilterBottomSheet;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.HorizontalTouchInterceptRV;
import io.git.zjoker.gj_diary.widget.SchemeTextView;
import io.git.zjoker.gj_diary.widget.TimeLineRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LanguageHelper;
import unnamed.PreferenceUtils;

/**
 * The time line in MainActivity's drawer: the diaries of the current book (or of the books the
 * filter names) in a list, newest or oldest first, with a month calendar above it that marks the
 * days with diaries. The list can be searched, filtered (CommonFilterBottomSheet), narrowed to a
 * calendar day and multi-selected for deletion. Opening or creating a diary is reported to the
 * DiaryActionListener; the views are bound by TimeLinePage_ViewBinding.
 */
public class TimeLinePage {
    TextView timeV;
    View yearMonth;
    SchemeTextView yearLabelV;
    TimeLineRecyclerView timeLineRv;
    View calendarContainer;
    ImageView todayCalendarV;
    ImageView filterV;
    ImageView searchV;
    TextView emptyV;
    View calendarLayout;
    View searchLayout;
    EditText searchEdit;
    View selectLayout;
    TextView selectCountV;
    HorizontalTouchInterceptRV calendarRV;
    View diaryListV;
    View filterLayout;
    LinearLayout filterListV;
    View clarSelcteV;
    ImageView caneldarTypeV;
    View closeCalendarListV;

    /**
     * What the time line reports to its host.
     */
    public interface DiaryActionListener {
        /** A diary of the list or the calendar was tapped. */
        void onDiaryOpened(Diary diary);

        /**
         * A diary was created from the time line. save tells whether it is stored already, type is
         * the name of its diary type.
         */
        void onDiaryCreated(Diary diary, boolean save, String type);

        /** The list lost diaries, so the host's current position may be past its end. */
        void onDiariesDeleted();

        /** The diaries changed (added or deleted); list is the time line's new content. */
        void onDiaryListUpdated(List<Diary> list);
    }

    /**
     * Orders diaries by their time (getCalendarByType), then by id; an unsaved diary (id 0) counts
     * as the newest of its time. ascending puts the oldest first.
     */
    public static class DiaryComparator implements Comparator<Diary> {
        private final boolean ascending;

        public DiaryComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Diary o1, Diary o2) {
            int result = Long.compare(o1.getCalendarByType(), o2.getCalendarByType());
            if (result == 0) {
                result = Long.compare(o1.id == 0 ? Long.MAX_VALUE : o1.id, o2.id == 0 ? Long.MAX_VALUE : o2.id);
            }
            return ascending ? result : -result;
        }
    }

    private final Context context;
    private final DrawerLayout drawerLayout;
    private final BottomSheetLayout bottomSheetLayout;
    private final DiaryActionListener listener;
    private final TimeLineAdapter adapter;
    private final LinearLayoutManager layoutManager;
    private final TimeCaledarListAdapter calendarAdapter;
    private final LinearLayoutManager calendarLayoutManager;
    private DiaryFilter filter = new DiaryFilter();
    private boolean ascending;
    private String keyword = "";
    /**
     * The calendar day the list is narrowed to (its start), 0 for none.
     */
    private long selectedDay;

    /**
     * The current book's diaries of the type, oldest first: the pages of MainActivity.
     */
    public static List<Diary> sortDiaries(int type) {
        List<Diary> list = new ArrayList<>();
        for (Diary diary : DiaryDataManager.diaries) {
            if (diary.type == type) {
                list.add(diary);
            }
        }
        Collections.sort(list, new DiaryComparator(true));
        return list;
    }

    public TimeLinePage(DrawerLayout drawerLayout, View rootView, long diaryId, BottomSheetLayout bottomSheetLayout, DiaryActionListener listener) {
        this.drawerLayout = drawerLayout;
        this.context = rootView.getContext();
        this.bottomSheetLayout = bottomSheetLayout;
        this.listener = listener;
        ButterKnife.bind(this, rootView);
        ascending = PreferenceUtils.get("TimeLineSortAsc", false);

        adapter = new TimeLineAdapter(diaryId, new TimeLineAdapter.TimeLineListener() {
            @Override
            public void onItemClick(int position) {
                openDiary(adapter.getData().get(position));
            }

            @Override
            public void onSelectionChanged(int selectCount) {
                updateSelectLayout(selectCount);
            }
        }, true);
        layoutManager = new LinearLayoutManager(context);
        timeLineRv.setLayoutManager(layoutManager);
        timeLineRv.setAdapter(adapter);

        calendarAdapter = new TimeCaledarListAdapter(new HashMap<>(), new TimeCaledarListAdapter.DateSelectListener() {
            @Override
            public void onDateChanged(boolean weekMode) {
                // the adapter refreshes once while it is built, before the header can be read
                if (calendarLayoutManager != null) {
                    updateHeader();
                }
            }

            @Override
            public void onBlankClick() {
                onCloseDiaryListClick();
            }

            @Override
            public void onDayClick(Calendar calendar) {
                selectDay(calendar);
            }

            @Override
            public void onDayClickAt(Calendar calendar, int type) {
                // 0 is a day, 1 a week mark and 2 a month label: the same numbers as the diary
                // types. An existing diary of that period opens; a day without one narrows the list.
                Diary diary = findDiaryAt(calendar.getTimeInMillis(), type);
                if (diary != null) {
                    openDiary(diary);
                } else if (type == 0) {
                    selectDay(calendar);
                }
            }
        });
        calendarAdapter.weekMode = PreferenceUtils.get("TimeLineCalendarWeekMode", true);
        caneldarTypeV.setSelected(!calendarAdapter.weekMode);
        calendarLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        calendarRV.setLayoutManager(calendarLayoutManager);
        calendarRV.setAdapter(calendarAdapter);
        new PagerSnapHelper().attachToRecyclerView(calendarRV);
        calendarRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateHeader();
                }
            }
        });
        calendarLayout.setVisibility(View.VISIBLE);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the shown search box searches, so clearing the text on cancel is no search.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    keyword = s.toString().trim();
                    adapter.setKeyword(keyword);
                    refreshData(true);
                }
            }
        });
        yearLabelV.setText(TipLibActivity.typeName(3));
        refreshData(true);
        scrollCalendarTo(System.currentTimeMillis());
    }

    // region data

    private boolean isFilterActive() {
        return filter.isFiltered() || !filter.books.isEmpty();
    }

    /**
     * The shown diaries: those of the filter (the current book when it names no book), holding the
     * search keyword and, with a calendar day chosen, that day; in the chosen order.
     */
    private List<Diary> loadDiaries() {
        List<Diary> source = filter.books.isEmpty() ? new ArrayList<>(DiaryDataManager.diaries)
                : DiaryDataManager.getDiariesByFilter(filter);
        List<Diary> list = new ArrayList<>();
        for (Diary diary : source) {
            if (filter.books.isEmpty() && isFilterActive() && !filter.matches(diary)) {
                continue;
            }
            if (!TextUtils.isEmpty(keyword) && !String.valueOf(diary.getContentForDisplay(false, true, true)).contains(keyword)) {
                continue;
            }
            if (selectedDay != 0 && !isInPeriod(diary, selectedDay)) {
                continue;
            }
            list.add(diary);
        }
        Collections.sort(list, new DiaryComparator(ascending));
        return list;
    }

    /**
     * Reloads the list and the calendar marks; notify redraws the list.
     */
    public void refreshData(boolean notify) {
        List<Diary> list = loadDiaries();
        adapter.setData(list);
        emptyV.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
        Map<String, Calendar> schemes = new HashMap<>();
        for (Diary diary : DiaryDataManager.diaries) {
            TimeCaledarListAdapter.putSchemeForDate(diary.type, ViewUtils.getStartOfDay(diary.getCalendarByType()), schemes);
        }
        calendarAdapter.updateDiaries(schemes, null);
    }

    /**
     * Reloads and redraws the list; scrollToHighlight then brings the highlighted diary into view.
     */
    public void refreshList(boolean scrollToHighlight) {
        refreshData(true);
        if (scrollToHighlight) {
            int index = indexOf(adapter.getHighlightDiaryId());
            if (index != -1) {
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * Reads the order ("TimeLineSortAsc", newest first by default) again, e.g. after a restore
     * brought other settings, and reloads.
     */
    public void reloadSortOrder() {
        ascending = PreferenceUtils.get("TimeLineSortAsc", false);
        refreshData(true);
    }

    /**
     * Back to the plain list: no filter, search, calendar day or selection.
     */
    public void reset() {
        filter.reset();
        updateFilterViews();
        if (searchLayout.getVisibility() == View.VISIBLE) {
            closeSearch();
        }
        adapter.clearSelection();
        updateSelectLayout(0);
        selectedDay = 0;
        diaryListV.setVisibility(View.GONE);
        refreshData(true);
    }

    /**
     * A diary book was edited: the names shown on the items may have changed.
     */
    public void refreshBooks() {
        refreshData(true);
    }

    public void onDiaryBookChanged() {
        selectedDay = 0;
        diaryListV.setVisibility(View.GONE);
        refreshData(true);
        layoutManager.scrollToPosition(0);
    }

    public void onVipChanged() {
        adapter.refreshSettings(true);
    }

    // endregion

    // region selection and scrolling

    private int indexOf(long diaryId) {
        List<Diary> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id == diaryId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Highlights the diary in the list and marks its date in the calendar.
     */
    public void selectDiary(Diary diary) {
        if (diary == null) {
            return;
        }
        adapter.setHighlightDiaryId(diary.id);
        adapter.notifyDataSetChanged();
        calendarAdapter.setSelectedDate(diary.type, diary.getCalendarByType());
        calendarAdapter.notifyDataSetChanged();
        updateHeader();
    }

    /**
     * Opens the drawer and brings the diary into view in the list and the calendar, at once or
     * with a smooth scroll.
     */
    public void scrollToDiary(Diary diary, boolean immediately) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        if (diary == null) {
            return;
        }
        selectDiary(diary);
        int index = indexOf(diary.id);
        if (index != -1) {
            if (immediately) {
                layoutManager.scrollToPositionWithOffset(index, 0);
            } else {
                timeLineRv.smoothScrollToPosition(index);
            }
        }
        scrollCalendarTo(diary.getCalendarByType());
    }

    /**
     * Scrolls the list, without opening the drawer, to the first diary of the time's day (or the
     * nearest one), and the calendar to its month.
     */
    public void scrollListToDiary(long time) {
        List<Diary> data = adapter.getData();
        int index = -1;
        long distance = Long.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            long d = Math.abs(data.get(i).getCalendarByType() - time);
            if (d < distance) {
                distance = d;
                index = i;
            }
        }
        if (index != -1) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
        scrollCalendarTo(time);
    }

    private void openDiary(Diary diary) {
        adapter.setHighlightDiaryId(diary.id);
        adapter.notifyDataSetChanged();
        listener.onDiaryOpened(diary);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void updateSelectLayout(int selectCount) {
        selectLayout.setVisibility(selectCount > 0 ? View.VISIBLE : View.GONE);
        selectCountV.setText(App.getResString(R.string.share_diaries_tips, selectCount));
    }

    // endregion

    // region calendar

    private void scrollCalendarTo(long time) {
        java.util.Calendar calendar = ViewUtils.getCalendar();
        calendar.setTimeInMillis(time);
        List<Calendar> items = calendarAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Calendar month = items.get(i);
            if (month.getYear() == calendar.get(java.util.Calendar.YEAR) && month.getMonth() == calendar.get(java.util.Calendar.MONTH) + 1) {
                calendarLayoutManager.scrollToPosition(i);
                break;
            }
        }
        calendarRV.post(this::updateHeader);
    }

    /**
     * The month the calendar shows, or today's month before it is laid out.
     */
    private Calendar getShownMonth() {
        List<Calendar> items = calendarAdapter.getItems();
        int position = calendarLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = calendarLayoutManager.findFirstVisibleItemPosition();
        }
        if (position != RecyclerView.NO_POSITION && position < items.size()) {
            return items.get(position);
        }
        return ViewUtils.toCalendarDay(System.currentTimeMillis());
    }

    /**
     * Shows the shown month in the header and marks the year label when that year has a year
     * diary (selected when it is the highlighted one).
     */
    private void updateHeader() {
        Calendar month = getShownMonth();
        timeV.setText(month.getYear() + " " + ViewUtils.formatMonth(month.getMonth(), !LanguageHelper.isChinese()));
        Diary yearDiary = findDiaryAt(month.getTimeInMillis(), 3);
        yearLabelV.setHasScheme(yearDiary != null);
        yearLabelV.setIsSelected(yearDiary != null && yearDiary.id == adapter.getHighlightDiaryId());
    }

    /**
     * Whether the day (any time of it) lies in the diary's day, week, month or year.
     */
    private static boolean isInPeriod(Diary diary, long day) {
        return diary.type >= 0 && diary.type <= 3
                && ViewUtils.isSameDay(TimeCaledarListAdapter.getCalendarStart(diary.type, diary.getCalendarByType()),
                TimeCaledarListAdapter.getCalendarStart(diary.type, day));
    }

    /**
     * The current book's diary of the type whose period holds the day, or null.
     */
    private static Diary findDiaryAt(long day, int type) {
        for (Diary diary : DiaryDataManager.diaries) {
            if (diary.type == type && isInPeriod(diary, day)) {
                return diary;
            }
        }
        return null;
    }

    private void selectDay(Calendar calendar) {
        selectedDay = ViewUtils.getStartOfDay(calendar.getTimeInMillis());
        diaryListV.setVisibility(View.VISIBLE);
        refreshData(true);
    }

    public void onTimeVClick() {
        DateSelectPopupWindow.createYearPopup(context, timeV, false, (position, popup) -> {
            int year = ViewUtils.parseInt(popup.getItems().get(position).tag);
            java.util.Calendar calendar = ViewUtils.getCalendar();
            calendar.set(year, java.util.Calendar.JANUARY, 1);
            scrollCalendarTo(calendar.getTimeInMillis());
        }).show();
    }

    /**
     * Opens the year diary of the shown year, creating it (unsaved) when there is none.
     */
    public void onYearLabelClick() {
        Calendar month = getShownMonth();
        Diary diary = findDiaryAt(month.getTimeInMillis(), 3);
        if (diary != null) {
            openDiary(diary);
            return;
        }
        java.util.Calendar calendar = ViewUtils.getCalendar();
        if (month.getYear() == calendar.get(java.util.Calendar.YEAR)) {
            // this year's is the unsaved year diary the pages already hold
            diary = DiaryDataManager.getTodayDiary(3, true);
        } else {
            diary = DiaryDataManager.newDiary(3, true);
            calendar.setTimeInMillis(diary.createTime);
            calendar.set(java.util.Calendar.YEAR, month.getYear());
            diary.createTime = calendar.getTimeInMillis();
        }
        addDiary(diary);
    }

    public void onTodayCalendarClick() {
        scrollCalendarTo(System.currentTimeMillis());
    }

    /**
     * Switches the calendar between one week a row ("TimeLineCalendarWeekMode") and the month.
     */
    public void onCalendarTypeClick() {
        calendarAdapter.weekMode = !calendarAdapter.weekMode;
        PreferenceUtils.put("TimeLineCalendarWeekMode", calendarAdapter.weekMode);
        caneldarTypeV.setSelected(!calendarAdapter.weekMode);
        calendarAdapter.notifyDataSetChanged();
    }

    public void onCloseDiaryListClick() {
        if (selectedDay == 0) {
            return;
        }
        selectedDay = 0;
        diaryListV.setVisibility(View.GONE);
        refreshData(true);
    }

    // endregion

    // region search and filter

    public void onSearchImgOnClick() {
        searchLayout.setVisibility(View.VISIBLE);
        adapter.setSearchMode(true);
        searchEdit.requestFocus();
        ViewUtils.showKeyboard(searchEdit);
    }

    private void closeSearch() {
        searchLayout.setVisibility(View.GONE);
        searchEdit.setText("");
        keyword = "";
        adapter.setKeyword(keyword);
        adapter.setSearchMode(false);
        ViewUtils.hideKeyboard(context);
    }

    public void onSearchCancelClick() {
        closeSearch();
        refreshData(true);
    }

    public void onFilterClick() {
        new CommonFilterBottomSheet(bottomSheetLayout, filter, true, diaryFilter -> {
            filter = diaryFilter;
            updateFilterViews();
            refreshData(true);
        }).show();
    }

    public void onClearSelectClick() {
        filter.reset();
        updateFilterViews();
        refreshData(true);
    }

    /**
     * Lists the filter's books, year (and month), types and tags under the header.
     */
    private void updateFilterViews() {
        boolean active = isFilterActive();
        filterLayout.setVisibility(active ? View.VISIBLE : View.GONE);
        filterV.setSelected(active);
        filterListV.removeAllViews();
        List<String> labels = new ArrayList<>();
        for (DiaryBook book : filter.books) {
            labels.add(book.name);
        }
        if (filter.minValue != 0) {
            labels.add(filter.maxValue != 0 ? filter.minValue + "." + ViewUtils.padNumber(filter.maxValue, 2) : String.valueOf(filter.minValue));
        }
        for (int type = 0; type <= 3; type++) {
            if (filter.types.contains(type)) {
                labels.add(TipLibActivity.typeName(type));
            }
        }
        for (Tag tag : DiaryDataManager.allTags) {
            if (filter.tagIds.contains(tag.id)) {
                labels.add(tag.name);
            }
        }
        int padding = ViewUtils.dpToPx(context, 6);
        for (String label : labels) {
            TextView labelV = new TextView(context);
            labelV.setText(label);
            labelV.setPadding(padding, padding, padding, padding);
            filterListV.addView(labelV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void onSortBtnClick(View view) {
        BaseListPopupMenu popup = new BaseListPopupMenu(context, view, (position, menu) -> {
            PreferenceUtils.put("TimeLineSortAsc", position == 1);
            reloadSortOrder();
        }) {
            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                items.add(new DialogConfig("Desc", context.getString(R.string.time_line_sort_newest_first), 0));
                items.add(new DialogConfig("Asc", context.getString(R.string.time_line_sort_oldest_first), 0));
                items.get(ascending ? 1 : 0).selected = true;
                return items;
            }
        };
        popup.setSingleChoice(true);
        popup.show();
    }

    // endregion

    // region add and delete

    /**
     * A new day diary of the current book, at the top of the pages, opened at once.
     */
    public void onAddBtnClick() {
        addDiary(DiaryDataManager.newDiary(0, true));
    }

    private void addDiary(Diary diary) {
        DiaryDataManager.prepareDiary(diary, true, 0);
        adapter.setHighlightDiaryId(diary.id);
        refreshData(true);
        listener.onDiaryListUpdated(adapter.getData());
        listener.onDiaryCreated(diary, diary.id != 0, TipLibActivity.typeName(diary.type));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Asks (DeleteDiaryConfirmDialog), then deletes the selected diaries with their grids.
     */
    public void onDeleteDiaryClick(View view) {
        List<Diary> selected = new ArrayList<>(adapter.getSelectedDiaries());
        if (selected.isEmpty()) {
            return;
        }
        new DeleteDiaryConfirmDialog(context).showDeleteConfirm(selected, () -> {
            List<Diary> saved = new ArrayList<>();
            for (Diary diary : selected) {
                if (diary.id != 0) {
                    saved.add(diary);
                    if (diary.grids != null && !diary.grids.isEmpty()) {
                        DiaryDataManager.deleteGrids(diary.grids);
                    }
                }
                // by identity: unsaved diaries (id 0) are all equal()
                for (int i = DiaryDataManager.diaries.size() - 1; i >= 0; i--) {
                    if (DiaryDataManager.diaries.get(i) == diary) {
                        DiaryDataManager.diaries.remove(i);
                    }
                }
            }
            if (!saved.isEmpty()) {
                AppDataDB.getInstance().getDao().deleteDiaries(saved);
            }
            onExitSelectModel();
            refreshData(true);
            listener.onDiaryListUpdated(adapter.getData());
            listener.onDiariesDeleted();
        });
    }

    public void onExitSelectModel() {
        adapter.clearSelection();
        updateSelectLayout(0);
    }

    // endregion
}
