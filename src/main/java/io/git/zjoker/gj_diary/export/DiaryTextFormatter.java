/*
 * Builds the plain-text form of one diary, line by line: a heading from its type and calendar
 * value, then a date range for type 1 and, if asked, the book name. A weather and mood line and a
 * tag line follow, then each grid that has content under a formatted title. getWeekRange supplies
 * the date range by moving a calendar to the week's first and last day, as TouchFixCalendarView
 * gives them, and formatting both.
 */
package io.git.zjoker.gj_diary.export;

import android.text.TextUtils;
import android.util.Pair;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;

import java.util.Calendar;

import unnamed.ContentParser;

public class DiaryTextFormatter {
    public static Pair<String, String> getWeekRange(long startTime) {
        Calendar calendar = ViewUtils.getCalendar();
        calendar.setTimeInMillis(startTime);
        // 先确定一周的第一天的时间
        calendar.set(Calendar.DAY_OF_WEEK, TouchFixCalendarView.getWeekStart());
        String weekStart = ViewUtils.formatDate(calendar.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_WEEK, TouchFixCalendarView.getWeekEnd());
        String weekEnd = ViewUtils.formatDate(calendar.getTimeInMillis());
        return Pair.create(weekStart, weekEnd);
    }

    /**
     * 将日记格式化为文本格式
     */
    public static String format(Diary diary, boolean withBook, boolean withHidden) {
        String weather = ViewUtils.getWeatherName(diary.weather);
        String mood = ViewUtils.getMoodName(diary.mood);
        StringBuilder sb = new StringBuilder();
        // The heading always comes first and is written by
        // StatisticsDiaryListActivity.formatTimeByType.
        sb.append(StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType()));
        if (diary.type == 1) {
            Pair<String, String> weekRange = getWeekRange(diary.getCalendarByType());
            sb.append(String.format("\n%s - %s", weekRange.first, weekRange.second));
        }
        if (withBook) {
            sb.append(String.format("\n《%s》", diary.diaryBookName));
        }
        // The line is written only when weather or mood has a name. Each part is left out on its
        // own when empty, and weather ends with two spaces so that mood sits apart from it.
        if (!TextUtils.isEmpty(weather) || !TextUtils.isEmpty(mood)) {
            sb.append("\n");

            sb.append(!TextUtils.isEmpty(weather) ?
                    String.format("%s: %s  ", App.getResString(R.string.weather), weather) : "");
            sb.append(!TextUtils.isEmpty(mood) ?
                    String.format("%s: %s", App.getResString(R.string.mood), mood) : "");
        }
        if (!TextUtils.isEmpty(diary.tagIds)) {
            sb.append("\n");
            // The tag line passes "#" and the ideographic space U+3000 to getTagNames.
            sb.append(diary.getTagNames("#", String.valueOf('\u3000')));
        }
        // This newline ends the header. A second one adds a blank line only when a weather, mood
        // or tag line was written.
        sb.append("\n");
        if (!TextUtils.isEmpty(weather) || !TextUtils.isEmpty(mood) || !TextUtils.isEmpty(diary.tagIds)) {
            sb.append("\n");
        }
        // With no grid list, the text is just the header.
        if (diary.grids != null) {
            for (int i = 0; i < diary.grids.size(); i++) {
                Grid grid = diary.grids.get(i);
                // Grids without content are skipped entirely, title included.
                if (grid.hasContent()) {
                    sb.append(String.format(AppConstants.gridTitleFormat, grid.title));
                    sb.append("\n");
                    String content = grid.content;
                    // With withHidden the content is run through ContentParser.parseContent;
                    // otherwise the raw content is written.
                    if (withHidden) {
                        content = ContentParser.parseContent(content);
                    }
                    sb.append(content);
                    // Each grid ends with a blank line, so the text ends in two newlines whenever
                    // any grid is written.
                    sb.append("\n\n");
                }
            }
        }
        return sb.toString();
    }
}
