/*
 * Tests the timeline page in the home screen's drawer, using the Home helpers to save diaries,
 * start MainActivity, click and wait. The first test builds on its own earlier steps in order:
 * list, calendar marks, search, type filter, sort, selection and delete, then add. The second
 * checks that searching for a passage longer than the snippet still finds its row. Home.reset runs
 * before each test.
 */
package io.git.zjoker.gj_diary.time_line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;

@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {
    @Before
    public void setUp() {
        Home.reset();
    }

    /**
     * Joins the texts of the views in the row at that position, so that checks can use contains on
     * the whole row.
     */
    private static String row(RecyclerView list, int position) {
        return Home.texts(Home.row(list, position));
    }

    @Test
    public void listCalendarSearchFilterSortSelectDeleteAndAdd() {
        Diary apple = Home.saveDiary(3, "apple pie");
        Diary banana = Home.saveDiary(2, "banana bread");
        MainActivity home = Home.start().get();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        Home.click(home.findViewById(R.id.menu));
        Home.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        View page = home.findViewById(R.id.drawerTimeLineLayout);
        RecyclerView list = page.findViewById(R.id.rv_time_line);
        assertEquals(2, list.getAdapter().getItemCount());
        // Before any sort is chosen, the banana diary is listed first.
        assertTrue(row(list, 0).contains("banana bread"));

        // the calendar marks the days that have diaries
        RecyclerView months = page.findViewById(R.id.calendar_list);
        // Takes the first visible month page and finds its calendar view. The check assumes both
        // diaries fall in that month.
        int shown = ((LinearLayoutManager) months.getLayoutManager()).findFirstVisibleItemPosition();
        TouchFixCalendarView calendar = Home.find(months.getLayoutManager().findViewByPosition(shown), TouchFixCalendarView.class);
        List<Integer> marked = new ArrayList<>();
        for (Calendar day : calendar.getCurrentMonthCalendars()) {
            // The first value of the returned pair tells whether the day is marked.
            if (TimeCaledarListAdapter.checkDayMarks(day, 0).first) {
                marked.add(day.getDay());
            }
        }
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.setTimeInMillis(apple.createTime);
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTimeInMillis(banana.createTime);
        // Compares days of the month taken from each diary's createTime in the default zone. The
        // message prints the marked days if the check fails.
        assertTrue(String.valueOf(marked), marked.contains(a.get(java.util.Calendar.DAY_OF_MONTH)) && marked.contains(b.get(java.util.Calendar.DAY_OF_MONTH)));

        // search by a word
        Home.click(page.findViewById(R.id.search_img));
        ((EditText) page.findViewById(R.id.search_edit)).setText("apple");
        // Waits 300 ms on the looper so the search text's filtering has run before the count.
        Home.idle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).contains("apple"));
        Home.click(page.findViewById(R.id.search_cancel));
        assertEquals(2, list.getAdapter().getItemCount());

        // filter by a type that has no diaries, then clear the filter
        Home.click(page.findViewById(R.id.filter));
        View filterSheet = home.findViewById(R.id.mainBottomSheetLayout);
        // the groups: book, year, month, type
        Home.clickText(Home.row(filterSheet.findViewById(R.id.filterListV), 3), TipLibActivity.typeName(1));
        Home.click(filterSheet.findViewById(R.id.perspectiveV));
        // The filter leaves the list empty and shows the filter bar; clear_select brings both
        // diaries back.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.filter_layout).getVisibility());
        Home.click(page.findViewById(R.id.clear_select));
        assertEquals(2, list.getAdapter().getItemCount());

        // oldest first
        Home.click(page.findViewById(R.id.sort_btn));
        // The sort popup's second entry puts the apple diary first.
        Home.click(Home.popupList().getChildAt(1));
        assertTrue(row(list, 0).contains("apple pie"));

        // multi-select and delete
        Home.longClick(Home.row(list, 0));
        Home.click(Home.row(list, 1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.select_layout).getVisibility());
        Home.click(page.findViewById(R.id.delete_btn));
        Home.confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        // Both the adapter and the current diary book's rows in the database must be empty.
        assertTrue(AppDataDB.getDiaryDao().getDiaries(DiaryDataManager.currentDiaryBook.id).isEmpty());

        // add a diary: it opens on the home screen
        Home.click(page.findViewById(R.id.add_diary_btn));
        // The add button closes the drawer, and the new diary shows up as the single timeline
        // item.
        Home.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void searchingForALongPassageShowsItsSnippet() {
        // 134 characters, more than the snippet's 4 lines of 30
        String passage = "we walked along the river until the light was gone and the town behind us "
                + "was only a row of windows over the dark water and the bridge";
        Home.saveDiary(1, passage);
        // The second diary makes the single search hit a real narrowing of the list.
        Home.saveDiary(2, "banana bread");
        MainActivity home = Home.start().get();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        Home.click(home.findViewById(R.id.menu));
        Home.settle(drawer);
        View page = home.findViewById(R.id.drawerTimeLineLayout);
        RecyclerView list = page.findViewById(R.id.rv_time_line);

        Home.click(page.findViewById(R.id.search_img));
        ((EditText) page.findViewById(R.id.search_edit)).setText(passage);
        Home.idle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).contains(passage));
    }
}
