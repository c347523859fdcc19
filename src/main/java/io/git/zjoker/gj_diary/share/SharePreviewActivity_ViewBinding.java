/*
 * Butter Knife view binding for SharePreviewActivity. The constructor looks up each view in the
 * source hierarchy by id, stores it in the activity's fields, and attaches debounced click
 * listeners that forward to the activity's handler methods. unbind() reverses this by nulling
 * every bound field and removing every listener it added. The views that carry listeners are also
 * kept in this object's own fields, so the listeners can still be removed after the activity's
 * fields are cleared. unbind() may run only once per binding.
 */
package io.git.zjoker.gj_diary.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialView;
import io.git.zjoker.gj_diary.R;

public class SharePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null here marks the binding as already cleared.
   */
  private SharePreviewActivity target;

  /**
   * This field and the four below keep the views that got click listeners, only so unbind() can
   * detach them.
   */
  private View formatV;

  private View includeMDAssetsV;

  private View renderRichTextV;

  private View splitPageV;

  private View bgModelV;

  /**
   * The back button has no field on the activity, so this is the only reference used to detach its
   * listener.
   */
  private View backBtnView;

  @UiThread
  public SharePreviewActivity_ViewBinding(final SharePreviewActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.textPreviewV = Utils.findRequiredViewAsType(source, R.id.textPreview, "field 'textPreviewV'", TextView.class);
    target.imgPreviewWrapperV = Utils.findRequiredView(source, R.id.previewImgWrapper, "field 'imgPreviewWrapperV'");
    target.previewArea = Utils.findRequiredView(source, R.id.previewArea, "field 'previewArea'");
    target.mdPreviewV = Utils.findRequiredViewAsType(source, R.id.mdPreview, "field 'mdPreviewV'", TextView.class);
    target.waterMarkV = Utils.findRequiredViewAsType(source, R.id.water_mark, "field 'waterMarkV'", TextView.class);
    target.waterMarkDividerV = Utils.findRequiredView(source, R.id.water_mark_divider, "field 'waterMarkDividerV'");
    target.pdfPreviewLayout = Utils.findRequiredViewAsType(source, R.id.pdfPreview, "field 'pdfPreviewLayout'", LinearLayout.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // One lookup serves both the field and the click handler: the view is cast for the field, kept
    // here for unbind(), then wired.
    view = Utils.findRequiredView(source, R.id.format, "field 'formatV' and method 'onFormatBtnClick'");
    target.formatV = Utils.castView(view, R.id.format, "field 'formatV'", TextView.class);
    formatV = view;
    // A debouncing listener drops clicks that arrive in quick succession, so one tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFormatBtnClick(clicked);
      }
    });
    target.previewImgContainer = Utils.findRequiredView(source, R.id.previewImg, "field 'previewImgContainer'");
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    view = Utils.findRequiredView(source, R.id.include_md_assets, "field 'includeMDAssetsV' and method 'onIncludeMDAssetsClick'");
    target.includeMDAssetsV = Utils.castView(view, R.id.include_md_assets, "field 'includeMDAssetsV'", TextView.class);
    includeMDAssetsV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked View is cast to TextView to match the handler's parameter type; the name and
        // index arguments only label the cast in its error message.
        target.onIncludeMDAssetsClick(Utils.castParam(clicked, "doClick", 0, "onIncludeMDAssetsClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.render_rich_text, "field 'renderRichTextV' and method 'onRenderRichTextClick'");
    target.renderRichTextV = Utils.castView(view, R.id.render_rich_text, "field 'renderRichTextV'", TextView.class);
    renderRichTextV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRenderRichTextClick(Utils.castParam(clicked, "doClick", 0, "onRenderRichTextClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.split_page, "field 'splitPageV' and method 'onSplitPageClick'");
    target.splitPageV = Utils.castView(view, R.id.split_page, "field 'splitPageV'", TextView.class);
    splitPageV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSplitPageClick(Utils.castParam(clicked, "doClick", 0, "onSplitPageClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_model, "field 'bgModelV' and method 'onBGModelVClick'");
    target.bgModelV = Utils.castView(view, R.id.bg_model, "field 'bgModelV'", TextView.class);
    bgModelV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBGModelVClick(Utils.castParam(clicked, "doClick", 0, "onBGModelVClick", 0, TextView.class));
      }
    });
    target.shareV = Utils.findRequiredViewAsType(source, R.id.share, "field 'shareV'", SpeedDialView.class);
    target.contentAreaV = Utils.findRequiredView(source, R.id.contentArea, "field 'contentAreaV'");
    // Bound only for its click method, so no activity field is set.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackBtnClick();
      }
    });
    // Collects the four preview views already bound above, in this order: text, image wrapper,
    // markdown and PDF.
    target.previewVArr = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.textPreview, "field 'previewVArr'"),
        Utils.findRequiredView(source, R.id.previewImgWrapper, "field 'previewVArr'"),
        Utils.findRequiredView(source, R.id.mdPreview, "field 'previewVArr'"),
        Utils.findRequiredView(source, R.id.pdfPreview, "field 'previewVArr'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePreviewActivity target = this.target;
    // A second call throws instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped first, so this binding no longer holds the activity once
    // the fields below are cleared.
    this.target = null;

    target.textPreviewV = null;
    target.imgPreviewWrapperV = null;
    target.previewArea = null;
    target.mdPreviewV = null;
    target.waterMarkV = null;
    target.waterMarkDividerV = null;
    target.pdfPreviewLayout = null;
    target.titleV = null;
    target.toolbar = null;
    target.scrollView = null;
    target.formatV = null;
    target.previewImgContainer = null;
    target.bottomLayout = null;
    target.includeMDAssetsV = null;
    target.renderRichTextV = null;
    target.splitPageV = null;
    target.bgModelV = null;
    target.shareV = null;
    target.contentAreaV = null;
    target.previewVArr = null;

    // The activity's fields are null by now, so listeners are removed through this binding's own
    // references, including the back button's, which has no activity field.
    formatV.setOnClickListener(null);
    formatV = null;
    includeMDAssetsV.setOnClickListener(null);
    includeMDAssetsV = null;
    renderRichTextV.setOnClickListener(null);
    renderRichTextV = null;
    splitPageV.setOnClickListener(null);
    splitPageV = null;
    bgModelV.setOnClickListener(null);
    bgModelV = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
