/*
 * Checks the timeline calendar's week and month boundary helpers for fixed times. One of these
 * times spans a year end, and one falls in a 29-day February.
 */
package io.git.zjoker.gj_diary.time_line;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class TimeCaledarListAdapterTest {
    /**
     * Fixes every time at 10:00 in the default zone, so the expected and computed values compare
     * at the same time of day. Months are zero-based Calendar constants.
     */
    private static long time(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 10, 0).getTimeInMillis();
    }

    @Test
    public void weekBoundaryFollowsWeekStartAcrossYearEnd() {
        // Setting the WeekStart preference to Monday makes TouchFixCalendarView report Sunday as
        // the week end.
        PreferenceUtils.put("WeekStart", Calendar.MONDAY);
        assertEquals(Calendar.SUNDAY, TouchFixCalendarView.getWeekEnd());
        // Tuesday 31 Dec 2024 lies in the Monday week ending on Sunday 5 Jan 2025
        assertEquals(time(2025, Calendar.JANUARY, 5), TimeCaledarListAdapter.getWeekStartTime(time(2024, Calendar.DECEMBER, 31)));
        // Given a Wednesday and Sunday as the second argument, the result must be the following
        // Saturday.
        assertEquals(time(2024, Calendar.JANUARY, 6), TimeCaledarListAdapter.getWeekStartMillis(time(2024, Calendar.JANUARY, 3), Calendar.SUNDAY));
        // With argument 2, a time inside the month must map to its last day (the 29th) and the
        // month's last day must map to its first.
        assertEquals(time(2024, Calendar.FEBRUARY, 29), TimeCaledarListAdapter.getBoundaryTime(2, time(2024, Calendar.FEBRUARY, 10)));
        assertEquals(time(2024, Calendar.DECEMBER, 1), TimeCaledarListAdapter.getCalendarStart(2, time(2024, Calendar.DECEMBER, 31)));
    }
}
