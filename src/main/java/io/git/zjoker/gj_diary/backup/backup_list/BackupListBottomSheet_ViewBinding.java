/*
 * Connects a BackupListBottomSheet to its layout by storing the list, title and tip views in the
 * target's fields and attaching a close-button listener that calls onCloseBtnClick. unbind clears
 * those fields and the listener; calling it twice throws because the target reference is already
 * null.
 */
package io.git.zjoker.gj_diary.backup.backup_list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class BackupListBottomSheet_ViewBinding implements Unbinder {

  private BackupListBottomSheet target;

  /**
   * Held only so unbind can detach its listener.
   */
  private View closeBtnV;

  @UiThread
  public BackupListBottomSheet_ViewBinding(final BackupListBottomSheet target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.tipV = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tipV'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseBtnClick'");
    closeBtnV = view;
    // The debouncing listener drops a repeat click delivered in quick succession after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupListBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleV = null;
    target.tipV = null;

    closeBtnV.setOnClickListener(null);
    closeBtnV = null;
  }
}
