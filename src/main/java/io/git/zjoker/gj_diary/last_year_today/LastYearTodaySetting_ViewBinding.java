/*
 * Connects a LastYearTodaySetting to its layout. The constructor looks up four views by id, stores
 * three of them as TextView fields on the target, and gives every view a debounced click listener
 * that calls the matching handler on the target. unbind undoes this and may run only once per
 * binding; a second call throws.
 */
package io.git.zjoker.gj_diary.last_year_today;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class LastYearTodaySetting_ViewBinding implements Unbinder {
  private LastYearTodaySetting target;

  /**
   * Each view is kept here so unbind can remove its listener; the back button has no field on the
   * target, so this is its only reference.
   */
  private View promptLastYearTodayView;

  private View diaryBookRangeView;

  private View showLastMonthTodayView;

  private View backButtonView;

  @UiThread
  public LastYearTodaySetting_ViewBinding(LastYearTodaySetting target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.prompt_last_year_today, "field 'promptLastYearTodayV' and method 'onPromptLastYearTodayClick'");
    target.promptLastYearTodayV = Utils.castView(view, R.id.prompt_last_year_today, "field 'promptLastYearTodayV'", TextView.class);
    promptLastYearTodayView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous one
    // is released, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView for the handler's parameter and names both
        // methods if that cast fails.
        target.onPromptLastYearTodayClick(Utils.castParam(p0, "doClick", 0, "onPromptLastYearTodayClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_book, "field 'diaryBookRangeV' and method 'onDiaryBookRangeClick'");
    target.diaryBookRangeV = Utils.castView(view, R.id.diary_book, "field 'diaryBookRangeV'", TextView.class);
    diaryBookRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookRangeClick(Utils.castParam(p0, "doClick", 0, "onDiaryBookRangeClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.show_last_month_today, "field 'showLastMonthTodayV' and method 'onShowLastMonthTodayClick'");
    target.showLastMonthTodayV = Utils.castView(view, R.id.show_last_month_today, "field 'showLastMonthTodayV'", TextView.class);
    showLastMonthTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowLastMonthTodayClick(Utils.castParam(p0, "doClick", 0, "onShowLastMonthTodayClick", 0, TextView.class));
      }
    });
    // The back view is bound only for its click, and its handler takes no argument.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LastYearTodaySetting target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the cleanup, so any later unbind call hits the guard above.
    this.target = null;

    target.promptLastYearTodayV = null;
    target.diaryBookRangeV = null;
    target.showLastMonthTodayV = null;

    // Removing the listeners drops the anonymous listeners, which hold the target, from the views.
    promptLastYearTodayView.setOnClickListener(null);
    promptLastYearTodayView = null;
    diaryBookRangeView.setOnClickListener(null);
    diaryBookRangeView = null;
    showLastMonthTodayView.setOnClickListener(null);
    showLastMonthTodayView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
