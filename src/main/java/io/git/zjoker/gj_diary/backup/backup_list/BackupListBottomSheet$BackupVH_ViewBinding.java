/*
 * Looks up the icon, description and type views of a BackupVH item view by id and stores them in
 * the holder's fields, failing if any is missing; unbind later clears those fields and this
 * binding's own holder reference.
 */
package io.git.zjoker.gj_diary.backup.backup_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class BackupListBottomSheet$BackupVH_ViewBinding implements Unbinder {
  private BackupListBottomSheet.BackupVH target;

  @UiThread
  public BackupListBottomSheet$BackupVH_ViewBinding(BackupListBottomSheet.BackupVH target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupListBottomSheet.BackupVH target = this.target;
    // A second unbind finds target already null and throws, so the fields can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.desc = null;
    target.type = null;
  }
}
