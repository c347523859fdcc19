/*
 * Binds the grid-content edit fragment to its layout: views are found by id, stored in the
 * fragment's fields, and given click listeners that call the fragment's handlers. Three separate
 * views send clicks to onBottomSpaceClick. unbind reverses the constructor once: it clears the
 * fragment's fields and the listeners held in this binding's own fields, and it throws if called
 * again.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.widget.GridContentEditScrollView;

public class GridContentEditFragment_ViewBinding implements Unbinder {
  /**
   * Bound fragment; unbind sets it to null and checks for null to reject a second call.
   */
  private GridContentEditFragment fragment;

  private View contentLayoutView;

  private View tipLibView;

  private View randomView;

  private View editTitleView;

  private View bottomSpaceView;

  private View bottomSpaceClickView;

  @UiThread
  public GridContentEditFragment_ViewBinding(GridContentEditFragment target, View source) {
    this.fragment = target;

    // Title field is bound without a listener; as with every lookup here, a missing or wrongly
    // typed view throws.
    target.titleEdit = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleEdit'", EditText.class);
    View view;
    // content_layout, bottom_space and bottom_space_click all call onBottomSpaceClick, so a tap on
    // any of them has the same effect.
    view = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout' and method 'onBottomSpaceClick'");
    target.contentLayout = Utils.castView(view, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomSpaceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_lib, "field 'tipLibV' and method 'onTipLibClick'");
    target.tipLibV = Utils.castView(view, R.id.tip_lib, "field 'tipLibV'", ImageView.class);
    tipLibView = view;
    // Debounced so that quick repeated taps reach onTipLibClick only once while a click is still
    // pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipLibClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.random, "field 'randomV' and method 'onRandomClick'");
    target.randomV = Utils.castView(view, R.id.random, "field 'randomV'", ImageView.class);
    randomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRandomClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_title, "field 'editTitleV' and method 'onEditTitleClick'");
    target.editTitleV = Utils.castView(view, R.id.edit_title, "field 'editTitleV'", ImageView.class);
    editTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_space, "field 'bottomSpace' and method 'onBottomSpaceClick'");
    target.bottomSpace = view;
    bottomSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomSpaceClick();
      }
    });
    // The cast requires the view under this id to be a GridContentEditScrollView; any other class
    // throws.
    target.scrollView = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.scrollView, "field 'scrollView'", GridContentEditScrollView.class);
    // No fragment field for this view; bottomSpaceClickView is the only reference and exists so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.bottom_space_click, "method 'onBottomSpaceClick'");
    bottomSpaceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomSpaceClick();
      }
    });
  }

  /**
   * Releases the bindings; throws IllegalStateException if the fragment reference was already
   * cleared by an earlier call.
   */
  @Override
  @CallSuper
  public void unbind() {
    GridContentEditFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.titleEdit = null;
    target.contentLayout = null;
    target.tipLibV = null;
    target.randomV = null;
    target.editTitleV = null;
    target.bottomSpace = null;
    target.scrollView = null;

    // Listeners captured the fragment, so each is detached before the view field is dropped,
    // keeping the views from holding the fragment reachable.
    this.contentLayoutView.setOnClickListener(null);
    this.contentLayoutView = null;
    this.tipLibView.setOnClickListener(null);
    this.tipLibView = null;
    this.randomView.setOnClickListener(null);
    this.randomView = null;
    this.editTitleView.setOnClickListener(null);
    this.editTitleView = null;
    this.bottomSpaceView.setOnClickListener(null);
    this.bottomSpaceView = null;
    this.bottomSpaceClickView.setOnClickListener(null);
    this.bottomSpaceClickView = null;
  }
}
