/*
 * Connects a TagListBottomSheet to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the target's fields. It also wires click listeners on five
 * views to the matching handler methods, keeping those views so the listeners can be removed
 * later. unbind reverses this by clearing the target's fields and detaching every listener, and it
 * can run only once.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TagListBottomSheet_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private TagListBottomSheet target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View addView;
  private View editView;
  private View deleteView;
  private View confirmView;
  private View closeView;

  @UiThread
  public TagListBottomSheet_ViewBinding(final TagListBottomSheet target, View source) {
    this.target = target;

    View view;
    target.diaryBookRV = Utils.findRequiredViewAsType(source, 2131297027, "field 'diaryBookRV'", RecyclerView.class);
    // A required lookup fails if the layout lacks this id, so the layout must contain every bound
    // view.
    view = Utils.findRequiredView(source, R.id.add, "field 'addV' and method 'onAddBtnClick'");
    target.addV = Utils.castView(view, R.id.add, "field 'addV'", ImageView.class);
    addView = view;
    // The debouncing listener keeps rapid repeated taps from running the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296601, "field 'editV' and method 'onEditBtnClick'");
    target.editV = Utils.castView(view, 2131296601, "field 'editV'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBtnClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296538, "field 'deleteV' and method 'onDeleteBtnClick'");
    target.deleteV = Utils.castView(view, 2131296538, "field 'deleteV'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296498, "field 'confirmV' and method 'onConfirmClick'");
    target.confirmV = Utils.castView(view, 2131296498, "field 'confirmV'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    target.titleV = Utils.findRequiredViewAsType(source, 2131297248, "field 'titleV'", TextView.class);
    // The close view has no field on the target; only its click handler is bound, and the view is
    // kept in closeView.
    view = Utils.findRequiredView(source, 2131296483, "method 'onCloseBtnClick'");
    closeView = view;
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
    TagListBottomSheet target = this.target;
    // A second call to unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diaryBookRV = null;
    target.addV = null;
    target.editV = null;
    target.deleteV = null;
    target.confirmV = null;
    target.titleV = null;

    // Removing the listeners stops these views from keeping the target alive through the anonymous
    // click handlers.
    addView.setOnClickListener(null);
    addView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
