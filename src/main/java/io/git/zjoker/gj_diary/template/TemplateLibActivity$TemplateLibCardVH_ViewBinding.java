/*
 * Binds the card holder's extra scroll view on top of the bindings of the base holder, and clears
 * it again before clearing the base bindings on unbind.
 */
package io.git.zjoker.gj_diary.template;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class TemplateLibActivity$TemplateLibCardVH_ViewBinding extends TemplateLibActivity$TemplateLibVH_ViewBinding {
  private TemplateLibActivity.TemplateLibCardVH target;

  @UiThread
  public TemplateLibActivity$TemplateLibCardVH_ViewBinding(TemplateLibActivity.TemplateLibCardVH target,
      View source) {
    super(target, source);

    this.target = target;

    // The base constructor has already bound the shared views; a missing scroll view makes this
    // lookup fail.
    target.scrollV = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollV'");
  }

  @Override
  public void unbind() {
    TemplateLibActivity.TemplateLibCardVH target = this.target;
    // A second unbind throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollV = null;

    super.unbind();
  }
}
