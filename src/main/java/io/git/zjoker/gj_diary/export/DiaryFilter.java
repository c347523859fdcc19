/*
 * Holds the criteria for choosing diaries (tag ids, books, types and a time range) and tests one
 * diary against them in matches. The time setters can widen the range to whole days through
 * startOfDay and endOfDay, which work on ViewUtils calendars. Both helpers return their input
 * unchanged when it is not positive or when the conversion throws. An empty set or list places no
 * limit, and neither does a range with either bound at zero. The copy constructor duplicates a
 * filter, and reset clears its bounds, types, books and tags.
 */
package io.git.zjoker.gj_diary.export;

import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.time_line.TimeCaledarListAdapter;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DiaryFilter {
    /**
     * 有无限定日记本
     */
    public boolean matchAllBooks = true;
    /**
     * 日记本
     */
    public List<DiaryBook> books = new ArrayList<>(0);
    /**
     * 有无限定标签
     */
    public boolean matchAllTags = true;
    /**
     * 标签
     */
    public Set<Long> tagIds = new LinkedHashSet<>();
    /**
     * 类型
     */
    public Set<Integer> types = new HashSet<>();
    /**
     * 时间段
     */
    public long startTime, endTime;
    public int minValue, maxValue;

    /**
     * Starts with no limits: empty collections and zero bounds.
     */
    public DiaryFilter() {

    }

    /**
     * 复制
     */
    public DiaryFilter(DiaryFilter toBeCopy) {
        books = new ArrayList<>(toBeCopy.books);
        matchAllBooks = toBeCopy.matchAllBooks;
        matchAllTags = toBeCopy.matchAllTags;
        // Types, tag ids and the book list are copied, so changing them in either filter leaves
        // the other as it is.
        types = new HashSet<>(toBeCopy.types);
        tagIds = new LinkedHashSet<>(toBeCopy.tagIds);
        minValue = toBeCopy.minValue;
        maxValue = toBeCopy.maxValue;
        startTime = toBeCopy.startTime;
        endTime = toBeCopy.endTime;
    }

    public void reset() {
        // Zero is the unset value for every bound, so after this hasTimeBounds is false.
        startTime = endTime = maxValue = minValue = 0;
        types.clear();
        matchAllBooks = true;
        books.clear();
        tagIds.clear();
    }

    public boolean allowsWeek() {
        return allowsType(1);
    }

    public boolean hasTypes() {
        return !types.isEmpty();
    }

    public boolean hasTimeBounds() {
        // Both bounds must be set. With only one of them nonzero the range is ignored and
        // isInRange accepts every time.
        return startTime != 0 && endTime != 0;
    }

    public boolean hasTags() {
        return !tagIds.isEmpty();
    }

    public boolean isFiltered() {
        // Only time, type and tag limits are checked here; the book list and the two match flags
        // are not.
        return hasTimeBounds() || hasTypes() || hasTags();
    }


    public static long startOfDay(long value) {
        // Zero or negative values, including the unset bound 0, are passed back unchanged.
        if (value <= 0) {
            return value;
        }
        try {
            return ViewUtils.getStartOfDay(value);
        } catch (Exception e) {
            // If the conversion fails, the input is returned as it came.
            e.printStackTrace();
        }
        return value;
    }

    public void setStartTime(long startTime, boolean wholeDays) {
        this.startTime = startTime;
        // When wholeDays is true the start is moved back to midnight, so the whole first day is
        // included.
        if (wholeDays) this.startTime = startOfDay(startTime);
    }

    public static long endOfDay(long value) {
        if (value <= 0) {
            return value;
        }
        try {
            Calendar calendar = ViewUtils.getCalendar();
            calendar.setTimeInMillis(value);
            // Steps to the next day, takes its midnight and goes back one millisecond. This gives
            // the last millisecond of the day that holds value: 15:00 on one day becomes
            // 23:59:59.999 on that same day.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.setTimeInMillis(ViewUtils.getStartOfDay(calendar.getTimeInMillis()));
            calendar.add(Calendar.MILLISECOND, -1);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setEndTime(long endTime, boolean wholeDays) {
        this.endTime = endTime;
        // With wholeDays the end moves forward to the last millisecond of its day, so the whole
        // last day is included.
        if (wholeDays) this.endTime = endOfDay(endTime);
    }

    public void setTimeRange(long startTime, long endTime, boolean wholeDays) {
        setStartTime(startTime, wholeDays);
        setEndTime(endTime, wholeDays);
    }

    /**
     * 包含类型，根据{@link DiaryFilter#types}
     *
     * @param type 日记类型
     * @return 结果
     */
    public boolean allowsType(int type) {
        // An empty set means every type is allowed.
        return (types.isEmpty()) || types.contains(type);
    }

    public void allowsTypeAdd(int type) {
        types.add(type);
    }


    public boolean matches(Diary diary) {
        boolean contains = false;
        // Tags pass when the diary has any one of the ids. A diary with none of them is rejected
        // at once.
        if (!tagIds.isEmpty()) {
            for (Long tagId : tagIds) {
                if (diary.containsTagId(tagId)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return false;
            }
        }
        contains = false;
        // Books follow the same any-of rule, comparing each book's id with the diary's book id.
        if (!books.isEmpty()) {
            for (DiaryBook book : books) {
                if (book.id == diary.diaryBookId) {
                    contains = true;
                }
            }
            if (!contains) {
                return false;
            }
        }
        // The type check runs only when at least one type is listed.
        if (!types.isEmpty() && !types.contains(diary.type)) {
            return false;
        }
        // The time tested is the calendar start for the diary's type, not a raw timestamp.
        return isInRange(TimeCaledarListAdapter.getCalendarStart(diary.type, diary.getCalendarByType()), diary.type);
    }

    public boolean isInRange(long time) {
        // Type -1 never triggers the type 1 adjustment of the end bound.
        return isInRange(time, -1);
    }

    public boolean isInRange(long time, int type) {
        if (hasTimeBounds()) {
            long st = startTime, et = endTime;
            // For a type 1 entry, when the filter allows type 1, the end bound is passed through
            // getWeekStartTime before the comparison.
            if (type == 1 && allowsWeek()) {
                et = TimeCaledarListAdapter.getWeekStartTime(et);
            }
            // Both bounds are inclusive, so a time equal to either one is in range.
            if (st > time || time > et) {
                return false;
            }
        }
        return true;
    }
}
