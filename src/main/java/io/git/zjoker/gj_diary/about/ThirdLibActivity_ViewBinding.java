/*
 * Binds ThirdLibActivity's recyclerView field from the root view and forwards debounced clicks on
 * the back view to onBackBtnClick. unbind clears the field and detaches that listener, and it may
 * be called only once.
 */
package io.git.zjoker.gj_diary.about;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ThirdLibActivity_ViewBinding implements Unbinder {
  private ThirdLibActivity target;

  private View view2131296384;

  @UiThread
  public ThirdLibActivity_ViewBinding(final ThirdLibActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or is not a RecyclerView, and names the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, 2131297027, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, 2131296384, "method 'onBackBtnClick'");
    view2131296384 = view;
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
    ThirdLibActivity target = this.target;
    // A repeated unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listener drops its captured reference to the activity, so the view no longer
    // keeps it alive.
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
