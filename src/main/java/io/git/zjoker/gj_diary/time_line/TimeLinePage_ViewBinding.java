/*
 * Binds a TimeLinePage to its view hierarchy. The constructor finds each required view by id in
 * source, casts it where the page field needs a specific class, and stores it on the page. For
 * clickable views it also installs a listener that calls the page's handler and keeps the view in
 * a private field. unbind later uses those kept views to detach every listener, and it nulls every
 * page field; it succeeds only once.
 */
package io.git.zjoker.gj_diary.time_line;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.widget.HorizontalTouchInterceptRV;
import io.git.zjoker.gj_diary.widget.SchemeTextView;
import io.git.zjoker.gj_diary.widget.TimeLineRecyclerView;

public class TimeLinePage_ViewBinding implements Unbinder {
  /**
   * Set from construction until the first unbind; unbind reads it to tell whether the bindings
   * were already cleared.
   */
  private TimeLinePage target;

  /**
   * The fourteen View fields below match the clickable views one to one, and they exist only so
   * that unbind can call setOnClickListener(null) on each.
   */
  private View timeView;

  private View yearLabelView;

  private View todayCalendarView;

  private View filterView;

  private View searchView;

  private View emptyView;

  private View clearSelectView;

  private View calendarTypeView;

  private View closeCalendarListView;

  private View searchCancelView;

  private View addDiaryView;

  private View deleteDiaryView;

  private View exitSelectView;

  private View sortView;

  @UiThread
  public TimeLinePage_ViewBinding(TimeLinePage target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used where one view both fills a typed field and
    // takes a click. findRequiredViewAsType alone is used for typed fields that take no click.
    view = Utils.findRequiredView(source, R.id.year, "field 'timeV' and method 'onTimeVClick'");
    target.timeV = Utils.castView(view, R.id.year, "field 'timeV'", TextView.class);
    this.timeView = view;
    // The listener captures target, which keeps the page reachable from this view until unbind
    // clears the listener. Debouncing drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeVClick();
      }
    });
    // yearMonth, calendarContainer and the other fields bound with plain findRequiredView keep the
    // View type, so no class check runs for them.
    target.yearMonth = Utils.findRequiredView(source, R.id.tt_year_month, "field 'yearMonth'");
    view = Utils.findRequiredView(source, R.id.year_label, "field 'yearLabelV' and method 'onYearLabelClick'");
    target.yearLabelV = Utils.castView(view, R.id.year_label, "field 'yearLabelV'", SchemeTextView.class);
    this.yearLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearLabelClick();
      }
    });
    target.timeLineRv = Utils.findRequiredViewAsType(source, R.id.rv_time_line, "field 'timeLineRv'", TimeLineRecyclerView.class);
    target.calendarContainer = Utils.findRequiredView(source, R.id.container_calendar, "field 'calendarContainer'");
    view = Utils.findRequiredView(source, R.id.today, "field 'todayCalendarV' and method 'onTodayCalendarClick'");
    target.todayCalendarV = Utils.castView(view, R.id.today, "field 'todayCalendarV'", ImageView.class);
    this.todayCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTodayCalendarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filterV' and method 'onFilterClick'");
    target.filterV = Utils.castView(view, R.id.filter, "field 'filterV'", ImageView.class);
    this.filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_img, "field 'searchV' and method 'onSearchImgOnClick'");
    target.searchV = Utils.castView(view, R.id.search_img, "field 'searchV'", ImageView.class);
    this.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchImgOnClick();
      }
    });
    // The empty-state text doubles as an add button: its click calls onAddBtnClick, the same
    // handler as add_diary_btn further down.
    view = Utils.findRequiredView(source, R.id.tv_empty, "field 'emptyV' and method 'onAddBtnClick'");
    target.emptyV = Utils.castView(view, R.id.tv_empty, "field 'emptyV'", TextView.class);
    this.emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClick();
      }
    });
    target.calendarLayout = Utils.findRequiredView(source, R.id.calendar_layout, "field 'calendarLayout'");
    target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.selectLayout = Utils.findRequiredView(source, R.id.select_layout, "field 'selectLayout'");
    target.selectCountV = Utils.findRequiredViewAsType(source, R.id.select_count, "field 'selectCountV'", TextView.class);
    target.calendarRV = Utils.findRequiredViewAsType(source, R.id.calendar_list, "field 'calendarRV'", HorizontalTouchInterceptRV.class);
    target.diaryListV = Utils.findRequiredView(source, R.id.calendar_diary_list, "field 'diaryListV'");
    target.filterLayout = Utils.findRequiredView(source, R.id.filter_layout, "field 'filterLayout'");
    target.filterListV = Utils.findRequiredViewAsType(source, R.id.filter_list, "field 'filterListV'", LinearLayout.class);
    // clarSelcteV and closeCalendarListV are stored as plain View without castView, so a view of
    // any class is accepted for these ids.
    view = Utils.findRequiredView(source, R.id.clear_select, "field 'clarSelcteV' and method 'onClearSelectClick'");
    target.clarSelcteV = view;
    this.clearSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSelectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_type, "field 'caneldarTypeV' and method 'onCalendarTypeClick'");
    target.caneldarTypeV = Utils.castView(view, R.id.calendar_type, "field 'caneldarTypeV'", ImageView.class);
    this.calendarTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_calendar_list, "field 'closeCalendarListV' and method 'onCloseDiaryListClick'");
    target.closeCalendarListV = view;
    this.closeCalendarListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDiaryListClick();
      }
    });
    // From here on, views are bound for their clicks only. The page gets no field for them, so
    // unbind only detaches their listeners.
    view = Utils.findRequiredView(source, R.id.search_cancel, "method 'onSearchCancelClick'");
    this.searchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_diary_btn, "method 'onAddBtnClick'");
    this.addDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onDeleteDiaryClick'");
    this.deleteDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onDeleteDiaryClick and onSortBtnClick receive the clicked
        // view p0.
        target.onDeleteDiaryClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quit_btn, "method 'onExitSelectModel'");
    this.exitSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitSelectModel();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_btn, "method 'onSortBtnClick'");
    this.sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortBtnClick(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    TimeLinePage target = this.target;
    // The field is copied to a local and nulled before any other step, so a repeat call fails at
    // once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the page's fields lets the views be released while the page object lives on, so the
    // page must not use these fields after unbind.
    target.timeV = null;
    target.yearMonth = null;
    target.yearLabelV = null;
    target.timeLineRv = null;
    target.calendarContainer = null;
    target.todayCalendarV = null;
    target.filterV = null;
    target.searchV = null;
    target.emptyV = null;
    target.calendarLayout = null;
    target.searchLayout = null;
    target.searchEdit = null;
    target.selectLayout = null;
    target.selectCountV = null;
    target.calendarRV = null;
    target.diaryListV = null;
    target.filterLayout = null;
    target.filterListV = null;
    target.clarSelcteV = null;
    target.caneldarTypeV = null;
    target.closeCalendarListV = null;

    // Removing each listener drops the anonymous listener, and with it the captured page, from the
    // view. Every kept view is non-null here because the constructor either assigned all fourteen
    // or threw.
    this.timeView.setOnClickListener(null);
    this.timeView = null;
    this.yearLabelView.setOnClickListener(null);
    this.yearLabelView = null;
    this.todayCalendarView.setOnClickListener(null);
    this.todayCalendarView = null;
    this.filterView.setOnClickListener(null);
    this.filterView = null;
    this.searchView.setOnClickListener(null);
    this.searchView = null;
    this.emptyView.setOnClickListener(null);
    this.emptyView = null;
    this.clearSelectView.setOnClickListener(null);
    this.clearSelectView = null;
    this.calendarTypeView.setOnClickListener(null);
    this.calendarTypeView = null;
    this.closeCalendarListView.setOnClickListener(null);
    this.closeCalendarListView = null;
    this.searchCancelView.setOnClickListener(null);
    this.searchCancelView = null;
    this.addDiaryView.setOnClickListener(null);
    this.addDiaryView = null;
    this.deleteDiaryView.setOnClickListener(null);
    this.deleteDiaryView = null;
    this.exitSelectView.setOnClickListener(null);
    this.exitSelectView = null;
    this.sortView.setOnClickListener(null);
    this.sortView = null;
  }
}
