/*
 * Builds a RecyclerView list of month pages, one per month from DiaryDataManager's minimum to
 * maximum year, optionally narrowed by a DiaryFilter, and binds each to a TouchFixCalendarView
 * shown in week or month mode. The shared schemeMap carries the diary marks every page displays;
 * putSchemeForDate adds marks keyed by the boundary day that getBoundaryTime computes for a diary
 * type (1 week, 2 month, 3 year). Clicks from every page go to the single DateSelectListener,
 * which also hears onDateChanged after each refresh.
 */
package io.git.zjoker.gj_diary.time_line;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.export.DiaryFilter;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.SimpleMonthView;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeCaledarListAdapter extends RecyclerView.Adapter<TimeCaledarListAdapter.CalendarVH> {
    /**
     * Holds the first day of each listed month in ascending year and month order; rebuilt by
     * refreshData and handed out as the live list by getItems.
     */
    private List<Calendar> items = new ArrayList<>();
    public DateSelectListener calendarClickListener;
    /**
     * Read by bindCalendar and passed to onDateChanged; pages show a new value only when they are
     * next bound.
     */
    public boolean weekMode = true;
    public long selectedTimeMillis;
    /**
     * Stays -1 until setSelectedDate is called.
     */
    public int selectedType = -1;

    public Map<String, Calendar> schemeMap;

    public TimeCaledarListAdapter(Map<String, Calendar> scheme, DateSelectListener calendarClickListener) {
        this.schemeMap = scheme;
        // The listener must be set before refreshData, which calls onDateChanged on it; a null
        // listener there would throw.
        setCalendarClickListener(calendarClickListener);
        refreshData(null);
    }

    /**
     * 根据传入的毫秒数获取一个日记的边界时间
     * 即：当type=1（周）时，返回传入时间所在周的结束时间
     * 当type=2（月）时，返回传入时间所在月的结束时间
     * 当type=3（年）时，返回传入时间所在年的结束时间
     * 当type为其他值时，返回本身
     *
     * @param type  日记的类型
     * @param times 传入的毫秒数
     * @return 一个日记的边界时间
     */
    public static long getBoundaryTime(int type, long times) {
        java.util.Calendar calendar = ViewUtils.getCalendar();
        calendar.setTimeInMillis(times);
        // For type 1 the result comes straight from getWeekStartTime; for types 2 and 3 only the
        // day field moves, so the time of day is kept. Example: type 2 with a time on the 10th of
        // a 30-day month gives the 30th at the same hour.
        if (type == 1) {
            calendar.setTimeInMillis(getWeekStartTime(times));
        } else if (type == 3) {
            calendar.set(java.util.Calendar.DAY_OF_YEAR, calendar.getActualMaximum(java.util.Calendar.DAY_OF_YEAR));
        } else if (type == 2) {
            calendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 根据传入的毫秒数获取一个日记的起始时间：type=1（周）时为 getWeekStartTime，type=2（月）时为当月第一天，
     * type=3（年）时为当年第一天，其他值返回本身；时刻保持不变
     */
    public static long getCalendarStart(int type, long times) {
        java.util.Calendar calendar = ViewUtils.getCalendar();
        // For type 1 the week-start time is used as is; for types 2 and 3 only the day field is
        // reset to 1, keeping the time of day, so a time on the 20th becomes the 1st.
        calendar.setTimeInMillis(type == 1 ? getWeekStartTime(times) : times);
        if (type == 2) {
            calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        } else if (type == 3) {
            calendar.set(java.util.Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 根据传入的时间戳获取所在周的边界时间（以TouchFixCalendarView.getWeekStart()作为周的开始星期）
     *
     * @param times 毫秒级的时间戳
     * @return 毫秒级的时间戳
     */
    public static long getWeekStartTime(long times) {
        return getWeekStartMillis(times, TouchFixCalendarView.getWeekStart());
    }

    /**
     * 根据传入的时间戳和周开始日计算所在周的边界时间
     *
     * @param times          毫秒级的时间戳
     * @param weekStart 周开始日，取值范围为 {@link java.util.Calendar#SUNDAY} ~ {@link java.util.Calendar#SATURDAY}
     * @return 毫秒级的时间戳
     */
    public static long getWeekStartMillis(long times, int weekStart) {
        java.util.Calendar calendar = ViewUtils.getCalendar();
        // The first day of the week is set before the weekday assignment so that weekday is
        // resolved inside the week that begins on weekStart.
        calendar.setFirstDayOfWeek(weekStart);
        calendar.setTimeInMillis(times);
        int year = calendar.get(java.util.Calendar.YEAR);
        int weekEndDay = TouchFixCalendarView.computeWeekEnd(weekStart);
        // Moves to the weekday computeWeekEnd returns for weekStart, within the same week as times
        // and with the same time of day; the result can fall in the previous or next year.
        calendar.set(java.util.Calendar.DAY_OF_WEEK, weekEndDay);
        int newYear = calendar.get(java.util.Calendar.YEAR);
        if (newYear != year) {
            calendar.set(java.util.Calendar.YEAR, newYear);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 传入一天，并根据 type 检测该天是否存在日记
     *
     * @param type 检测的类型，与 getBoundaryTime 的 type 相同
     * @param day  要检测的日期
     * @return 检测结果 ; 第一个为 true 标记该天的 type 类型存在日记，第二个为 true 表示有标签；
     */
    public static Pair<Boolean, Boolean> checkDayMarks(Calendar day, int type) {
        // A missing scheme yields two false values. A diary is marked by a non-null obj, as
        // putSchemeForDate sets it, and a tag by non-empty scheme text.
        Calendar.Scheme scheme = SimpleMonthView.findSchemeOfType(day, type);

        boolean hasDiary = (scheme != null && scheme.getObj() != null);
        boolean hasTag = (scheme != null && !TextUtils.isEmpty(scheme.getScheme()));
        return new Pair<>(hasDiary, hasTag);
    }

    public void refreshData(DiaryFilter filter) {
        java.util.Calendar calendar = ViewUtils.getCalendar();
        items.clear();
        // Years run inclusive from min to max; each year adds months from January up to the
        // calendar's maximum month index, 11 for the Gregorian calendar.
        for (int year = DiaryDataManager.getMinYear(); year <= DiaryDataManager.getMaxYear(); year++) {
            calendar.set(java.util.Calendar.YEAR, year);
            int maxMonth = calendar.getActualMaximum(java.util.Calendar.MONTH);
            for (int month = java.util.Calendar.JANUARY; month <= maxMonth; month++) {
                Calendar calendarDay = new Calendar();
                calendarDay.setYear(year);
                // java.util.Calendar months are zero-based while the library Calendar takes 1 to
                // 12, so index 0 becomes month 1.
                calendarDay.setMonth(month + 1);
                calendarDay.setDay(1);
                if (filter != null) {
                    // Only the month's first day is tested, so a month is dropped whenever
                    // isInRange rejects that day's millis.
                    if (filter.isInRange(calendarDay.getTimeInMillis())) {
                        items.add(calendarDay);
                    }
                } else {
                    items.add(calendarDay);
                }
            }
        }
        notifyDataSetChanged();
        // Fires after the notify so the listener sees the rebuilt list; it runs on every refresh,
        // including the one from the constructor.
        calendarClickListener.onDateChanged(weekMode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CalendarVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_item_calendar, parent, false);
        return new CalendarVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarVH holder, int position) {
        Calendar calendarDay = items.get(position);
        holder.bindCalendar(calendarDay);
    }

    public void setCalendarClickListener(DateSelectListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }

    public void setSelectedDate(int selectedType, long selectedTimeMillis) {
        // Zero is stored unchanged; any other time is moved to the start of its day and then to
        // the boundary day for selectedType, so type 2 gives the last day of that month at the
        // start-of-day time.
        this.selectedTimeMillis = selectedTimeMillis == 0L ? selectedTimeMillis : TimeCaledarListAdapter.getBoundaryTime(selectedType, ViewUtils.getStartOfDay(selectedTimeMillis));
        this.selectedType = selectedType;
    }

    public List<Calendar> getItems() {
        return items;
    }

    /**
     * Adds onDateChanged to the calendar click callbacks; being package-private, it can only be
     * implemented inside this package.
     */
    interface DateSelectListener extends TouchFixCalendarView.OnCalendarClickListener {
        void onDateChanged(boolean weekMode);
    }

    public void updateDiaries(Map<String, Calendar> schemes, DiaryFilter filter) {
        // The map reference is replaced before refreshing so pages bound afterwards use the new
        // schemes.
        this.schemeMap = schemes;
        refreshData(filter);
    }

    /**
     * 在边界日期上标记 type 类型的日记，必要时创建日期和标记
     */
    public static Map<String, Calendar> putSchemeForDate(int type, long times, Map<String, Calendar> schemes) {
        // The map key is the boundary day's toString, so every time in the same week, month or
        // year shares one entry; two type 2 diaries in one month both land on that month's last
        // day.
        long boundaryTime = getBoundaryTime(type, times);
        Calendar calendarDay = ViewUtils.toCalendarDay(boundaryTime);
        Calendar day = schemes.get(calendarDay.toString());
        if (day == null) {
            schemes.put(calendarDay.toString(), calendarDay);
            day = calendarDay;
        }
        Calendar.Scheme scheme = SimpleMonthView.findSchemeOfType(day, type);
        if (scheme == null) {
            // A new scheme's text is the type number, so checkDayMarks also reports a tag for it.
            scheme = new Calendar.Scheme(type,0, String.valueOf(type));
            day.addScheme(scheme);
        }
        // Set even on an existing scheme; this is the flag checkDayMarks reads as has-diary.
        scheme.setObj(true);
        // The same map is returned after being changed in place.
        return schemes;
    }

    public class CalendarVH extends RecyclerView.ViewHolder {

        @BindView(R.id.calendar_view)
        TouchFixCalendarView calendarView;

        public CalendarVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is passed once when the holder is created, so a later
            // setCalendarClickListener does not reach existing holders.
            calendarView.setOnCalendarClickListener(calendarClickListener);
            // This lambda reads the field when it fires, so it follows the current listener and
            // skips a null one.
            calendarView.setOnYearChangeListener(year -> {
                if (calendarClickListener != null) calendarClickListener.onBlankClick();
            });
        }

        public void bindCalendar(Calendar day) {
            calendarView.setMonthViewScrollable(false);
            if (weekMode) calendarView.switchToWeekMode();
            else {
                calendarView.switchToMonthMode();
            }
            if (TouchFixCalendarView.getWeekStart() == java.util.Calendar.MONDAY)
                calendarView.setWeekStartMonday();
            else if (TouchFixCalendarView.getWeekStart() == java.util.Calendar.SATURDAY)
                calendarView.setWeekStartSaturday();
            else calendarView.setWeekStartSunday();
            calendarView.setSchemes(schemeMap);
            // Cleared first because holders are recycled: a page bound earlier in month mode would
            // otherwise keep its interceptor in week mode.
            calendarView.setOnCalendarInterceptListener(null);
            // Limits the view to the given month; 31 is passed as the end day for every month.
            calendarView.setRange(day.getYear(), day.getMonth(), 1, day.getYear(), day.getMonth(), 31);
            calendarView.scrollToCalendar(day.getYear(), day.getMonth(), 1, false, false);
            calendarView.setItemHeightExtra(weekMode);
            if (!weekMode) {
                calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
                    @Override
                    public boolean onCalendarIntercept(Calendar calendar) {
                        // Days outside the shown month are intercepted, and clicks on them are
                        // forwarded to onDayClick.
                        return !calendar.isCurrentMonth();
                    }

                    @Override
                    public void onCalendarInterceptClick(Calendar calendar, boolean isEnd) {
                        if (calendarClickListener != null)
                            calendarClickListener.onDayClick(calendar);
                    }
                });
            }
        }
    }
}
