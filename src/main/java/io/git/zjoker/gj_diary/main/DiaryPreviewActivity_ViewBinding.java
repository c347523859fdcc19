/*
 * Binds the views of a diary preview screen into fields of its activity, and releases them again.
 * The constructor looks up each required view in the given source view and assigns it to the
 * activity. It also attaches debouncing click listeners that call the activity's edit and back
 * handlers. unbind is meant to be called once afterward and clears the same fields and listeners.
 */
package io.git.zjoker.gj_diary.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DiaryPreviewActivity_ViewBinding implements Unbinder {
  public DiaryPreviewActivity target;

  public View editBtnView;

  public View backBtnView;

  @UiThread
  public DiaryPreviewActivity_ViewBinding(final DiaryPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.contentV = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentV'", TextView.class);
    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
    target.dateV = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateV'", TextView.class);
    target.weatherV = Utils.findRequiredViewAsType(source, R.id.weather, "field 'weatherV'", ImageView.class);
    target.moodV = Utils.findRequiredViewAsType(source, R.id.mood, "field 'moodV'", ImageView.class);
    target.diaryBookNameV = Utils.findRequiredViewAsType(source, R.id.diaryBook, "field 'diaryBookNameV'", TextView.class);
    // The description string names both the field and the click method, so a missing view's lookup
    // error points at both.
    view = Utils.findRequiredView(source, R.id.editBtn, "field 'editBtn' and method 'onEditBtnClick'");
    target.editBtn = Utils.castView(view, R.id.editBtn, "field 'editBtn'", FloatingActionButton.class);
    // Kept here so unbind can detach this listener later.
    editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBtnClick();
      }
    });
    // The back button only gets a click handler and has no field on the activity, so only this
    // binding keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClick'");
    backBtnView = view;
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
    DiaryPreviewActivity target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentV = null;
    target.timeV = null;
    target.dateV = null;
    target.weatherV = null;
    target.moodV = null;
    target.diaryBookNameV = null;
    target.editBtn = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    editBtnView.setOnClickListener(null);
    editBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
