/*
 * Wires ExportActivity's view fields and click handlers to its inflated layout through
 * ButterKnife. The constructor looks up each required view by id in source, stores it on the
 * activity, and installs debounced click listeners that forward to activity methods. unbind later
 * undoes all of it. Each view that received a listener is also kept in a field here, so unbind can
 * detach that listener. The constructor needs the layout already in place. unbind may run once; a
 * second call throws.
 */
package io.git.zjoker.gj_diary.export;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.git.zjoker.gj_diary.R;

public class ExportActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private ExportActivity target;

  /**
   * Each view* field holds a view that got a click listener. It is kept only so unbind can clear
   * that listener and then drop the reference.
   */
  private View viewBackBtn;

  private View viewFilterPartDiarybook;

  private View viewMarkdown;

  private View viewPdf;

  private View viewFormatTxt;

  private View viewMerge;

  private View viewFabExport;

  private View viewFilterDiarybook;

  private View viewFilterTag;

  private View viewFilterTime;

  private View viewExportAssets;

  private View viewUseTheme;

  /**
   * source is the root searched for every id. A missing id or a view of the wrong type makes the
   * lookup throw, so the layout must contain all of these views.
   */
  @UiThread
  public ExportActivity_ViewBinding(final ExportActivity target, View source) {
    this.target = target;

    View view;
    // The quoted descriptions are used only in the error message when a lookup or cast fails.
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.diaryLabel = Utils.findRequiredViewAsType(source, R.id.diary_label, "field 'diaryLabel'", TextView.class);
    // v_format_txt is both a field and a click target. The raw view is found once, cast for
    // formatTextV, and also kept in viewFormatTxt for unbind.
    view = Utils.findRequiredView(source, R.id.v_format_txt, "field 'formatTextV' and method 'onTxtFormatClick'");
    target.formatTextV = Utils.castView(view, R.id.v_format_txt, "field 'formatTextV'", TextView.class);
    viewFormatTxt = view;
    // castParam turns the clicked View into the TextView parameter that onTxtFormatClick declares.
    // The same pattern follows for the other TextView handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtFormatClick(Utils.<TextView>castParam(p0, "doClick", 0, "onTxtFormatClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.v_merge, "field 'mergeFileV' and method 'onMergeFileSwitch'");
    target.mergeFileV = Utils.castView(view, R.id.v_merge, "field 'mergeFileV'", TextView.class);
    viewMerge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMergeFileSwitch(Utils.<TextView>castParam(p0, "doClick", 0, "onMergeFileSwitch", 0, TextView.class));
      }
    });
    // export takes a plain View, so the click is forwarded without a cast.
    view = Utils.findRequiredView(source, R.id.fab_export, "field 'exportBtn' and method 'export'");
    target.exportBtn = Utils.castView(view, R.id.fab_export, "field 'exportBtn'", FloatingActionButton.class);
    viewFabExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.export(p0);
      }
    });
    // These views are bound as fields only and get no listener, so they have no view* field and
    // unbind only nulls them.
    target.filterDiaryBookNames = Utils.findRequiredViewAsType(source, R.id.v_filter_diarybook, "field 'filterDiaryBookNames'", TextView.class);
    target.filterTypeV = Utils.findRequiredViewAsType(source, R.id.v_filter_type, "field 'filterTypeV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.v_export_assets, "field 'exportAssetsV' and method 'onExportAssetsSwitch'");
    target.exportAssetsV = Utils.castView(view, R.id.v_export_assets, "field 'exportAssetsV'", TextView.class);
    viewExportAssets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportAssetsSwitch(Utils.<TextView>castParam(p0, "doClick", 0, "onExportAssetsSwitch", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.v_use_theme, "field 'useThemeV' and method 'onUseThemeSwitch'");
    target.useThemeV = Utils.castView(view, R.id.v_use_theme, "field 'useThemeV'", TextView.class);
    viewUseTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseThemeSwitch(Utils.<TextView>castParam(p0, "doClick", 0, "onUseThemeSwitch", 0, TextView.class));
      }
    });
    target.pdfContainer = Utils.findRequiredViewAsType(source, R.id.pdf_wv_container, "field 'pdfContainer'", FrameLayout.class);
    target.filterTimeNameV = Utils.findRequiredViewAsType(source, R.id.v_filter_time, "field 'filterTimeNameV'", TextView.class);
    // The tag filter is held as a LinearLayout, unlike the neighbouring TextView filters, so the
    // layout must use a LinearLayout for v_filter_tag.
    target.filterTagNameV = Utils.findRequiredViewAsType(source, R.id.v_filter_tag, "field 'filterTagNameV'", LinearLayout.class);
    target.filterTagArrowV = Utils.findRequiredViewAsType(source, R.id.v_filter_tag_arrow, "field 'filterTagArrowV'", TextView.class);
    // The four filter rows (part diarybook, diarybook, tag, time) all forward to
    // onDiaryBookFilterClick. That handler takes no argument, so the activity cannot tell which
    // row was tapped.
    view = Utils.findRequiredView(source, R.id.ll_filter_part_diarybook, "method 'onDiaryBookFilterClick'");
    viewFilterPartDiarybook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_diarybook, "method 'onDiaryBookFilterClick'");
    viewFilterDiarybook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_tag, "method 'onDiaryBookFilterClick'");
    viewFilterTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_time, "method 'onDiaryBookFilterClick'");
    viewFilterTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookFilterClick();
      }
    });
    // The back button has only a handler and no field on the activity.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    // v_markdown and v_pdf get handlers here but no single field. The activity reaches them only
    // through formatVArr below.
    view = Utils.findRequiredView(source, R.id.v_markdown, "method 'onMarkdownFormatClick'");
    viewMarkdown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkdownFormatClick(Utils.<TextView>castParam(p0, "doClick", 0, "onMarkdownFormatClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.v_pdf, "method 'onPDFFormatClick'");
    viewPdf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPDFFormatClick(Utils.<TextView>castParam(p0, "doClick", 0, "onPDFFormatClick", 0, TextView.class));
      }
    });
    // formatVArr gathers the three format views in the order txt, markdown, pdf. Each is looked up
    // again, so v_format_txt is reachable both as formatTextV and as element 0. arrayFilteringNull
    // builds the array and leaves out null entries.
    target.formatVArr = Utils.arrayFilteringNull(Utils.<TextView>findRequiredViewAsType(source, R.id.v_format_txt, "field 'formatVArr'", TextView.class), Utils.<TextView>findRequiredViewAsType(source, R.id.v_markdown, "field 'formatVArr'", TextView.class), Utils.<TextView>findRequiredViewAsType(source, R.id.v_pdf, "field 'formatVArr'", TextView.class));
  }

  /**
   * Clearing target before anything else makes a second unbind throw "Bindings already cleared"
   * instead of writing to fields a second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field the constructor assigned, so the activity holds no view
    // references after unbinding.
    target.bottomSheetLayout = null;
    target.diaryLabel = null;
    target.formatTextV = null;
    target.mergeFileV = null;
    target.exportBtn = null;
    target.filterDiaryBookNames = null;
    target.filterTypeV = null;
    target.exportAssetsV = null;
    target.useThemeV = null;
    target.pdfContainer = null;
    target.filterTimeNameV = null;
    target.filterTagNameV = null;
    target.filterTagArrowV = null;
    target.formatVArr = null;

    // Each listener is removed so the view can no longer call into the activity. After that this
    // binding's own reference is dropped.
    viewFormatTxt.setOnClickListener(null);
    viewFormatTxt = null;
    viewMerge.setOnClickListener(null);
    viewMerge = null;
    viewFabExport.setOnClickListener(null);
    viewFabExport = null;
    viewExportAssets.setOnClickListener(null);
    viewExportAssets = null;
    viewUseTheme.setOnClickListener(null);
    viewUseTheme = null;
    viewFilterPartDiarybook.setOnClickListener(null);
    viewFilterPartDiarybook = null;
    viewFilterDiarybook.setOnClickListener(null);
    viewFilterDiarybook = null;
    viewFilterTag.setOnClickListener(null);
    viewFilterTag = null;
    viewFilterTime.setOnClickListener(null);
    viewFilterTime = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewMarkdown.setOnClickListener(null);
    viewMarkdown = null;
    viewPdf.setOnClickListener(null);
    viewPdf = null;
  }
}
