/*
 * Wires an EditorToolsPanel to the views inside a given root view, using Butter Knife's helper
 * utilities. The constructor looks up each view by resource id and stores it, type-checked where
 * needed, into the panel's fields. It also attaches debouncing click listeners that forward to the
 * panel's handler methods, and keeps each clicked view in a private field here. unbind() reverses
 * this by nulling the panel's fields and detaching every listener, and may run only once per
 * binding.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class EditorToolsPanel_ViewBinding implements Unbinder {
  /**
   * Panel being bound; unbind() sets it to null and treats a null value as the sign that bindings
   * were already cleared.
   */
  private EditorToolsPanel boundPanel;

  /**
   * This and the following private fields keep each view that received a click listener, so
   * unbind() can detach the listener without looking the view up again.
   */
  private View showPanelBtn;

  private View addImgBtn;

  private View bottomSettingTab;

  private View mdBoldBtnView;

  private View mdItalicBtnView;

  private View mdStrikeBtnView;

  private View textColorBtnView;

  private View richTextBtnView;

  private View addMoreBtnView;

  private View closeMarkdownBtnView;

  private View bottomFormatTabView;

  private View bottomSelectTabView;

  private View mdToolBtnView;

  private View mdListBtnView;

  private View closeBtnView;

  @UiThread
  public EditorToolsPanel_ViewBinding(EditorToolsPanel target, View source) {
    this.boundPanel = target;

    target.topLayout = Utils.findRequiredView(source, R.id.editor_top_tools_panel, "field 'topLayout'");
    target.topBtnsLayout = Utils.findRequiredView(source, R.id.layout_top_btns, "field 'topBtnsLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.editor_edit_panel_v, "field 'showPanelV' and method 'onShowPanelBtnClick'");
    target.showPanelV = Utils.castView(view, R.id.editor_edit_panel_v, "field 'showPanelV'", ImageView.class);
    showPanelBtn = view;
    // DebouncingOnClickListener drops further clicks, on this and on any other debouncing
    // listener, until the main thread has run again, so a quick double tap reaches the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPanelBtnClick();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_editor_panel, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.editor_add_image_btn, "field 'addImgV' and method 'onAddImgBtnClick'");
    target.addImgV = Utils.castView(view, R.id.editor_add_image_btn, "field 'addImgV'", ImageView.class);
    addImgBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddImgBtnClick();
      }
    });
    target.bottomLayoutV = Utils.findRequiredView(source, R.id.editor_bottom_bar_layout_v, "field 'bottomLayoutV'");
    target.bottomBtnsLayoutV = Utils.findRequiredView(source, R.id.editor_bottom_bar_v, "field 'bottomBtnsLayoutV'");
    target.colorPanel = Utils.findRequiredViewAsType(source, R.id.colors_panel, "field 'colorPanel'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.editor_tab_settings, "field 'bottomSettingV' and method 'onSettingTabClick'");
    target.bottomSettingV = view;
    bottomSettingTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingTabClick();
      }
    });
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizonScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.markdown_bold_btn, "field 'mdBoldBtn' and method 'onMDBtnClick'");
    target.mdBoldBtn = Utils.castView(view, R.id.markdown_bold_btn, "field 'mdBoldBtn'", ImageView.class);
    mdBoldBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageView before passing it on, throwing if it is
        // not one; the handler receives the view itself, which lets one method serve several
        // buttons and tell them apart.
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.markdown_italic_btn, "field 'mdItalicBtn' and method 'onMDBtnClick'");
    target.mdItalicBtn = Utils.castView(view, R.id.markdown_italic_btn, "field 'mdItalicBtn'", ImageView.class);
    mdItalicBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.markdown_strike_btn, "field 'mdStrikeBtn' and method 'onMDBtnClick'");
    target.mdStrikeBtn = Utils.castView(view, R.id.markdown_strike_btn, "field 'mdStrikeBtn'", ImageView.class);
    mdStrikeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.markdown_text_color_btn, "field 'textColorMDBtn' and method 'onMDBtnClick'");
    target.textColorMDBtn = Utils.castView(view, R.id.markdown_text_color_btn, "field 'textColorMDBtn'", ImageView.class);
    textColorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    // The rich-text button gets its own no-argument handler instead of onMDBtnClick, unlike the
    // markdown buttons around it.
    view = Utils.findRequiredView(source, R.id.markdown_rich_text_btn, "field 'richTextV' and method 'onRichTextV'");
    target.richTextV = Utils.castView(view, R.id.markdown_rich_text_btn, "field 'richTextV'", ImageView.class);
    richTextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRichTextV();
      }
    });
    // Although stored as addMoreV, this button shares onMDBtnClick with the format buttons, so
    // that handler must recognise it by the view it receives.
    view = Utils.findRequiredView(source, R.id.markdown_more_v, "field 'addMoreV' and method 'onMDBtnClick'");
    target.addMoreV = Utils.castView(view, R.id.markdown_more_v, "field 'addMoreV'", ImageView.class);
    addMoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    target.totalBarV = Utils.findRequiredView(source, R.id.markdown_total_bar_v, "field 'totalBarV'");
    target.richTextBarV = Utils.findRequiredView(source, R.id.markdown_rich_text_v, "field 'richTextBarV'");
    // closeMarkDownV, like bottomSettingV, is stored as a plain View with no type check, unlike
    // the ImageView fields.
    view = Utils.findRequiredView(source, R.id.markdown_close_v, "field 'closeMarkDownV' and method 'onCloseMarkdownClick'");
    target.closeMarkDownV = view;
    closeMarkdownBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseMarkdownClick();
      }
    });
    target.addMorePannel = Utils.findRequiredViewAsType(source, R.id.markdown_more_pannel, "field 'addMorePannel'", RecyclerView.class);
    // The format and select tabs are bound only for clicks and get no panel field of their own,
    // though editor_tab_format is looked up again below as part of bottomTabs.
    view = Utils.findRequiredView(source, R.id.editor_tab_format, "method 'onBottomFormatTabClick'");
    bottomFormatTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomFormatTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_tab_select, "method 'onBottomSelectTabClick'");
    bottomSelectTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSelectTabClick();
      }
    });
    // markdown_tool_v and markdown_list_btn have no field, so the castParam call at click time is
    // the only check that they are ImageViews; a different view type would fail only when tapped.
    view = Utils.findRequiredView(source, R.id.markdown_tool_v, "method 'onMDBtnClick'");
    mdToolBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.markdown_list_btn, "method 'onMDBtnClick'");
    mdListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMDBtnClick(Utils.castParam(p0, "doClick", 0, "onMDBtnClick", 0, ImageView.class));
      }
    });
    // The close button only triggers onCloseClick and is not stored on the panel.
    view = Utils.findRequiredView(source, R.id.editor_close_panel_v, "method 'onCloseClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // Views already bound above are looked up a second time to group them into arrays. Because the
    // required lookups throw instead of returning null, arrayFilteringNull keeps every element:
    // bottomTabs has 2 entries, format then settings, and editor_tab_select is not among them.
    target.bottomTabs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.editor_tab_format, "field 'bottomTabs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.editor_tab_settings, "field 'bottomTabs'", ImageView.class)
        );
    // mdBtns holds 3 entries in the order bold, italic, strike; the text color, more, tool and
    // list buttons are left out even though they share the same click handler.
    target.mdBtns = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.markdown_bold_btn, "field 'mdBtns'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.markdown_italic_btn, "field 'mdBtns'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.markdown_strike_btn, "field 'mdBtns'", ImageView.class)
        );
    // panels holds the more-options list, the color list and the view pager, in that order, typed
    // only as View.
    target.panels = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.markdown_more_pannel, "field 'panels'"),
        Utils.findRequiredView(source, R.id.colors_panel, "field 'panels'"),
        Utils.findRequiredView(source, R.id.vp_editor_panel, "field 'panels'")
        );
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorToolsPanel target = this.boundPanel;
    // A second call finds boundPanel null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundPanel = null;

    // After this block every one of these panel fields reads null, so panel code that touches them
    // after unbinding must expect that.
    target.topLayout = null;
    target.topBtnsLayout = null;
    target.showPanelV = null;
    target.viewPager = null;
    target.addImgV = null;
    target.bottomLayoutV = null;
    target.bottomBtnsLayoutV = null;
    target.colorPanel = null;
    target.bottomSettingV = null;
    target.horizontalScrollView = null;
    target.mdBoldBtn = null;
    target.mdItalicBtn = null;
    target.mdStrikeBtn = null;
    target.textColorMDBtn = null;
    target.richTextV = null;
    target.addMoreV = null;
    target.totalBarV = null;
    target.richTextBarV = null;
    target.closeMarkDownV = null;
    target.addMorePannel = null;
    target.bottomTabs = null;
    target.mdBtns = null;
    target.panels = null;

    // Removing each listener breaks the reference from the view back to the panel held by the
    // anonymous listener, and then the view field here is dropped. All 15 views that got a
    // listener in the constructor are handled this way.
    showPanelBtn.setOnClickListener(null);
    showPanelBtn = null;
    addImgBtn.setOnClickListener(null);
    addImgBtn = null;
    bottomSettingTab.setOnClickListener(null);
    bottomSettingTab = null;
    mdBoldBtnView.setOnClickListener(null);
    mdBoldBtnView = null;
    mdItalicBtnView.setOnClickListener(null);
    mdItalicBtnView = null;
    mdStrikeBtnView.setOnClickListener(null);
    mdStrikeBtnView = null;
    textColorBtnView.setOnClickListener(null);
    textColorBtnView = null;
    richTextBtnView.setOnClickListener(null);
    richTextBtnView = null;
    addMoreBtnView.setOnClickListener(null);
    addMoreBtnView = null;
    closeMarkdownBtnView.setOnClickListener(null);
    closeMarkdownBtnView = null;
    bottomFormatTabView.setOnClickListener(null);
    bottomFormatTabView = null;
    bottomSelectTabView.setOnClickListener(null);
    bottomSelectTabView = null;
    mdToolBtnView.setOnClickListener(null);
    mdToolBtnView = null;
    mdListBtnView.setOnClickListener(null);
    mdListBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
