/*
 * Connects the formatting panel's four buttons to their handlers on an
 * EditorToolsPanel.ExpandPanelFormatting. The constructor looks each button up in the source view,
 * stores the indent button in the target's addTextIndent field, and sets a click listener that
 * calls the matching target method. The view fields keep each button so unbind can detach its
 * listener. Construct once per bound view, then call unbind once; a second call throws
 * IllegalStateException.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class EditorToolsPanel$ExpandPanelFormatting_ViewBinding implements Unbinder {
  private EditorToolsPanel.ExpandPanelFormatting target;

  private View view2131296341;

  private View view2131297038;

  private View view2131296338;

  private View view2131297037;

  @UiThread
  public EditorToolsPanel$ExpandPanelFormatting_ViewBinding(
      final EditorToolsPanel.ExpandPanelFormatting target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the message names the field and
    // method so the failure points at this binding.
    view = Utils.findRequiredView(source, R.id.addTextIndent, "field 'addTextIndent' and method 'onAddIndentationClick'");
    target.addTextIndent = Utils.castView(view, R.id.addTextIndent, "field 'addTextIndent'", TextView.class);
    view2131296341 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddIndentationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeIndentation, "method 'onRemoveIndentationClick'");
    view2131297038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveIndentationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addEmptyLine, "method 'onAddEmptyLineClick'");
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEmptyLineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeEmptyLine, "method 'onRemoveEmptyLineClick'");
    view2131297037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveEmptyLineClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorToolsPanel.ExpandPanelFormatting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field drops the target's reference to the button, so no stale view is used
    // after unbind.
    target.addTextIndent = null;

    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131297038.setOnClickListener(null);
    view2131297038 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131297037.setOnClickListener(null);
    view2131297037 = null;
  }
}
