/*
 * Binds the settings panel of the editor tools to an EditorToolsPanel.ExpandPanelSetting. Five
 * BubbleSeekBar sliders, five default buttons, a NestedScrollView and a LinearLayout wrapper are
 * looked up in the source view and stored in the target's fields. All five default buttons share
 * one handler, onDefaultBtnClick, which receives the clicked view to tell them apart. unbind
 * reverses the constructor: it nulls every field and detaches every listener, and it throws if
 * called a second time.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xw.repo.BubbleSeekBar;

import io.git.zjoker.gj_diary.R;

public class EditorToolsPanel$ExpandPanelSetting_ViewBinding implements Unbinder {
  private EditorToolsPanel.ExpandPanelSetting target;

  /**
   * Each view field holds one default button solely so unbind can remove its listener.
   */
  private View view2131296770;

  private View view2131297050;

  private View view2131296787;

  private View view2131297254;

  private View view2131296510;

  @UiThread
  public EditorToolsPanel$ExpandPanelSetting_ViewBinding(
      final EditorToolsPanel.ExpandPanelSetting target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and casts it, throwing if the id is absent or the
    // view is not a BubbleSeekBar; the sliders get no listener here.
    target.leftSpacingSB = Utils.findRequiredViewAsType(source,
        R.id.leftSpacingSB, "field 'leftSpacingSB'", BubbleSeekBar.class);
    target.lineSpacingSB = Utils.findRequiredViewAsType(source,
        R.id.lineSpacingSB, "field 'lineSpacingSB'", BubbleSeekBar.class);
    target.rightSpacingSB = Utils.findRequiredViewAsType(source,
        R.id.rightSpacingSB, "field 'rightSpacingSB'", BubbleSeekBar.class);
    target.titleTextSizeSB = Utils.findRequiredViewAsType(source,
        R.id.titleTextSizeSB, "field 'titleTextSizeSB'", BubbleSeekBar.class);
    target.contentTextSizeSB = Utils.findRequiredViewAsType(source,
        R.id.contentTextSizeSB, "field 'contentTextSizeSB'", BubbleSeekBar.class);
    // Each default button is found first as a plain View so the same reference can be cast into
    // the field, kept in a view field and given a listener.
    view = Utils.findRequiredView(source, R.id.leftSpacingDefaultV, "field 'leftSpacingDefaultV' and method 'onDefaultBtnClick'");
    target.leftSpacingDefaultV = Utils.castView(view, R.id.leftSpacingDefaultV, "field 'leftSpacingDefaultV'", TextView.class);
    view2131296770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0, the clicked view, is what lets one handler serve all five buttons.
        target.onDefaultBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightSpacingDefaultV, "field 'rightSpacingDefaultV' and method 'onDefaultBtnClick'");
    target.rightSpacingDefaultV = Utils.castView(view, R.id.rightSpacingDefaultV, "field 'rightSpacingDefaultV'", TextView.class);
    view2131297050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefaultBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineSpacingDefaultV, "field 'lineSpacingDefaultV' and method 'onDefaultBtnClick'");
    target.lineSpacingDefaultV = Utils.castView(view, R.id.lineSpacingDefaultV, "field 'lineSpacingDefaultV'", TextView.class);
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefaultBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titleTextSizeDefaultV, "field 'titleTextSizeDefaultV' and method 'onDefaultBtnClick'");
    target.titleTextSizeDefaultV = Utils.castView(view, R.id.titleTextSizeDefaultV, "field 'titleTextSizeDefaultV'", TextView.class);
    view2131297254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefaultBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contentTextSizeDefaultV, "field 'contentTextSizeDefaultV' and method 'onDefaultBtnClick'");
    target.contentTextSizeDefaultV = Utils.castView(view, R.id.contentTextSizeDefaultV, "field 'contentTextSizeDefaultV'", TextView.class);
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefaultBtnClick(p0);
      }
    });
    // The scroll view is looked up under the id container from the material library's R class, not
    // the app's own R, so the layout must use that id.
    target.scrollView = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.container, "field 'scrollView'", NestedScrollView.class);
    target.scrollWrapper = Utils.findRequiredViewAsType(source, R.id.scrollWrapper, "field 'scrollWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorToolsPanel.ExpandPanelSetting target = this.target;
    // The null check makes a second unbind fail loudly rather than silently clear nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every target field stops the panel from holding the views after unbind.
    target.leftSpacingSB = null;
    target.lineSpacingSB = null;
    target.rightSpacingSB = null;
    target.titleTextSizeSB = null;
    target.contentTextSizeSB = null;
    target.leftSpacingDefaultV = null;
    target.rightSpacingDefaultV = null;
    target.lineSpacingDefaultV = null;
    target.titleTextSizeDefaultV = null;
    target.contentTextSizeDefaultV = null;
    target.scrollView = null;
    target.scrollWrapper = null;

    // Only the five clickable views were kept, so only they need their listeners removed; the
    // sliders and scroll views had none set.
    view2131296770.setOnClickListener(null);
    view2131296770 = null;
    view2131297050.setOnClickListener(null);
    view2131297050 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
    view2131297254.setOnClickListener(null);
    view2131297254 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
  }
}
