/*
 * Extends the parent binding with the fragment's scrollView: the parent constructor binds the
 * inherited views first, and unbind() clears scrollView before handing off to the parent's
 * unbind().
 */
package io.git.zjoker.gj_diary.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.share.DiaryPreviewFragment_ViewBinding;

public class MainDiaryPreviewFragment_ViewBinding extends DiaryPreviewFragment_ViewBinding {
  private MainDiaryPreviewFragment target;

  @UiThread
  public MainDiaryPreviewFragment_ViewBinding(MainDiaryPreviewFragment target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view that is not a NestedScrollView throws at bind time.
    target.scrollView = Utils.findRequiredViewAsType(source, 2131297082, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    MainDiaryPreviewFragment target = this.target;
    // A repeat call throws here, before reaching super.unbind().
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.scrollView = null;

    super.unbind();
  }
}
