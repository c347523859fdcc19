/*
 * Connects a StatisticsDiaryListActivity to its layout. The constructor stores the required
 * recycler view, title and setting views in the activity's fields and routes debounced back-button
 * clicks to onBackBtnClick. unbind may be called once; it nulls those fields and removes the
 * listener, and a second call throws.
 */
package io.git.zjoker.gj_diary.statistics;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class StatisticsDiaryListActivity_ViewBinding implements Unbinder {
  private StatisticsDiaryListActivity target;

  /**
   * Kept only so unbind can detach the back button's listener.
   */
  private View viewBackBtn;

  @UiThread
  public StatisticsDiaryListActivity_ViewBinding(final StatisticsDiaryListActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolBarTitleV = Utils.findRequiredViewAsType(source, R.id.tool_bar_title, "field 'toolBarTitleV'", TextView.class);
    // settingV is stored as a plain View with no type check.
    target.settingV = Utils.findRequiredView(source, R.id.setting, "field 'settingV'");
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsDiaryListActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolBarTitleV = null;
    target.settingV = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
