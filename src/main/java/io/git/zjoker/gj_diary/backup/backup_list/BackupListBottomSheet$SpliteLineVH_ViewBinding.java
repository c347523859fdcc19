/*
 * Finds the label TextView in a separator row's view and stores it in the SpliteLineVH's labelV
 * field; unbind nulls that field and drops the holder reference, throwing if that was already
 * done.
 */
package io.git.zjoker.gj_diary.backup.backup_list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class BackupListBottomSheet$SpliteLineVH_ViewBinding implements Unbinder {
  private BackupListBottomSheet.SpliteLineVH target;

  @UiThread
  public BackupListBottomSheet$SpliteLineVH_ViewBinding(BackupListBottomSheet.SpliteLineVH target,
      View source) {
    this.target = target;

    // Throws when the layout lacks the label id, rather than leaving labelV null.
    target.labelV = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupListBottomSheet.SpliteLineVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelV = null;
  }
}
