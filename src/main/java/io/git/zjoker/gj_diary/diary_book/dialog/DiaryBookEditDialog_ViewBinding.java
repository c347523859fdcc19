/*
 * Connects a DiaryBookEditDialog to the views of its layout and wires the click handlers on its
 * template icons. The constructor runs after the base binding, looks up each required view by id,
 * stores it in a field of the dialog and attaches a ButterKnife debounced click listener that
 * forwards to one of three dialog methods. The icons fall into four rows (day, week, month, year),
 * each with a library, a random and a clean icon. unbind undoes this exactly once: it clears the
 * dialog fields, detaches every listener and then hands off to the base class.
 */
package io.git.zjoker.gj_diary.diary_book.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog_ViewBinding;

/**
 * Holds the bound dialog plus a private reference to each clickable view, so that listeners can be
 * detached later without going through the dialog's fields.
 */
public class DiaryBookEditDialog_ViewBinding extends GJDialog_ViewBinding {
  /**
   * Non-null between construction and the first unbind; unbind uses the null value to detect a
   * second call.
   */
  private DiaryBookEditDialog target;

  /**
   * The twelve view fields below each mirror one clickable icon, and unbind nulls each one only
   * after removing its listener.
   */
  private View viewTemplateDayLib;

  private View viewTemplateWeekLib;

  private View viewTemplateMonthLib;

  private View viewTemplateYearLib;

  private View viewTemplateDayRandom;

  private View viewTemplateWeekRandom;

  private View viewTemplateMonthRandom;

  private View viewTemplateYearRandom;

  private View viewTemplateDayClean;

  private View viewTemplateWeekClean;

  private View viewTemplateMonthClean;

  private View viewTemplateYearClean;

  @UiThread
  public DiaryBookEditDialog_ViewBinding(DiaryBookEditDialog target, View source) {
    // The base binding runs first, so any views it binds for GJDialog are already set when the
    // dialog-specific lookups below begin.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type; the description string names the field in that error, so a layout edit that drops or
    // retypes a view fails here at bind time rather than later with a null field.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.dialog_diary_book_add_name, "field 'nameEdit'", EditText.class);
    target.descEdit = Utils.findRequiredViewAsType(source, R.id.dialog_diary_book_add_desc, "field 'descEdit'", EditText.class);
    target.nameLayyout = Utils.findRequiredViewAsType(source, R.id.dialog_diary_book_add_name_layout, "field 'nameLayyout'", TextInputLayout.class);
    target.templateNameV = Utils.findRequiredViewAsType(source, R.id.tv_template_day_name, "field 'templateNameV'", TextView.class);
    target.weekTemplateNameV = Utils.findRequiredViewAsType(source, R.id.tv_template_week_name, "field 'weekTemplateNameV'", TextView.class);
    target.monthTemplateNameV = Utils.findRequiredViewAsType(source, R.id.tv_template_month_name, "field 'monthTemplateNameV'", TextView.class);
    target.yearTemplateNameV = Utils.findRequiredViewAsType(source, R.id.tv_template_year_name, "field 'yearTemplateNameV'", TextView.class);
    // The same view object serves twice: castView stores it in the dialog field and the local copy
    // is kept for listener removal; the description names both the field and the handler because
    // the view needs both.
    view = Utils.findRequiredView(source, R.id.iv_template_day_lib, "field 'templateDayLibV' and method 'onTemplateLibClick'");
    target.templateDayLibV = Utils.castView(view, R.id.iv_template_day_lib, "field 'templateDayLibV'", ImageView.class);
    viewTemplateDayLib = view;
    // A DebouncingOnClickListener drops a click that arrives while a previous debounced click is
    // still being settled, so fast repeated taps on any bound icon call the dialog method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The library handler takes an ImageView, so the clicked View is cast through castParam;
        // the indices give the argument position for the error text if the cast fails.
        target.onTemplateLibClick(Utils.castParam(v, "doClick", 0, "onTemplateLibClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_week_lib, "field 'templateWeekLibV' and method 'onTemplateLibClick'");
    target.templateWeekLibV = Utils.castView(view, R.id.iv_template_week_lib, "field 'templateWeekLibV'", ImageView.class);
    viewTemplateWeekLib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateLibClick(Utils.castParam(v, "doClick", 0, "onTemplateLibClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_month_lib, "field 'templateMonthLibV' and method 'onTemplateLibClick'");
    target.templateMonthLibV = Utils.castView(view, R.id.iv_template_month_lib, "field 'templateMonthLibV'", ImageView.class);
    viewTemplateMonthLib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateLibClick(Utils.castParam(v, "doClick", 0, "onTemplateLibClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_year_lib, "field 'templateYearLibV' and method 'onTemplateLibClick'");
    target.templateYearLibV = Utils.castView(view, R.id.iv_template_year_lib, "field 'templateYearLibV'", ImageView.class);
    viewTemplateYearLib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateLibClick(Utils.castParam(v, "doClick", 0, "onTemplateLibClick", 0, ImageView.class));
      }
    });
    // The random icons bind the same way as the library icons, but their handler accepts a plain
    // View, so the clicked view is passed on without a cast.
    view = Utils.findRequiredView(source, R.id.iv_template_day_random, "field 'templateDayRandomV' and method 'onTemplateRandomClick'");
    target.templateDayRandomV = Utils.castView(view, R.id.iv_template_day_random, "field 'templateDayRandomV'", ImageView.class);
    viewTemplateDayRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each of the four random icons calls this single method, which has to use the view it
        // receives to work out which row was clicked.
        target.onTemplateRandomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_week_random, "field 'templateWeekRandomV' and method 'onTemplateRandomClick'");
    target.templateWeekRandomV = Utils.castView(view, R.id.iv_template_week_random, "field 'templateWeekRandomV'", ImageView.class);
    viewTemplateWeekRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateRandomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_month_random, "field 'templateMonthRandomV' and method 'onTemplateRandomClick'");
    target.templateMonthRandomV = Utils.castView(view, R.id.iv_template_month_random, "field 'templateMonthRandomV'", ImageView.class);
    viewTemplateMonthRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateRandomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_year_random, "field 'templateYearRandomV' and method 'onTemplateRandomClick'");
    target.templateYearRandomV = Utils.castView(view, R.id.iv_template_year_random, "field 'templateYearRandomV'", ImageView.class);
    viewTemplateYearRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateRandomClick(v);
      }
    });
    // The clean icons follow the random pattern: four views share onTemplateCleanClick, and it
    // gets the raw View.
    view = Utils.findRequiredView(source, R.id.iv_template_day_clean, "field 'templateDayCleanV' and method 'onTemplateCleanClick'");
    target.templateDayCleanV = Utils.castView(view, R.id.iv_template_day_clean, "field 'templateDayCleanV'", ImageView.class);
    viewTemplateDayClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateCleanClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_week_clean, "field 'templateWeekCleanV' and method 'onTemplateCleanClick'");
    target.templateWeekCleanV = Utils.castView(view, R.id.iv_template_week_clean, "field 'templateWeekCleanV'", ImageView.class);
    viewTemplateWeekClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateCleanClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_month_clean, "field 'templateMonthCleanV' and method 'onTemplateCleanClick'");
    target.templateMonthCleanV = Utils.castView(view, R.id.iv_template_month_clean, "field 'templateMonthCleanV'", ImageView.class);
    viewTemplateMonthClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateCleanClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_template_year_clean, "field 'templateYearCleanV' and method 'onTemplateCleanClick'");
    target.templateYearCleanV = Utils.castView(view, R.id.iv_template_year_clean, "field 'templateYearCleanV'", ImageView.class);
    viewTemplateYearClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplateCleanClick(v);
      }
    });
  }

  /**
   * Must be called only once, after the views are no longer needed; it frees the dialog's views
   * and listeners for collection.
   */
  @Override
  public void unbind() {
    DiaryBookEditDialog target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before any other work, so a call that fails partway still counts as
    // unbound.
    this.target = null;

    // The dialog's fields are nulled before the listeners are removed; the private view references
    // below are unaffected and are still used for the removal.
    target.nameEdit = null;
    target.descEdit = null;
    target.nameLayyout = null;
    target.templateNameV = null;
    target.weekTemplateNameV = null;
    target.monthTemplateNameV = null;
    target.yearTemplateNameV = null;
    target.templateDayLibV = null;
    target.templateWeekLibV = null;
    target.templateMonthLibV = null;
    target.templateYearLibV = null;
    target.templateDayRandomV = null;
    target.templateWeekRandomV = null;
    target.templateMonthRandomV = null;
    target.templateYearRandomV = null;
    target.templateDayCleanV = null;
    target.templateWeekCleanV = null;
    target.templateMonthCleanV = null;
    target.templateYearCleanV = null;

    // Removing each listener before dropping the reference stops a late click from reaching a
    // dialog whose fields are already null.
    viewTemplateDayLib.setOnClickListener(null);
    viewTemplateDayLib = null;
    viewTemplateWeekLib.setOnClickListener(null);
    viewTemplateWeekLib = null;
    viewTemplateMonthLib.setOnClickListener(null);
    viewTemplateMonthLib = null;
    viewTemplateYearLib.setOnClickListener(null);
    viewTemplateYearLib = null;
    viewTemplateDayRandom.setOnClickListener(null);
    viewTemplateDayRandom = null;
    viewTemplateWeekRandom.setOnClickListener(null);
    viewTemplateWeekRandom = null;
    viewTemplateMonthRandom.setOnClickListener(null);
    viewTemplateMonthRandom = null;
    viewTemplateYearRandom.setOnClickListener(null);
    viewTemplateYearRandom = null;
    viewTemplateDayClean.setOnClickListener(null);
    viewTemplateDayClean = null;
    viewTemplateWeekClean.setOnClickListener(null);
    viewTemplateWeekClean = null;
    viewTemplateMonthClean.setOnClickListener(null);
    viewTemplateMonthClean = null;
    viewTemplateYearClean.setOnClickListener(null);
    viewTemplateYearClean = null;

    // The base class is unbound last, in reverse of the constructor's order, so its views stay
    // bound until the subclass views are released.
    super.unbind();
  }
}
