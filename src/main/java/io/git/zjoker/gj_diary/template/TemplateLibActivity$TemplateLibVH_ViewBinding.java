/*
 * Looks up each view of a template holder by id and stores it in the holder's fields. The card
 * view's clicks and long presses are wired to `onCardViewClick` and `onCardViewLongClick`.
 * `unbind` reverses all of this, nulling the view fields and removing both listeners, and may be
 * called only once. Subclass bindings call it last, after clearing their own fields.
 */
package io.git.zjoker.gj_diary.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class TemplateLibActivity$TemplateLibVH_ViewBinding implements Unbinder {
  private TemplateLibActivity.TemplateLibVH target;

  /**
   * Kept so that unbind can remove the listeners from the card view after the target's fields are
   * nulled.
   */
  private View cardClickView;

  @UiThread
  public TemplateLibActivity$TemplateLibVH_ViewBinding(final TemplateLibActivity.TemplateLibVH target,
      View source) {
    this.target = target;

    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'gridLayout'", GridLayout.class);
    target.defaultLabelV = Utils.findRequiredViewAsType(source, R.id.default_label, "field 'defaultLabelV'", TextView.class);
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    View view;
    // The card view is required. Its listener description names the field and both handler
    // methods, so a failed lookup reports all three.
    view = Utils.findRequiredView(source, R.id.card_view, "field 'cardView', method 'onCardViewClick', and method 'onCardViewLongClick'");
    target.cardView = Utils.castView(view, R.id.card_view, "field 'cardView'", FrameLayout.class);
    cardClickView = view;
    // The debouncing listener drops a tap that comes too soon after another, so quick double taps
    // cannot pick or open a template twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardViewClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returns the handler's result, which is always true, so the long press is consumed.
        return target.onCardViewLongClick();
      }
    });
    target.selectBtn = Utils.findRequiredView(source, R.id.select_btn, "field 'selectBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateLibActivity.TemplateLibVH target = this.target;
    // A second unbind throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridLayout = null;
    target.defaultLabelV = null;
    target.nameV = null;
    target.cardView = null;
    target.selectBtn = null;

    // Removing the listeners drops their references to the holder from the view.
    cardClickView.setOnClickListener(null);
    cardClickView.setOnLongClickListener(null);
    cardClickView = null;
  }
}
