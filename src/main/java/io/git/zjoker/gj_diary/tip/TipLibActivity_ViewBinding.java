/*
 * Connects a TipLibActivity to its layout. The constructor looks up each required view in source,
 * stores typed references in the activity's fields and installs debounced click listeners that
 * forward to the activity's handler methods. Views that only carry a click handler are held just
 * in this object's fields so unbind can reach them. unbind reverses all of it once: it clears the
 * activity fields, detaches and drops every listener, and a second call throws.
 */
package io.git.zjoker.gj_diary.tip;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class TipLibActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to reject a second call.
   */
  private TipLibActivity target;

  /**
   * Each of these fields holds a view that was given a click listener, kept so unbind can remove
   * that listener.
   */
  private View editView;

  private View deleteView;

  private View typeView;

  private View searchView;

  private View addView;

  private View backView;

  private View searchCancelView;

  @UiThread
  public TipLibActivity_ViewBinding(final TipLibActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, then cast into the activity field and
    // given its listener.
    View view;
    // The findRequiredView helpers throw when the id is not found under source; the quoted text
    // names the field or method in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredView(source, R.id.layout_search, "field 'searchLayout'");
    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbarLayout'");
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'searchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.v_edit, "field 'editV' and method 'onEditBtnClick'");
    target.editV = Utils.castView(view, R.id.v_edit, "field 'editV'", ImageView.class);
    editView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so rapid taps run
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_delete, "field 'deleteV' and method 'onDeleteBtnClick'");
    target.deleteV = Utils.castView(view, R.id.v_delete, "field 'deleteV'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_type, "field 'typeV' and method 'onTypeClick'");
    target.typeV = Utils.castView(view, R.id.v_type, "field 'typeV'", TextView.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, onTypeClick is passed the clicked view.
        target.onTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_search, "field 'searchV' and method 'onSearchVClick'");
    target.searchV = Utils.castView(view, R.id.v_search, "field 'searchV'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchVClick();
      }
    });
    // Add, back and search-cancel have no activity field, so only this binding keeps references to
    // their views.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddBtnClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_cancel, "method 'onSearchCancelClick'");
    searchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipLibActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields already set to
    // null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchLayout = null;
    target.toolbarLayout = null;
    target.searchEdit = null;
    target.editV = null;
    target.deleteV = null;
    target.typeV = null;
    target.searchV = null;

    // Removing each listener drops the anonymous class that captured target, so the views no
    // longer reference the activity.
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    addView.setOnClickListener(null);
    addView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchCancelView.setOnClickListener(null);
    searchCancelView = null;
  }
}
