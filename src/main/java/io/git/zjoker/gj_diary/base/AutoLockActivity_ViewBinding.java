/*
 * Connects an AutoLockActivity to its layout by looking up the root, the two tip texts, the help
 * view, the fingerprint icon and the background image, and storing them in the target's fields;
 * unbind nulls them all. No click listeners are attached here. A second unbind throws because the
 * target reference is cleared on the first.
 */
package io.git.zjoker.gj_diary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class AutoLockActivity_ViewBinding implements Unbinder {

  private AutoLockActivity target;

  @UiThread
  public AutoLockActivity_ViewBinding(final AutoLockActivity target, View source) {
    this.target = target;

    // rootV and helpV are taken as plain View, so no type check is done for them.
    target.rootV = Utils.findRequiredView(source, R.id.root, "field 'rootV'");
    target.resultTipV = Utils.findRequiredViewAsType(source, R.id.result_tip, "field 'resultTipV'", TextView.class);
    target.unlockTipV = Utils.findRequiredViewAsType(source, R.id.unlock_tip, "field 'unlockTipV'", TextView.class);
    target.helpV = Utils.findRequiredView(source, R.id.help, "field 'helpV'");
    target.fingerIconV = Utils.findRequiredViewAsType(source, R.id.finger_icon, "field 'fingerIconV'", ImageView.class);
    target.gjBgV = Utils.findRequiredViewAsType(source, R.id.gj_bg, "field 'gjBgV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootV = null;
    target.resultTipV = null;
    target.unlockTipV = null;
    target.helpV = null;
    target.fingerIconV = null;
    target.gjBgV = null;
  }
}
