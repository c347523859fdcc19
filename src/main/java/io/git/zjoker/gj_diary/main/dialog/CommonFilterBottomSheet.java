/*
 * Shows a bottom sheet of selectable chips, grouped under titles for diary books, year, month,
 * diary type and tags, and writes the choices back into a DiaryFilter. The constructor builds one
 * FilterGroup of DialogConfig items per section, pre-selected from the given filter. A
 * RecyclerView adapter renders each group through FilterViewHolder, whose click handlers flip
 * DialogConfig.selected in place. Clear resets the filter and every group. Confirm reads the
 * selected items back by group title, fills the filter, hands it to the consumer and dismisses the
 * sheet. Nothing is visible until show() is called.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.flexbox.FlexboxLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.export.DiaryFilter;
import io.git.zjoker.gj_diary.export.ExportActivity;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.TagConsumer;

/**
 * Edits the filter object it is given rather than a copy, so the caller's filter changes on clear
 * and on confirm.
 */
public class CommonFilterBottomSheet {
    private BottomSheetLayout bottomSheet;
    private View rootView;
    private TagConsumer<DiaryFilter> consumer;
    /**
     * In display order; each adapter position is one group, and groups are looked up again by
     * their title string.
     */
    private List<FilterGroup> groups;
    private boolean showBooks;
    @BindView(R.id.filterListV)
    RecyclerView filterListV;
    public DiaryFilter filter;

    public CommonFilterBottomSheet(BottomSheetLayout bottomSheet, DiaryFilter filter, boolean showBook, TagConsumer<DiaryFilter> consumer) {
        this.bottomSheet = bottomSheet;
        this.consumer = consumer;
        this.showBooks = showBook;
        this.filter = filter;
        initViews();
    }

    /**
     * Replacing a null filter here lets every later read of books, types, tagIds and the year and
     * month values find an object.
     */
    private void initViews() {
        if (filter == null) {
            filter = new DiaryFilter();
        }
        rootView = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_common_filter, null);
        // Binding must happen before filterListV is used below, and it also wires the clear and
        // confirm click handlers.
        ButterKnife.bind(this, rootView);
        this.groups = new ArrayList<>();
        {
            if (showBooks) {
                // Span -1 lets book chips size to their labels; multiple allows several books at
                // once.
                FilterGroup groupBook = new FilterGroup(App.getResString(R.string.belongs_to_diary_book), true, -1);
                groups.add(groupBook);
                for (DiaryBook book : DiaryDataManager.getAllBooks()) {
                    DialogConfig config = new DialogConfig(book.id + "", book.name, 0);
                    config.data = book;
                    // Pre-selection depends on how the filter's book collection matches DiaryBook
                    // instances.
                    config.selected = filter.books.contains(book);
                    groupBook.items.add(config);
                }
            }
        }
        {
            FilterGroup groupYear = new FilterGroup(App.getResString(R.string.time_year), false, 4);
            groups.add(groupYear);
            // One chip per year, bounds inclusive: a minimum of 2019 and a maximum of 2021 give
            // three chips. The year is kept in filter.minValue, as onConfirmClick writes it.
            for (int i = DiaryDataManager.getMinYear(); i <= DiaryDataManager.getMaxYear(); i++) {
                DialogConfig config = new DialogConfig(i + "", String.valueOf(i), 0);
                config.selected = filter.minValue == i;
                groupYear.items.add(config);
            }
        }
        {
            FilterGroup groupMonth = new FilterGroup(App.getResString(R.string.time_month), false, 4);
            groups.add(groupMonth);
            for (int i = 1; i <= 12; i++) {
                // The label is padded to two digits, so month 3 shows "03" while its tag stays "3"
                // for parsing.
                DialogConfig config = new DialogConfig(i + "", ViewUtils.padNumber(i, 2), 0);
                // filter.maxValue holds the month, 1 to 12, or 0 when none was chosen.
                config.selected = filter.maxValue == i;
                groupMonth.items.add(config);
            }
        }
        {
            FilterGroup groupType = new FilterGroup(App.getResString(R.string.belongs_to_diary_type), true, 4);
            groups.add(groupType);
            // Four types, 0 to 3, which fill exactly one row at span 4.
            for (int i = 0; i <= 3; i++) {
                DialogConfig config = new DialogConfig(String.valueOf(i), TipLibActivity.typeName(i), 0);
                config.selected = filter.types.contains(i);
                groupType.items.add(config);
            }
        }
        {
            // Tag chips carry the ic_font icon, which createItemView tints with each tag's colour.
            FilterGroup groupTag = new FilterGroup(App.getResString(R.string.belongs_to_tag), true, -1);
            for (Tag tag : DiaryDataManager.allTags) {
                DialogConfig config = new DialogConfig(String.valueOf(tag.id), tag.name, R.drawable.ic_font);
                config.data = tag;
                config.selected = filter.tagIds.contains(tag.id);
                groupTag.items.add(config);
            }
            // the tag group is only shown when there are tags
            if (!groupTag.items.isEmpty()) {
                groups.add(groupTag);
            }
        }
        // Selection lives in the DialogConfig objects, not the views, so it survives rebinding and
        // recycling.
        filterListV.setAdapter(new RecyclerView.Adapter<FilterViewHolder>() {
            @NonNull
            @Override
            public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FilterViewHolder(LayoutInflater.from(getActivityContext()).inflate(R.layout.item_tags, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
                holder.bind(groups.get(position));
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        });
        filterListV.setLayoutManager(new LinearLayoutManager(getActivityContext()));
    }

    private Context getActivityContext() {
        return bottomSheet.getContext();
    }

    @OnClick(R.id.clearTV)
    public void onClearClick() {
        // Order matters: clear the filter, then the configs, then rebind so every chip redraws
        // unselected.
        filter.reset();
        for (FilterGroup group : this.groups) {
            group.clearSelection();
        }
        filterListV.getAdapter().notifyDataSetChanged();
    }

    @OnClick(R.id.perspectiveV)
    public void onConfirmClick() {
        // The book group only exists when showBooks is set, so the filter's books are left
        // untouched otherwise.
        if (showBooks) {
            List<DialogConfig> items = getSelectedItems(App.getResString(R.string.belongs_to_diary_book));
            filter.books.clear();
            for (DialogConfig item : items) {
                filter.books.add((DiaryBook) item.data);
            }
        }
        // Each value is 0 when nothing in that group is selected.
        Pair<Integer, Integer> yearMonth = getSelectedRange();
        filter.minValue = yearMonth.first;
        filter.maxValue = yearMonth.second;
        // The filter and the year and month pair go to ExportActivity.computeTimeRange, and the
        // bounds it returns become the filter's time range.
        Pair<Long, Long> range = ExportActivity.computeTimeRange(filter, yearMonth);
        filter.setTimeRange(range.first, range.second, true);
        {
            List<DialogConfig> items = getSelectedItems(App.getResString(R.string.belongs_to_diary_type));
            filter.types.clear();
            for (DialogConfig item : items) {
                // The first DialogConfig argument, the number as a string, is read back through
                // tag and parsed here. Types 0 to 3 round-trip as "0" to "3".
                filter.types.add(ViewUtils.parseInt(item.tag));
            }
        }
        {
            List<DialogConfig> items = getSelectedItems(App.getResString(R.string.belongs_to_tag));
            filter.tagIds.clear();
            for (DialogConfig item : items) {
                // Tag ids are stored with String.valueOf(tag.id) and parsed back from tag in the
                // same way.
                filter.tagIds.add(ViewUtils.parseLong(item.tag));
            }
        }
        // The sheet is dismissed even when no consumer was given.
        if (consumer != null) consumer.accept(filter);
        bottomSheet.dismissSheet();
    }

    public void show() {
        // The sheet peeks at 80% of the screen height; a 2000 px screen gives 1600.
        bottomSheet.setPeekSheetTranslation(ViewUtils.getScreenHeight(getActivityContext()) * 0.8f);
        bottomSheet.showWithSheetView(rootView);
    }

    private View createItemView(DialogConfig config, ViewGroup parent) {
        View itemV = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_tag, parent, false);
        TextView labelV = itemV.findViewById(R.id.labelV);
        ImageView iconV = itemV.findViewById(R.id.icon);
        labelV.setText(config.label);
        // An icon of 0 hides the image; here only tag chips set one.
        iconV.setVisibility(config.icon == 0 ? View.GONE : View.VISIBLE);
        iconV.setImageResource(config.icon);
        if (config.data instanceof Tag) {
            iconV.setImageTintList(ColorStateList.valueOf(((Tag) config.data).getTagColor(getActivityContext())));
        } else {
            iconV.setImageTintList(null);
        }
        // The config is stored on the view so resetSelection can find it again from the
        // container's children.
        itemV.setTag(config);
        itemV.setSelected(config.selected);
        bindItemBackground(config, itemV);
        return itemV;
    }

    private void bindItemBackground(DialogConfig config, View itemV) {
        View bg = itemV.findViewById(R.id.cardV);
        // Selected chips are tinted with the theme's primary colour; a null tint clears it.
        ViewCompat.setBackgroundTintList(bg, config.selected ?
                ColorStateList.valueOf(ViewUtils.getThemeColor(getActivityContext(), R.attr.colorPrimary)) : null);
    }

    /**
     * Returns an empty list when no group has this title. For example, the tag group is dropped
     * when there are no tags, and confirm then clears tagIds.
     */
    private List<DialogConfig> getSelectedItems(String title) {
        List<DialogConfig> items = new ArrayList<>();
        for (FilterGroup group : groups) {
            if (group.title.equals(title)) {
                for (DialogConfig item : group.items) {
                    if (item.selected) items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Clears only the chips in the given container, which in bind is the clicked group's own row,
     * leaving other groups alone.
     */
    private void resetSelection(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View item = group.getChildAt(i);
            Object tag = item.getTag();
            if (tag instanceof DialogConfig) {
                DialogConfig config = (DialogConfig) tag;
                config.selected = false;
                bindItemBackground(config, item);
            }
        }
    }

    public Pair<Integer, Integer> getSelectedRange() {
        List<DialogConfig> yearConfigs = getSelectedItems(App.getResString(R.string.time_year));
        List<DialogConfig> monthConfigs = getSelectedItems(App.getResString(R.string.time_month));
        // Only the first selected item counts, and year and month are single-choice. Picking 2020
        // and 03 gives (2020, 3); picking nothing gives (0, 0).
        int year = !yearConfigs.isEmpty() ? ViewUtils.parseInt(yearConfigs.get(0).tag) : 0;
        int month = !monthConfigs.isEmpty() ? ViewUtils.parseInt(monthConfigs.get(0).tag) : 0;
        return new Pair<>(year, month);
    }

    /**
     * multiple false makes a group's chips exclusive; span above 0 fixes the chips per row, and -1
     * lets them take their natural width.
     */
    private class FilterGroup {
        public String title;
        public boolean multiple;
        public int span;
        public List<DialogConfig> items;

        public FilterGroup(String title, boolean multiple, int span) {
            this.title = title;
            this.multiple = multiple;
            this.span = span;
            items = new ArrayList<>();
        }

        /**
         * Only the flags change; the views catch up when the adapter rebinds.
         */
        public void clearSelection() {
            Iterator<DialogConfig> iterator = items.iterator();
            while (iterator.hasNext()) {
                iterator.next().selected = false;
            }
        }
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        FlexboxLayout itemContainer;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleV);
            itemContainer = itemView.findViewById(R.id.tagContainer);
        }

        void bind(final FilterGroup group) {
            titleView.setText(group.title);
            // A recycled holder may still hold chips from another group, so the container is
            // emptied before refilling.
            itemContainer.removeAllViews();
            for (final DialogConfig config : group.items) {
                View itemV = createItemView(config, itemContainer);
                itemContainer.addView(itemV);
                // Span 4 gives a flex basis of 0.25, so four centred chips per row; otherwise -1
                // leaves sizing to the label.
                if (group.span > 0) {
                    // fixed number of items per row
                    TextView labelV = itemV.findViewById(R.id.labelV);
                    labelV.setGravity(Gravity.CENTER);
                    ((FlexboxLayout.LayoutParams) itemV.getLayoutParams()).setFlexBasisPercent(1.0f / group.span);
                } else {
                    TextView labelV = itemV.findViewById(R.id.labelV);
                    labelV.setGravity(Gravity.START);
                    ((FlexboxLayout.LayoutParams) itemV.getLayoutParams()).setFlexBasisPercent(-1.0f);
                }
                itemV.requestLayout();
                itemV.setOnClickListener(v -> {
                    // The old state is read before resetSelection clears it. Tapping the already
                    // selected chip in a single-choice group thus turns it off, because true
                    // becomes !true, and does not leave it on.
                    boolean selected = config.selected;
                    // single choice groups deselect the other items first
                    if (!group.multiple) {
                        resetSelection(itemContainer);
                    }
                    config.selected = !selected;
                    bindItemBackground(config, itemV);
                });
            }
        }
    }
}
