/*
 * Looks up five required views in the edit preview layout and assigns them to the fragment's
 * fields. Views are cast where the field is a specific widget class. unbind clears those fields,
 * and a second call throws IllegalStateException.
 */
package io.git.zjoker.gj_diary.theme;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class ThemePreviewEditFragment_ViewBinding implements Unbinder {
  private ThemePreviewEditFragment target;

  @UiThread
  public ThemePreviewEditFragment_ViewBinding(ThemePreviewEditFragment target, View source) {
    this.target = target;

    target.editTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'editTitle'", EditText.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.chatCountV = Utils.findRequiredViewAsType(source, R.id.chatCount, "field 'chatCountV'", TextView.class);
    // editBtn and gridChangeLayout are plain View fields, so they need no cast.
    target.editBtn = Utils.findRequiredView(source, R.id.edit_btn, "field 'editBtn'");
    target.gridChangeLayout = Utils.findRequiredView(source, R.id.grid_change, "field 'gridChangeLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemePreviewEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first makes any later unbind fail fast.
    this.target = null;

    target.editTitle = null;
    target.contentLayout = null;
    target.chatCountV = null;
    target.editBtn = null;
    target.gridChangeLayout = null;
  }
}
