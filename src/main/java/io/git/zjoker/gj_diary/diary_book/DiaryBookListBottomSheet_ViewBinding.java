/*
 * Connects a DiaryBookListBottomSheet to its inflated content view. The constructor finds the list
 * and three image buttons by id and stores them in the target's fields. It also gives the add,
 * edit, delete and close views click listeners that call the matching handler methods. Each of
 * those four views is kept in its own field so unbind can detach its listener, and
 * findRequiredView fails if the layout lacks one of the five ids.
 */
package io.git.zjoker.gj_diary.diary_book;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class DiaryBookListBottomSheet_ViewBinding implements Unbinder {
  private DiaryBookListBottomSheet target;

  private View view2131296335;

  private View view2131296601;

  private View view2131296538;

  private View view2131296483;

  @UiThread
  public DiaryBookListBottomSheet_ViewBinding(final DiaryBookListBottomSheet target, View source) {
    this.target = target;

    View view;
    target.diaryBookRV = Utils.findRequiredViewAsType(source, R.id.dbList, "field 'diaryBookRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'addV' and method 'onAddBtnClick'");
    target.addV = Utils.castView(view, R.id.add, "field 'addV'", ImageView.class);
    view2131296335 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'editV' and method 'onEditBtnClick'");
    target.editV = Utils.castView(view, R.id.edit, "field 'editV'", ImageView.class);
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteV' and method 'onDeleteBtnClick'");
    target.deleteV = Utils.castView(view, R.id.delete, "field 'deleteV'", ImageView.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    // The close view has no field in the target. It is held here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseBtnClick'");
    view2131296483 = view;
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
    DiaryBookListBottomSheet target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the sheet's view fields so it no longer holds the bound views.
    target.diaryBookRV = null;
    target.addV = null;
    target.editV = null;
    target.deleteV = null;

    // Removing each listener drops the views' reference to the target through the anonymous
    // listener classes.
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
  }
}
