/*
 * Wires the edit screen's layout to its activity: the constructor finds each view by id, assigns
 * it to a field on the activity and attaches click listeners that call the activity's handler
 * methods. The binding keeps the activity and every clickable view in its own fields. unbind later
 * uses them to clear the activity's view fields and detach each listener. Create the binding once
 * per inflated layout, and call unbind at most once; a second call throws.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.widget.ScrollableControlViewPager;

public class GridContentEditActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity, set to null by unbind; a null value is how unbind detects that it already ran.
   */
  private GridContentEditActivity activity;

  /**
   * This field and the twelve View fields below each hold a view that got a click listener, so
   * unbind can detach it later.
   */
  private View nextGridView;

  private View lastGridView;

  private View editBtnView;

  private View nextGridOnPanelView;

  private View lastGridOnPanelView;

  private View savePanelView;

  private View previewOnPanelView;

  private View toolbarTitleView;

  private View saveView;

  private View moreView;

  private View undoView;

  private View redoView;

  private View backBtnView;

  @UiThread
  public GridContentEditActivity_ViewBinding(GridContentEditActivity target, View source) {
    this.activity = target;

    target.charCountV = Utils.findRequiredViewAsType(source, R.id.char_count, "field 'charCountV'", TextView.class);
    // Reused for each clickable view, because the same found view is both cast into the activity's
    // field and kept in this binding's own field.
    View view;
    view = Utils.findRequiredView(source, R.id.next_grid, "field 'nextGrid' and method 'nextGrid'");
    target.nextGrid = Utils.castView(view, R.id.next_grid, "field 'nextGrid'", ImageView.class);
    nextGridView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending on the main thread, so a fast double tap calls nextGrid once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextGrid();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_grid, "field 'lastGrid' and method 'lastGrid'");
    target.lastGrid = Utils.castView(view, R.id.last_grid, "field 'lastGrid'", ImageView.class);
    lastGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lastGrid();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn, "field 'editBtn' and method 'onEditBtnClick'");
    target.editBtn = Utils.castView(view, R.id.edit_btn, "field 'editBtn'", ImageView.class);
    editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBtnClick();
      }
    });
    // The panel buttons call the same handlers as their toolbar counterparts: next_grid_on_panel
    // and next_grid both call nextGrid, and last_grid_on_panel and last_grid both call lastGrid.
    view = Utils.findRequiredView(source, R.id.next_grid_on_panel, "field 'nextGridOnPanel' and method 'nextGrid'");
    target.nextGridOnPanel = Utils.castView(view, R.id.next_grid_on_panel, "field 'nextGridOnPanel'", ImageView.class);
    nextGridOnPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextGrid();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_grid_on_panel, "field 'lastGridOnPanel' and method 'lastGrid'");
    target.lastGridOnPanel = Utils.castView(view, R.id.last_grid_on_panel, "field 'lastGridOnPanel'", ImageView.class);
    lastGridOnPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lastGrid();
      }
    });
    target.horDividerPannelV = Utils.findRequiredView(source, R.id.hor_divider_pannel, "field 'horDividerPannelV'");
    // Stored as a plain View without a cast, so this id may point at any view type; save and
    // save_on_panel both call onSaveBtnClick.
    view = Utils.findRequiredView(source, R.id.save_on_panel, "field 'saveOnPanel' and method 'onSaveBtnClick'");
    target.saveOnPanel = view;
    savePanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveBtnClick();
      }
    });
    // Calls onEditBtnClick, the same handler as edit_btn, so both buttons reach one method.
    view = Utils.findRequiredView(source, R.id.preview_on_panel, "field 'previewOnPanel' and method 'onEditBtnClick'");
    target.previewOnPanel = Utils.castView(view, R.id.preview_on_panel, "field 'previewOnPanel'", ImageView.class);
    previewOnPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBtnClick();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ScrollableControlViewPager.class);
    target.gridChangeLayout = Utils.findRequiredView(source, R.id.grid_change_layout, "field 'gridChangeLayout'");
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitleV' and method 'onToolbarTitleClick'");
    target.toolbarTitleV = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitleV'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarTitleClick();
      }
    });
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    view = Utils.findRequiredView(source, R.id.save, "field 'saveV' and method 'onSaveBtnClick'");
    target.saveV = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'moreV' and method 'onMoreBtnClick'");
    target.moreV = view;
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only handler here that receives the clicked view as an argument.
        target.onMoreBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.undo, "field 'undoV' and method 'undo'");
    target.undoV = Utils.castView(view, R.id.undo, "field 'undoV'", ImageView.class);
    undoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.undo();
      }
    });
    view = Utils.findRequiredView(source, R.id.redo, "field 'redoV' and method 'redo'");
    target.redoV = Utils.castView(view, R.id.redo, "field 'redoV'", ImageView.class);
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.redo();
      }
    });
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottomSheetLayout, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    // The back button has no field on the activity; backBtnView is its only reference, kept so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Undoes the constructor and must run on a bound instance: it throws IllegalStateException when
   * the binding was already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    GridContentEditActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call fails at the check above instead of touching
    // fields that are already null.
    this.activity = null;

    // Nulls each view field the constructor set, so the activity no longer holds views from this
    // layout.
    target.charCountV = null;
    target.nextGrid = null;
    target.lastGrid = null;
    target.editBtn = null;
    target.nextGridOnPanel = null;
    target.lastGridOnPanel = null;
    target.horDividerPannelV = null;
    target.saveOnPanel = null;
    target.previewOnPanel = null;
    target.viewPager = null;
    target.gridChangeLayout = null;
    target.toolbarTitleV = null;
    target.toolbar = null;
    target.saveV = null;
    target.moreV = null;
    target.undoV = null;
    target.redoV = null;
    target.bottomSheetLayout = null;

    // Each listener is an anonymous class that captured the activity, so removing it stops the
    // view from keeping the activity reachable; the field is nulled afterwards so the binding
    // drops the view too.
    this.nextGridView.setOnClickListener(null);
    this.nextGridView = null;
    this.lastGridView.setOnClickListener(null);
    this.lastGridView = null;
    this.editBtnView.setOnClickListener(null);
    this.editBtnView = null;
    this.nextGridOnPanelView.setOnClickListener(null);
    this.nextGridOnPanelView = null;
    this.lastGridOnPanelView.setOnClickListener(null);
    this.lastGridOnPanelView = null;
    this.savePanelView.setOnClickListener(null);
    this.savePanelView = null;
    this.previewOnPanelView.setOnClickListener(null);
    this.previewOnPanelView = null;
    this.toolbarTitleView.setOnClickListener(null);
    this.toolbarTitleView = null;
    this.saveView.setOnClickListener(null);
    this.saveView = null;
    this.moreView.setOnClickListener(null);
    this.moreView = null;
    this.undoView.setOnClickListener(null);
    this.undoView = null;
    this.redoView.setOnClickListener(null);
    this.redoView = null;
    this.backBtnView.setOnClickListener(null);
    this.backBtnView = null;
  }
}
