/*
 * Feeds a RecyclerView with diary entries shown as timeline rows, each with a date column, preview
 * text, image thumbnail, weather, mood and tags. The adapter keeps the list, the selected diaries,
 * the highlighted id, search mode and keyword. The inner view holder reads these directly in bind
 * and in its click handlers. In normal mode a row shows up to three titled lines built from the
 * diary's grids. In search mode it shows a keyword-centred snippet. While a selection exists, taps
 * and long presses toggle membership; otherwise a tap highlights the row and opens it. Both paths
 * repaint the row tint and report the count to the listener.
 */
package io.git.zjoker.gj_diary.time_line;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.CornerCropTransform;
import unnamed.PreferenceUtils;
import io.git.zjoker.gj_diary.utils.GlideOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.GridContentUtils;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineVH> {

    /**
     * Loaded from the "MarkdownEnabled" preference in refreshSettings; decides whether preview
     * lines are passed through GridContentUtils.format.
     */
    private boolean markdownEnabled;
    /**
     * Created once in the constructor and never replaced; setData changes its contents in place.
     */
    private List<Diary> diaries;
    /**
     * Called from the holder's click handlers with no null check, so it must be set before rows
     * can be tapped.
     */
    public TimeLineListener listener;
    /**
     * Compared with diary.id in updateItemState to tint the current entry.
     */
    private long highlightDiaryId;
    /**
     * When false, every row hides its date column.
     */
    private boolean showTime;

    /**
     * Membership is tested with contains and remove, so Diary equality decides which entries count
     * as the same. A non-empty list switches taps into selection mode.
     */
    private List<Diary> selectedDiaries;
    private boolean searchMode;
    private String keyword = "";
    /**
     * Stays 0 until the first holder is created, which then sets it from the snippet view's line
     * limit.
     */
    private int maxSnippetLength;

    /**
     * Returns the backing list itself, so changes made by the caller change what the adapter
     * shows.
     */
    public List<Diary> getData() {
        return diaries;
    }

    @Override
    public int getItemCount() {
        return diaries != null ? diaries.size() : 0;
    }

    /**
     * Copies into the existing list and sends no change notification. The RecyclerView shows the
     * new rows only after a notify call.
     */
    public void setData(List<Diary> diaries) {
        this.diaries.clear();
        this.diaries.addAll(diaries);
    }

    public TimeLineAdapter(long currentDiaryId, TimeLineListener clickListener, boolean showTime) {
        this.highlightDiaryId = currentDiaryId;
        this.listener = clickListener;
        this.diaries = new ArrayList<>(0);
        selectedDiaries = new ArrayList<>();
        this.showTime = showTime;
        // Passing false loads the markdown flag without notifying, since nothing is bound yet.
        refreshSettings(false);
    }

    public boolean hasSelection() {
        return !selectedDiaries.isEmpty();
    }

    public List<Diary> getSelectedDiaries() {
        // Live list: the holders add and remove entries in it directly.
        return selectedDiaries;
    }

    public void setSearchMode(boolean searchMode) {
        // No notification is sent here; rows switch layout when they are next bound.
        this.searchMode = searchMode;
    }

    @NonNull
    @Override
    public TimeLineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        return new TimeLineVH(LayoutInflater.from(parent.getContext()).inflate(2131492997, parent, false));
    }

    public long getHighlightDiaryId() {
        return highlightDiaryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setHighlightDiaryId(long id) {
        this.highlightDiaryId = id;
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineVH holder, int position) {
        holder.bind(diaries.get(position));
    }

    public void clearSelection() {
        // A full rebind is needed so every visible row runs updateItemState and loses its
        // selection tint.
        selectedDiaries.clear();
        notifyDataSetChanged();
    }

    public void refreshSettings(boolean needRefresh) {
        markdownEnabled = PreferenceUtils.get("MarkdownEnabled", false);
        // Passing true rebinds every row so the new markdown setting reaches rows already on
        // screen.
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Non-static inner class, so it reads and writes the adapter's selection, highlight, search
     * and snippet fields directly.
     */
    public class TimeLineVH extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        TextView timeV;
        @BindView(R.id.line1)
        TextView line1;
        @BindView(2131296776)
        TextView line2;
        @BindView(R.id.line3)
        TextView line3;
        @BindView(2131296607)
        View ellipsize_label;
        @BindView(2131296558)
        protected TextView diaryBookNameV;
        @BindView(2131297354)
        ImageView weatherV;
        @BindView(2131296832)
        ImageView moodV;
        @BindView(2131296509)
        View contentLayout;
        @BindView(2131297095)
        TextView searchDisplayV;
        @BindView(2131296877)
        View normalDisplayLayout;
        @BindView(2131296468)
        TextView charCount;
        @BindView(2131296713)
        ImageView img;
        @BindView(2131296720)
        TextView imgCountV;
        @BindView(2131297188)
        FlexboxLayout tagLayout;

        public TimeLineVH(@NonNull View itemView) {
            super(itemView);
            // Views must be bound before searchDisplayV is read below.
            ButterKnife.bind(this, itemView);
            // Computed once per adapter from the first holder. For example, a view limited to 3
            // lines gives 90 characters, and later holders skip this.
            if (maxSnippetLength == 0) {
                maxSnippetLength = searchDisplayV.getMaxLines() * 30;
            }
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A row being removed or not yet laid out has no position; the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Diary diary = getData().get(position);
                // While anything is selected, a tap toggles this diary instead of opening it.
                if (hasSelection()) {
                    if (selectedDiaries.contains(diary)) {
                        selectedDiaries.remove(diary);
                    } else {
                        selectedDiaries.add(diary);
                    }
                    updateItemState();
                    listener.onSelectionChanged(selectedDiaries.size());
                } else {
                    // Records the tapped diary as highlighted before the listener runs; the row's
                    // tint is not repainted here.
                    highlightDiaryId = diary.id;
                    listener.onItemClick(position);
                }
            });


            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    // Returns true even without a position, so the press stays consumed and no
                    // click follows.
                    return true;
                }
                Diary diary = getData().get(position);
                if (selectedDiaries.contains(diary)) {
                    selectedDiaries.remove(diary);
                } else {
                    selectedDiaries.add(diary);
                }
                updateItemState();
                listener.onSelectionChanged(selectedDiaries.size());
                return true;
            });
        }

        private void bindTags(Diary diary) {
            // Holders are recycled, so the chips of the previous diary are removed before new ones
            // are added.
            tagLayout.removeAllViews();
            if (!TextUtils.isEmpty(diary.tagIds)) {
                List<Tag> tags = Tag.getNameList(new ArrayList(diary.toTagIdList()));
                for (Tag tag : tags) {
                    // Each chip is inflated without attaching and then added, giving it
                    // tagLayout's layout params.
                    View tagInfoItem = LayoutInflater.from(itemView.getContext()).inflate(2131492988, tagLayout, false);
                    ((TextView) tagInfoItem.findViewById(2131296859)).setText(tag.name);
                    ((ImageView) tagInfoItem.findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(tag.getTagColor(itemView.getContext())));
                    tagLayout.addView(tagInfoItem);
                }
            }
        }

        // Cuts a window of the content around the first keyword match and highlights every match in it
        private CharSequence buildSnippet(Diary diary) {
            // Worked case: a maxSnippetLength of 90 and a 4-character keyword give previewLength
            // 86. A match at 200 gives start 157, and end is the smaller of 247 and the content
            // length. With no match, indexOf returns -1, so start clamps to 0.
            CharSequence display = diary.getContentForDisplay(false, true, true);
            int start = String.valueOf(display).indexOf(keyword);
            int previewLength = maxSnippetLength - keyword.length();
            int end;
            if (previewLength > 0) {
                start = Math.max(0, start - previewLength / 2);
                end = Math.min(display.length(), start + maxSnippetLength);
            } else {
                // When the keyword fills the whole limit, the window runs from the match to the
                // end of the content.
                start = Math.max(0, start);
                end = display.length();
            }
            CharSequence snippet = display.subSequence(start, end);
            // Quoting makes regex characters in the keyword match literally.
            Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(snippet);
            SpannableString spannableString = SpannableString.valueOf(snippet);
            while (matcher.find()) {
                // An empty keyword yields zero-length matches at every position; these get no
                // span.
                if (!"".equals(matcher.group())) {
                    spannableString.setSpan(new BackgroundColorSpan(ViewUtils.getThemeColor(itemView.getContext(), 2130969407)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // The "..." prefix is added only when the window does not begin at the start of the
            // content.
            return start > 0 ? new SpannableStringBuilder().append("...").append(spannableString) : spannableString;
        }

        /**
         * Counts grids reporting edited content; bind compares this with the three preview lines.
         */
        private int countEditedGrids(Diary diary) {
            int count = 0;
            for (int i = 0; i < diary.grids.size(); i++) {
                if (diary.grids.get(i).hasEditedContent()) {
                    count++;
                }
            }
            return count;
        }

        private int countImages(Diary diary) {
            int count = 0;
            for (Grid grid : diary.grids) {
                // Sums per-grid counts, so the total covers images across all grids.
                count += GridContentUtils.countImages(grid.content);
            }
            return count;
        }

        private String getFirstImageUrl(Diary diary) {
            for (Grid grid : diary.grids) {
                // Asks for at most one image per grid and returns the first found in grid order,
                // or null when no grid has one.
                List<String> urls = GridContentUtils.extractImages(grid.content, 1);
                if (!urls.isEmpty()) {
                    return urls.get(0);
                }
            }
            return null;
        }

        private CharSequence[] buildLines(Diary diary) {
            // Grids whose parsed content is empty produce no line, so trailing slots may stay
            // null. The loop stops once three lines are filled.
            CharSequence[] lines = new CharSequence[3];
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (int i = 0; i < diary.grids.size() && count < lines.length; i++) {
                Grid g = diary.grids.get(i);
                // One builder is reused, so it is emptied before each grid.
                sb.setLength(0);
                sb.append(GridContentUtils.parseContent(GridContentUtils.parseContent(g.content, true), false));
                if (sb.length() > 0) {
                    lines[count++] = buildTitledLine(g.title,
                            markdownEnabled ? GridContentUtils.format(sb) : sb.toString());
                }
            }
            return lines;
        }

        /**
         * Shows the first image with 3dp rounded corners and centre crop. The count label shows
         * "99+" from 100 images up and is hidden at 0.
         */
        private void bindImages(Diary diary) {
            String imgUrl = getFirstImageUrl(diary);
            if (!TextUtils.isEmpty(imgUrl)) {
                img.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext())
                        .load(GridContentUtils.toImageUrl(imgUrl))
                        .apply(GlideOptions.defaultOptions())
                        .transform(new CornerCropTransform(
                                ViewUtils.dpToPx(App.instance, 3.0F),
                                ImageView.ScaleType.CENTER_CROP))
                        .into(img);
            } else {
                // Needed because a recycled row may still show the previous diary's thumbnail.
                img.setVisibility(View.GONE);
            }

            int imgCount = countImages(diary);
            imgCountV.setText(imgCount > 99 ? "99+" : String.valueOf(imgCount));
            imgCountV.setVisibility(imgCount > 0 ? View.VISIBLE : View.GONE);
        }

        private void setLineText(TextView textView, CharSequence text) {
            textView.setText(text);
        }

        public void bind(Diary diary) {
            if (searchMode) {
                // Search mode swaps the line layout for the single snippet view.
                normalDisplayLayout.setVisibility(View.GONE);
                searchDisplayV.setVisibility(View.VISIBLE);
                searchDisplayV.setText(buildSnippet(diary));
                img.setVisibility(View.GONE);
            } else {
                normalDisplayLayout.setVisibility(View.VISIBLE);
                searchDisplayV.setVisibility(View.GONE);
                CharSequence[] lines = buildLines(diary);
                setLineText(line1, lines[0]);
                setLineText(line2, lines[1]);
                setLineText(line3, lines[2]);
                // TextUtils.isEmpty treats null as empty, so slots left unfilled by buildLines are
                // hidden.
                line1.setVisibility(TextUtils.isEmpty(lines[0]) ? View.GONE : View.VISIBLE);
                line2.setVisibility(TextUtils.isEmpty(lines[1]) ? View.GONE : View.VISIBLE);
                line3.setVisibility(TextUtils.isEmpty(lines[2]) ? View.GONE : View.VISIBLE);
                // With, for example, 5 edited grids, only three lines fit, so the label appears;
                // at 3 or fewer it is hidden.
                ellipsize_label.setVisibility(countEditedGrids(diary) > 3 ? View.VISIBLE : View.GONE);
            }
            bindImages(diary);
            Calendar calendar = ViewUtils.getCalendar();
            SpanTextBuilder span = SpanTextBuilder.create();
            // Type 0 shows day of month over a smaller tinted month. Type 1 shows week number and
            // type 2 shows month, each over a formatTimeByType(3, …) label. Type 3 shows the year
            // alone. Any other type leaves the column empty.
            if (diary.type == 0) {
                calendar.setTime(new Date(diary.getCalendarByType()));
                span.append(ViewUtils.formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
                span.append("\n");
                // Calendar.MONTH counts from 0, so March gives 2 and is shown as 3.
                span.append(ViewUtils.formatMonth(calendar.get(Calendar.MONTH) + 1, false),
                        new ForegroundColorSpan(ViewUtils.getThemeColor(itemView.getContext(), 2130969047)),
                        new RelativeSizeSpan(0.6f));
            } else if (diary.type == 1) {
                calendar.setTimeInMillis(diary.getCalendarByType());
                span.append(ViewUtils.formatWeek(calendar.get(Calendar.WEEK_OF_YEAR), false),
                        new RelativeSizeSpan(0.7f));
                span.append("\n");
                span.append(StatisticsDiaryListActivity.formatTimeByType(3, diary.getCalendarByType()),
                        new ForegroundColorSpan(ViewUtils.getThemeColor(itemView.getContext(), 2130969047)),
                        new AbsoluteSizeSpan(10, true));
            } else if (diary.type == 2) {
                calendar.setTimeInMillis(diary.getCalendarByType());
                span.append(ViewUtils.formatMonth(calendar.get(Calendar.MONTH) + 1, false),
                        new RelativeSizeSpan(0.7f));
                span.append("\n");
                span.append(StatisticsDiaryListActivity.formatTimeByType(3, diary.getCalendarByType()),
                        new ForegroundColorSpan(ViewUtils.getThemeColor(itemView.getContext(), 2130969047)),
                        new AbsoluteSizeSpan(10, true));
            } else if (diary.type == 3) {
                calendar.setTimeInMillis(diary.getCalendarByType());
                span.append(String.valueOf(calendar.get(Calendar.YEAR)),
                        new RelativeSizeSpan(0.6f));
            }
            timeV.setText(span.build());
            timeV.setVisibility(showTime ? View.VISIBLE : View.GONE);

            // The diary book name is wrapped in 《 》 brackets.
            diaryBookNameV.setText(String.format("《%s》", diary.diaryBookName));
            // Repaints the tint so a recycled row does not keep the previous diary's highlight or
            // selection.
            updateItemState();

            // Only the last row gets 100dp of bottom padding; other rows get 0, which clears
            // padding left from a recycled last row.
            int bottom = getAdapterPosition() == (getItemCount() - 1) ? ViewUtils.dpToPx(itemView.getContext(), 100.0F) : 0;
            ViewUtils.setBottomPadding(itemView, bottom);
            int weatherIcon = ViewUtils.getWeatherIcon(diary.weather);
            // When the lookup returns this particular resource id, the icon view is hidden rather
            // than drawn.
            weatherV.setVisibility(weatherIcon == 2131231067 ? View.GONE : View.VISIBLE);
            weatherV.setImageResource(weatherIcon);

            int moodIcon = ViewUtils.getMoodIcon(diary.mood);
            moodV.setVisibility(moodIcon == 2131231067 ? View.GONE : View.VISIBLE);
            moodV.setImageResource(moodIcon);

            // Visibility follows getTagNames while bindTags builds chips from tagIds; both are
            // read from the same diary.
            tagLayout.setVisibility(TextUtils.isEmpty(diary.getTagNames()) ? View.GONE : View.VISIBLE);
            bindTags(diary);
        }

        public void updateItemState() {
            // Uses the layout position, so it also works when called from the click handlers right
            // after a toggle.
            Diary diary = getData().get(getLayoutPosition());
            boolean isHighlighted = diary.id == highlightDiaryId;
            boolean isSelected = selectedDiaries.contains(diary);

            // Four cases: highlighted and selected, only highlighted, only selected, or neither.
            // In the last case the null tint removes any tint left on a recycled row.
            ColorStateList backgroundTint = null;
            if (isHighlighted && isSelected) {
                backgroundTint = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969229));
            } else if (isHighlighted) {
                backgroundTint = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130968897));
            } else if (isSelected) {
                backgroundTint = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969228));
            }
            ViewCompat.setBackgroundTintList(itemView, backgroundTint);
        }

        private CharSequence buildTitledLine(String title, CharSequence content) {
            SpanTextBuilder builder = SpanTextBuilder.create();
            // The title is formatted with AppConstants.gridTitleFormat and made bold, followed by
            // a space and the content.
            builder.append(String.format(AppConstants.gridTitleFormat, title), new StyleSpan(Typeface.BOLD));
            builder.append(" ");
            builder.append(content);
            return builder.build();
        }
    }


    /**
     * Receives the adapter position of a plain tap, and the new selection size after each toggle,
     * which is 0 when the last entry is deselected.
     */
    public interface TimeLineListener {
        void onItemClick(int position);

        void onSelectionChanged(int selectCount);
    }

}
