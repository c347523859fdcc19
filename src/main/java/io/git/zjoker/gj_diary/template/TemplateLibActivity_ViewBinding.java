package io.git.zjoker.gj_diary.template;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.luck.picture.lib.R;

/**
 * Binds the template library's lists, add button, bottom sheet and title-bar buttons to the
 * activity's fields and routes the delete, mode-switch and back clicks to its handlers. unbind
 * clears the fields and detaches the listeners, and may run only once.
 */
public class TemplateLibActivity_ViewBinding implements Unbinder {
  private TemplateLibActivity target;

  private View deleteView;

  private View uiModelView;

  private View backView;

  @UiThread
  public TemplateLibActivity_ViewBinding(final TemplateLibActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewContainer = Utils.findRequiredView(source, R.id.card_list_container, "field 'recyclerViewContainer'");
    target.recyclerViewCard = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'recyclerViewCard'", RecyclerView.class);
    target.recyclerViewGrid = Utils.findRequiredViewAsType(source, R.id.grid_list, "field 'recyclerViewGrid'", RecyclerView.class);
    target.addV = Utils.findRequiredViewAsType(source, R.id.add, "field 'addV'", SpeedDialView.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteV' and method 'onDeleteBtnClick'");
    target.deleteV = Utils.castView(view, R.id.delete, "field 'deleteV'", ImageView.class);
    deleteView = view;
    // Debouncing drops a click that follows another too closely, so a double tap deletes once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ui_model, "field 'uiModelV' and method 'onUIModelSwitch'");
    target.uiModelV = Utils.castView(view, R.id.ui_model, "field 'uiModelV'", ImageView.class);
    uiModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUIModelSwitch(Utils.castParam(p0, "doClick", 0, "onUIModelSwitch", 0, ImageView.class));
      }
    });
    // Only the handler is bound for the back button, so the view is kept here to clear its
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.blue_back_btn, "method 'onBackBtnClick'");
    backView = view;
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
    TemplateLibActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewContainer = null;
    target.recyclerViewCard = null;
    target.recyclerViewGrid = null;
    target.addV = null;
    target.bottomSheetLayout = null;
    target.deleteV = null;
    target.uiModelV = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    uiModelView.setOnClickListener(null);
    uiModelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
