/*
 * A Room entity for one diary entry whose text lives in a list of Grid sections rather than in its
 * own columns. The display helpers walk the grids in order to build plain or styled text. Tag ids
 * are kept as one comma-separated string and resolved against DiaryDataManager.allTags. Entries
 * with type 1 have their createTime moved to the user's chosen first day of the week. Equality and
 * hashing use only the id, while isContentEquals compares the full JSON form, and the Parcelable
 * methods write and read the fields in one fixed order.
 */
package io.git.zjoker.gj_diary.bean;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.time_line.TimeCaledarListAdapter;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.LocalOnly;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import unnamed.ContentParser;

@Entity
public class Diary implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public long      id;
    @ColumnInfo
    public long createTime;
    /**
     * Not a Room column; getContent builds text from grids instead of returning this field.
     */
    @LocalOnly
    @Ignore
    private String content = "";
    /**
     * Not a Room column; the display methods return an empty string when it is null, but
     * hasContent needs it non-null whenever mood, weather and tagIds are all empty.
     */
    @Ignore
    public  List<Grid>       grids;
    public  long             diaryBookId;
    @Ignore
    public  String           diaryBookName;

    public int  mood;
    public int  weather;
    @Ignore
    public String classType;
    public int    type;
    /**
     * Comma-separated tag ids; toTagIdList and getTagNames parse them on every call.
     */
    public String tagIds;

    @Ignore
    public Diary(long id) {
        this.id = id;
    }

    public Diary() {
    }

    /**
     * Reads the year and week number of time with a calendar made for oriWeekStart, sets that year
     * and week on a calendar made for toWeekStart, and returns the start of that week as computed
     * by TimeCaledarListAdapter.getWeekStartMillis.
     */
    public static long transformWeekTime(long time, int oriWeekStart, int toWeekStart) {
        Calendar calendar = ViewUtils.createCalendar(oriWeekStart);
        calendar.setTimeInMillis(time);

        int                   year       = calendar.get(Calendar.YEAR);
        int                   weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int                   month      = calendar.get(Calendar.MONTH);
        // WEEK_OF_YEAR follows the week-based year, which can differ from YEAR near New Year: a
        // late-December day in week 1 belongs to the next year, and an early-January day in week
        // 52 or 53 belongs to the previous one. The year is corrected before it is set together
        // with the week.
        if (weekOfYear == 1 && month == Calendar.DECEMBER) {
            year++;
        } else if (weekOfYear >= 52 && month == Calendar.JANUARY) {
            year--;
        }
        Calendar              toCal      = ViewUtils.createCalendar(toWeekStart);
        // toCal starts from time, so the fields not set below, such as day of week and time of
        // day, keep their values from it.
        toCal.setTimeInMillis(time);
        toCal.set(Calendar.YEAR, year);
        toCal.set(Calendar.WEEK_OF_YEAR, weekOfYear);
        return TimeCaledarListAdapter.getWeekStartMillis(toCal.getTimeInMillis(), toWeekStart);
    }

    /**
     * The long argument is boxed to Long, so contains matches the Long values in the parsed list.
     */
    public boolean containsTagId(long tagId) {
        return toTagIdList().contains(tagId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Diary diary = (Diary) o;
        return id == diary.id;
    }

    /**
     * Returns createTime unchanged when it is 0 or when type is not 1. A type 1 entry is treated
     * as Sunday-based, so when the calendar view starts weeks on another day its time moves to the
     * start of the matching week under that day.
     */
    public long getCalendarByType() {
        if (createTime == 0) {
            return createTime;
        }
        if (type == 1
            && TouchFixCalendarView.getWeekStart() != Calendar.SUNDAY) {
            return Diary.transformWeekTime(createTime, Calendar.SUNDAY, TouchFixCalendarView.getWeekStart());
        }
        return createTime;
    }

    public String getContent() {
        return getContentWithEnter(false);
    }

    /**
     * Each grid with non-empty content adds its formatted title, its HTML-stripped content and a
     * trailing space, and grids with empty content are skipped. newLine puts a break before every
     * kept grid except index 0. The test uses i, so for grids [empty, "a"] the output still starts
     * with a line break.
     */
    public CharSequence getContentForDisplay(boolean newLine, boolean bold, boolean removeMeta) {
        if (grids == null) {
            return "";
        }
        SpanTextBuilder builder = SpanTextBuilder.create();
        for (int i = 0; i < grids.size(); i++) {
            Grid grid = grids.get(i);
            String content = grid.content;
            // Both parse passes run before the empty check, so a grid whose content is removed
            // entirely is skipped.
            if (removeMeta) {
                content = ContentParser.parseContent(content, true);
                content = ContentParser.parseContent(content, false);
            }
            if (!TextUtils.isEmpty(content)) {
                if (i != 0 && newLine) {
                    builder.append("\n");
                }
                String title = String.format(AppConstants.gridTitleFormat, grid.title);
                builder.append(title, bold ? new StyleSpan(Typeface.BOLD) : null);
                builder.append(ViewUtils.stripHtml(content));
                builder.append(" ");
            }
        }
        return builder.build();
    }

    /**
     * Plain-string form of getContentForDisplay with no bold and no meta removal; canEnter only
     * controls the breaks between grids.
     */
    public String getContentWithEnter(boolean canEnter) {
        return String.valueOf(getContentForDisplay(canEnter, false, false));
    }

    /**
     * Unlike getContentForDisplay, this keeps every grid even when empty and strips HTML from the
     * title too, writing title:content- for each; grids A/x and B/y give A:x-B:y-.
     */
    public CharSequence getPureContent() {
        if (grids == null) {
            return "";
        }
        SpanTextBuilder builder = SpanTextBuilder.create();
        for (int i = 0; i < grids.size(); i++) {
            Grid grid = grids.get(i);
            String title = grid.title;
            builder.append(ViewUtils.stripHtml(title));
            builder.append(":");
            builder.append(ViewUtils.stripHtml(grid.content));
            builder.append("-");
        }
        return builder.build();
    }

    /**
     * Ids with no matching tag in DiaryDataManager.allTags are dropped silently, and names keep
     * the order of tagIds.
     */
    public String getTagNames(String prefix, String jointStr) {
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(tagIds)) {
            String[] ids = tagIds.split(",");
            for (String id : ids) {
                for (Tag tag : DiaryDataManager.allTags) {
                    // Each id string is parsed again for every tag it is compared with, and the
                    // break keeps only the first tag with that id.
                    if (tag.id == ViewUtils.parseLong(id)) {
                        names.add(tag.name);
                        break;
                    }
                }
            }
        }
        return ViewUtils.join(names, jointStr, name -> prefix + name);
    }

    /**
     * Shorthand for no prefix and a comma separator.
     */
    public String getTagNames() {
        return getTagNames("", ",");
    }

    /**
     * Any non-zero mood or weather or any tag string counts before grids are checked. A grid
     * counts only if it has both an editTime and non-empty content.
     */
    public boolean hasContent() {
        if (mood != 0) {
            return true;
        }
        if (weather != 0) {
            return true;
        }
        if (!TextUtils.isEmpty(tagIds)) {
            return true;
        }
        for (int i = 0; i < grids.size(); i++) {
            if (grids.get(i).hasEditedContent()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Ids must match first; after that, any difference in the fields JsonUtils.toJson writes makes
     * the two unequal.
     */
    public boolean isContentEquals(Diary other) {
        if (!equals(other)) {
            return false;
        }
        String a = JsonUtils.toJson(this);
        String b = JsonUtils.toJson(other);
        return TextUtils.equals(a, b);
    }

    /**
     * Compares against the runtime class name, so for a subclass instance the result depends on
     * that subclass's name.
     */
    public boolean isDiaryType() {
        return TextUtils.isEmpty(classType) || TextUtils.equals(getClass().getName(), classType);
    }

    /**
     * Entries that ViewUtils.parseLong turns into 0 are dropped and order is kept, so "3,0,5"
     * gives [3, 5]; duplicates stay.
     */
    public List<Long> toTagIdList() {
        List<Long> tagIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(tagIds)) {
            String[] ids = tagIds.split(",");
            for (String id : ids) {
                long tagId = ViewUtils.parseLong(id);
                if (tagId != 0) {
                    tagIdList.add(tagId);
                }
            }
        }
        return tagIdList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field, so a new
        // field has to be added to both.
        dest.writeLong(this.id);
        dest.writeLong(this.createTime);
        dest.writeString(this.content);
        dest.writeTypedList(this.grids);
        dest.writeLong(this.diaryBookId);
        dest.writeString(this.diaryBookName);
        dest.writeInt(this.mood);
        dest.writeInt(this.weather);
        dest.writeString(this.classType);
        dest.writeInt(this.type);
        dest.writeString(this.tagIds);
    }

    protected Diary(Parcel in) {
        this.id = in.readLong();
        this.createTime = in.readLong();
        this.content = in.readString();
        // grids comes back as an ArrayList rebuilt through Grid.CREATOR.
        this.grids = in.createTypedArrayList(Grid.CREATOR);
        this.diaryBookId = in.readLong();
        this.diaryBookName = in.readString();
        this.mood = in.readInt();
        this.weather = in.readInt();
        this.classType = in.readString();
        this.type = in.readInt();
        this.tagIds = in.readString();
    }

    /**
     * Used by Android to rebuild a Diary from a Parcel through the protected constructor.
     */
    public static final Creator<Diary> CREATOR = new Creator<Diary>() {
        @Override
        public Diary createFromParcel(Parcel source) {
            return new Diary(source);
        }

        @Override
        public Diary[] newArray(int size) {
            return new Diary[size];
        }
    };
}
