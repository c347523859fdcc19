/*
 * Extends the parent screen's binding. It calls the parent binding's constructor first, then binds
 * the seven fields declared on the preview fragment. It keeps its own target reference so unbind
 * can clear those seven fields before delegating to the parent's unbind.
 */
package io.git.zjoker.gj_diary.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.main.MainDiaryGridFragment_ViewBinding;

public class ThemePreviewMainFragment_ViewBinding extends MainDiaryGridFragment_ViewBinding {
  /**
   * Held separately from the parent binding's reference; null marks this level as already unbound.
   */
  private ThemePreviewMainFragment target;

  @UiThread
  public ThemePreviewMainFragment_ViewBinding(ThemePreviewMainFragment target, View source) {
    // The parent binding is built first, before this class's fields are looked up.
    super(target, source);

    this.target = target;

    target.diaryBookV = Utils.findRequiredViewAsType(source, R.id.diary_book, "field 'diaryBookV'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", SpeedDialView.class);
    target.weatherV = Utils.findRequiredViewAsType(source, R.id.weather, "field 'weatherV'", ImageView.class);
    target.moodV = Utils.findRequiredViewAsType(source, R.id.mood, "field 'moodV'", ImageView.class);
    target.tagScrollLayoutView = Utils.findRequiredView(source, R.id.tagScrollLayout, "field 'tagScrollLayoutView'");
    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
    target.dateV = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateV'", TextView.class);
  }

  @Override
  public void unbind() {
    ThemePreviewMainFragment target = this.target;
    // A second unbind throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diaryBookV = null;
    target.editBtn = null;
    target.weatherV = null;
    target.moodV = null;
    target.tagScrollLayoutView = null;
    target.timeV = null;
    target.dateV = null;

    // The parent unbind runs last, after this class's fields have been cleared.
    super.unbind();
  }
}
