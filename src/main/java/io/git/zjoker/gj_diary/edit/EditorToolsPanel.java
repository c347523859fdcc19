/*
 * Drives the diary editor's bottom toolbar. It binds the toolbar and panel views and switches
 * between three panels, of which only one is visible at a time: a paged formatting and settings
 * area, a text-color grid, and a quick-insert list. It forwards every user action to an
 * EditorCallback, which owns the actual text. Text colors live in colorItems as (group label, hex)
 * pairs: fixed presets, then colors saved under the "CustomTextColor" preference, then a trailing
 * "Add" placeholder. The saved group's sticky header opens a dialog that appends new colors. Style
 * state flows both ways: applyStyle copies a parsed style onto the buttons and the color tint, and
 * getCurrentStyle reads it back.
 */
package io.git.zjoker.gj_diary.edit;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.xw.repo.BubbleConfigBuilder;
import com.xw.repo.BubbleSeekBar;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.pro.ProActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.widget.MDPreivewTip;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.ContentParser;
import unnamed.PreferenceUtils;

public class EditorToolsPanel {

    /**
     * Layouts the view pager inflates, indexed by page: 0 is the formatting page and 1 the
     * settings page. The field is static, so each constructor call replaces it for every instance.
     */
    private static int[] panelLayoutIds = new int[]{R.layout.editor_toolbar_layout_basic,
            R.layout.editor_toolbar_layout_setting};

    /**
     * The three views that showOnlyPanel hides before revealing one of them.
     */
    @BindViews({R.id.addMorePannel, R.id.colorPanel, R.id.selectPanel})
    View[] panels;
    @BindViews({R.id.mdBoldBtn, R.id.mdItalicBtn, R.id.mdStrikeBtn})
    ImageView[] mdBtns;
    /**
     * Order matches the pager positions: index 0 is the format tab and index 1 the settings tab,
     * so highlightBottomTab can use the page position directly.
     */
    @BindViews({R.id.bottomStyleSettingBarV, R.id.bottomSettingV})
    ImageView[] bottomTabs;
    /**
     * 300dp converted to pixels once, at class load, with the application instance.
     */
    public static int DEFAULT_PANEL_HEIGHT = ViewUtils.dpToPx(App.instance, 300);

    /**
     * Static, so the hint scroll in openPanel plays only on the first open while the class stays
     * loaded.
     */
    private static boolean needScroll = true;
    /**
     * Cleared the first time the preview tip pops up, so onMDBtnClick shows it at most once while
     * the class stays loaded.
     */
    private static boolean showMdTip = true;
    @BindView(R.id.addMorePannel)
    RecyclerView addMorePannel;
    @BindView(R.id.addMoreV)
    ImageView addMoreV;
    @BindView(R.id.topBtnsLayout)
    View topBtnsLayout;

    @BindView(R.id.colorPanel)
    RecyclerView colorPanel;
    @BindView(R.id.selectPanel)
    ViewPager viewPager;
    @BindView(R.id.mdStyleBar)
    ImageView showPanelV;
    @BindView(R.id.addImgV)
    ImageView addImgV;
    @BindView(R.id.bottomSettingV)
    public View bottomSettingV;
    @BindView(R.id.closeMarkDown)
    View closeMarkDownV;
    @BindView(R.id.textColorMDBtn)
    ImageView textColorMDBtn;
    @BindView(R.id.bottomLayout)
    View bottomLayoutV;
    @BindView(R.id.bottomBtnsLayout)
    View bottomBtnsLayoutV;
    @BindView(R.id.totalBarV)
    View totalBarV;
    @BindView(R.id.richTextBarV)
    View richTextBarV;
    @BindView(R.id.richTextV)
    ImageView richTextV;
    @BindView(R.id.mdBoldBtn)
    ImageView mdBoldBtn;
    @BindView(R.id.mdItalicBtn)
    ImageView mdItalicBtn;
    @BindView(R.id.mdStrikeBtn)
    ImageView mdStrikeBtn;
    @BindView(R.id.topLayout)
    View topLayout;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    /**
     * Used with matches(), so the whole input must be a '#' followed by one or more hex digits;
     * any further checks are left to ViewUtils.isValidColor.
     */
    static Pattern colorPattern = Pattern.compile("#[0-9a-fA-F]+");


    // 高亮当前选择页Tab
    private void highlightBottomTab(int curPos) {
        // The tab whose index equals curPos gets one theme color attribute, and every other tab
        // gets the other one.
        for (int i = 0; i < bottomTabs.length; i++) {
            bottomTabs[i].setImageTintList(ViewUtils.getColorStateList(context, curPos == i ? 2130969045 : 2130969047));
        }

    }

    /**
     * One swatch cell in the color grid; a tap selects the entry at the cell's current adapter
     * position.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;
        View colorSelectedV;
        /**
         * The inflated row height, captured once so that a holder reused after showing the
         * collapsed "Add" row can restore its normal size.
         */
        private final int itemHeight;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            itemHeight = itemView.getLayoutParams().height;
            colorImage = itemView.findViewById(com.luck.picture.lib.R.id.image);
            colorSelectedV = itemView.findViewById(R.id.colorSelectImage);
            // The position is read when the tap happens, not at bind time, so an insert above the
            // cell does not leave a stale index.
            itemView.setOnClickListener((v) -> {
                selectColor(getAdapterPosition());
            });
        }

        public void bind(Pair<String, String> pair) {
            // The "Add" placeholder of the saved group is drawn as a non-clickable, zero-height
            // row; new colors are added through the group header instead.
            if (isCustomSectionItem(pair) && TextUtils.equals(pair.second, "Add")) {
                itemView.setClickable(false);

                colorSelectedV.setVisibility(View.GONE);
                // Height 0 hides the row while it stays in the adapter, so the span lookup and the
                // insert search can still find it.
                itemView.getLayoutParams().height = 0;

            } else {
                itemView.setClickable(true);
                // Undoes the zero height a recycled "Add" holder may carry.
                itemView.getLayoutParams().height = itemHeight;

                int color = ViewUtils.parseColor(pair.second);
                Glide.with(context)
                        .load(new ColorDrawable(color))
                        .transform(new RoundedCorners(ViewUtils.dpToPx(context, 2)))
                        .into(colorImage);
                colorImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The selected entry gets 0 instead of the ripple drawable id, and only the
                // selected entry's marker is tinted with its own color; every other marker is
                // transparent. For example, with selectedColorIndex 2 only the #FF0000 cell shows
                // a red marker.
                colorImage.setBackground(ViewUtils.getDrawable(context, selectedColorIndex != getAdapterPosition() ? R.drawable.ripple_round : 0));
                colorSelectedV.setVisibility(View.VISIBLE);
                colorSelectedV.setBackgroundTintList(ColorStateList.valueOf(selectedColorIndex == getAdapterPosition() ? color : Color.TRANSPARENT));
            }
        }
    }

    /**
     * Reads colorItems live, so every change to that list must be followed by a notify call for
     * the grid to match.
     */
    class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_bubble, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.bind(colorItems.get(position));
        }

        @Override
        public int getItemCount() {
            return colorItems.size();
        }
    }

    /**
     * Each pair is (group label, value). Entries 0 to 17 are presets labelled with
     * R.string.custom. Saved colors labelled with R.string.theme_color follow, and an "Add"
     * placeholder with the same label comes last. The sticky headers group consecutive entries by
     * label, so this order must hold.
     */
    public List<Pair<String, String>> colorItems = new ArrayList<>();
    /**
     * Index into colorItems for the current text color. It starts at the first preset, and
     * applyStyle sets it to -1 when no entry matches.
     */
    private int selectedColorIndex = 0;

    /**
     * Needs the ButterKnife-bound colorPanel, so it runs only after binding in the constructor.
     */
    private void initColorList() {
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#000000"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#FFFFFF"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#FF0000"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#00FF00"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#0000FF"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#FFFF00"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#f48fb1"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#9575cd"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#29b6f6"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#4dd0e1"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#4db6ac"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#4caf50"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#ffeb3b"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#ffb300"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#ff5722"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#8d6e63"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#78909c"));
        colorItems.add(new Pair<>(App.getResString(R.string.custom), "#bdbdbd"));

        // 1 for a dark page theme, 0 otherwise; it is set only here.
        themeIndex = Theme.getAllPageTheme().isDarkTheme() ? 1 : 0;

        // Saved colors are stored as one string with a ";" after each color. For example,
        // "#123456;#abcdef;" splits into two pieces, because String.split drops the trailing empty
        // piece. An empty preference yields a single empty piece, which the isEmpty check skips.
        String split[] = PreferenceUtils.get("CustomTextColor", "").split(";");

        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                colorItems.add(new Pair<>(App.getResString(R.string.theme_color), s));
            }
        }
        colorItems.add(new Pair<>(App.getResString(R.string.theme_color), "Add"));


        RecyclerView.Adapter adapter = new ColorAdapter();
        // notifyDataSetChanged fires onChanged, so each full refresh re-tints the text-color
        // button from selectedColorIndex; selectColor and the add dialog both rely on this.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setTextColorTint(selectedColorIndex);
            }

        });
        colorPanel.setAdapter(adapter);
        // Six columns, with every swatch taking one span.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Pair<String, String> colorItem = colorItems.get(position);
                // the trailing "Add" entry takes a whole row
                if (isCustomSectionItem(colorItem) && TextUtils.equals("Add", colorItem.second)) {
                    return 6;
                } else {
                    return 1;
                }
            }
        });
        colorPanel.setLayoutManager(layoutManager);

        // The decoration is built here and must exist before it is attached; resetSpan then gives
        // it the grid layout manager.
        initStickyHeader();

        colorPanel.addItemDecoration(stickyDecoration);
        stickyDecoration.resetSpan(colorPanel, layoutManager);

    }

    /**
     * Built once in initStickyHeader, then removed and re-attached around list changes in the
     * add-color dialog.
     */
    private PowerfulStickyDecoration stickyDecoration;

    /**
     * Group names come from each entry's label, so runs of equal labels share one sticky header.
     */
    private void initStickyHeader() {
        PowerfulStickyDecoration.Builder builder = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public View getGroupView(int position) {
                // Positions beyond the list get no header view.
                if (colorItems.size() > position) {
                    TextView headerView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_sticky_header, null, false);
                    Pair<String, String> colorItem = colorItems.get(position);
                    headerView.setText(colorItem.first);

                    // The saved group's header gets a 20dp add icon at its end, matching the click
                    // handler below; other headers have their compound drawables cleared.
                    if (isCustomSectionItem(colorItem)) {
                        Drawable add = ViewUtils.getDrawable(context, R.drawable.main_add_tag);
                        add.setBounds(0, 0, ViewUtils.dpToPx(context, 20), ViewUtils.dpToPx(context, 20));
                        headerView.setCompoundDrawables(null, null, add, null);
                    } else {
                        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    return headerView;
                } else {
                    return null;
                }

            }

            @Override
            public String getGroupName(int position) {
                // Positions beyond the list return a null group name.
                if (colorItems.size() > position) {
                    return colorItems.get(position).first;
                } else {
                    return null;
                }

            }
        });
        // Only a header whose entry belongs to the saved group reacts; preset headers ignore
        // clicks.
        builder.setOnClickListener((position, id) -> {
            Pair<String, String> headerItem = colorItems.get(position);
            if (isCustomSectionItem(headerItem)) {
                // The dialog is built inside the callback handed to AlertHelper together with
                // AlertHelper.colorDialog.
                AlertHelper.builder().setDialogLayout(AlertHelper.colorDialog, context, () -> {
                    View view = View.inflate(context, R.layout.dialog_add_text_label, null);
                    int padding = ViewUtils.dpToPx(context, 16);
                    view.setPadding(padding, padding, padding, 0);
                    TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
                    TextInputEditText textInputEditText = view.findViewById(R.id.input);
                    textInputLayout.setHint(App.getResString(R.string.tips_preview_text_color));
                    // Inside these lambdas "this" is the enclosing EditorToolsPanel, which is
                    // passed to ColorTextWatcher along with the input layout.
                    textInputEditText.addTextChangedListener(new ColorTextWatcher(this, textInputLayout));
                    // Cancel dismisses and returns false. The confirm handler returns true after
                    // setting an error and false after dismissing on success.
                    new GJDialog<>(context).withTitle(R.string.custom_color).setCustomView(view).setNegativeButton(ViewUtils.getCancelText(context), (dialog, v) -> {
                        ViewUtils.dismiss(dialog);
                        return false;
                    }).setPositiveButton(ViewUtils.getConfirmText(context), (dialog, v) -> {
                        // Three checks run in order: empty, then the pattern, then
                        // ViewUtils.isValidColor, all with the same error text. "FF0000" fails the
                        // pattern for lack of '#', while "#FF00" passes the pattern and is left to
                        // isValidColor.
                        String color = textInputEditText.getText().toString();
                        if (TextUtils.isEmpty(color)) {
                            textInputLayout.setError(App.getResString(R.string.invalid_color));
                            return true;
                        } else if (!colorPattern.matcher(color).matches()) {
                            textInputLayout.setError(App.getResString(R.string.invalid_color));
                            return true;
                        } else if (!ViewUtils.isValidColor(color)) {
                            textInputLayout.setError(App.getResString(R.string.invalid_color));
                            return true;
                        } else {
                            // The preference is written before the list changes, and no duplicate
                            // check is made: adding the same color twice stores and shows it
                            // twice.
                            String savedColors = PreferenceUtils.get("CustomTextColor", "");
                            PreferenceUtils.put("CustomTextColor", savedColors + color + ";");
                            int addIndex = -1;

                            // Finds the placeholder so the new color goes just before it, keeping
                            // "Add" last. With no saved colors, "Add" sits at 18; the new color
                            // takes 18 and "Add" moves to 19.
                            for (int i = 0; i < colorItems.size(); i++) {
                                Pair<String, String> colorItem = colorItems.get(i);
                                if (isCustomSectionItem(colorItem) && TextUtils.equals(colorItem.second, "Add")) {
                                    addIndex = i;
                                    break;
                                }
                            }
                            if (addIndex != -1) {
                                colorItems.add(addIndex , new Pair<>(App.getResString(R.string.theme_color), color));
                                // The decoration is detached during the refresh, then re-attached
                                // with its span info reset against the grown list.
                                colorPanel.removeItemDecoration(stickyDecoration);
                                colorPanel.getAdapter().notifyDataSetChanged();
                                colorPanel.addItemDecoration(stickyDecoration);
                                stickyDecoration.resetSpan(colorPanel, (GridLayoutManager) colorPanel.getLayoutManager());
                            }
                            ViewUtils.dismiss(dialog);
                        }
                        return false;
                    }).withOnShowListener((dialog) -> {
                        // Posted so the keyboard request runs after the dialog's views are
                        // attached.
                        textInputLayout.post(() -> {
                            ViewUtils.showKeyboard(textInputEditText);
                        });
                    }).show();
                });
            }
        });
        stickyDecoration = builder.build();
    }

    /**
     * The block that currently has focus in the edit fragment; onSelectionChanged checks it for
     * null.
     */
    private EditText getEditText() {
        return editorCallback.getEditFragment().getFocusedBlock();
    }

    private final Context context;
    private View panelContainer;
    /**
     * The page helpers are created when the pager instantiates their pages and stay null until
     * then; each re-instantiation replaces the previous object.
     */
    private ExpandPanelFormatting formattingPanel;
    private ExpandPanelMarkdown selectPanel;
    private ExpandPanelSetting settingPanel;

    /**
     * Builds the quick-insert list. Each entry's value is formatted with the current time through
     * ViewUtils.format, and the result is inserted at the cursor.
     */
    private void initAddMorePanel() {
        List<MarkdownItem> items = new ArrayList<>();
        items.add(new MarkdownItem(App.getResString(R.string.title), App.getResString(R.string.first_title), App.getResString(R.string.first_title_desc)));
        items.add(new MarkdownItem(App.getResString(R.string.title), App.getResString(R.string.title), App.getResString(R.string.title_desc)));
        items.add(new MarkdownItem(App.getResString(R.string.title), App.getResString(R.string.first_title) + " " + App.getResString(R.string.title), App.getResString(R.string.second_title_desc)));

        addMorePannel.setLayoutManager(new LinearLayoutManager(context));
        addMorePannel.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView textView = holder.itemView.findViewById(R.id.myRootSerialText);
                // Rows show only the title, and the three entries built above share the same title
                // string.
                textView.setText(items.get(position).title);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_parent, parent, false)) {
                };
                holder.itemView.setOnClickListener((v) -> {
                    // The position is read at tap time, so it matches the row that was tapped.
                    int adapterPosition = holder.getAdapterPosition();
                    MarkdownItem markdownItem = items.get(adapterPosition);
                    String value = String.valueOf(markdownItem.value);
                    Calendar calendar = ViewUtils.getCalendar();
                    value = ViewUtils.format(calendar.getTimeInMillis(), value);
                    // After inserting, the toolbar goes back to its default bar and the keyboard
                    // replaces the panel.
                    editorCallback.insertText(value);
                    onCloseMarkdownClick();
                    setPanelVisible(false);
                });
                return holder;
            }
        });
        // A divider between rows, tinted with a theme color attribute.
        addMorePannel.addItemDecoration(new RVItemDecoration(1, 0, ViewUtils.getThemeColor(context, 2130968934), false));

    }

    /**
     * Binds the settings page. Each of the five bubble bars is seeded from a preference, and every
     * change is written back to that preference and applied through the callback. The plain
     * SeekBar listener methods are empty.
     */
    class ExpandPanelSetting implements BubbleSeekBar.OnProgressChangedListener, SeekBar.OnSeekBarChangeListener {
        @BindView(R.id.scrollWrapper)
        LinearLayout scrollWrapper;
        @BindView(com.google.android.material.R.id.container)
        NestedScrollView scrollView;
        @BindView(R.id.rightSpacingSB)
        BubbleSeekBar rightSpacingSB;
        @BindView(R.id.rightSpacingDefaultV)
        TextView rightSpacingDefaultV;
        @BindView(R.id.leftSpacingSB)
        BubbleSeekBar leftSpacingSB;
        @BindView(R.id.leftSpacingDefaultV)
        TextView leftSpacingDefaultV;
        @BindView(R.id.lineSpacingSB)
        BubbleSeekBar lineSpacingSB;
        @BindView(R.id.lineSpacingDefaultV)
        TextView lineSpacingDefaultV;
        @BindView(R.id.contentTextSizeSB)
        BubbleSeekBar contentTextSizeSB;
        @BindView(R.id.contentTextSizeDefaultV)
        TextView contentTextSizeDefaultV;
        @BindView(R.id.titleTextSizeSB)
        BubbleSeekBar titleTextSizeSB;
        @BindView(R.id.titleTextSizeDefaultV)
        TextView titleTextSizeDefaultV;

        private boolean scrollPending = true;

        public ExpandPanelSetting(View view) {
            ButterKnife.bind(this, view);
            // Left spacing, and right spacing below it, both have a maximum of 32 split into 32
            // sections.
            BubbleConfigBuilder builder = leftSpacingSB.getConfigBuilder();
            builder.max(32);
            builder.sectionCount(32);
            builder.progress(PreferenceUtils.get("LeftSpacing", 16));
            // build() applies the config, so it comes after the progress has been set from
            // preferences.
            builder.build();

            builder = rightSpacingSB.getConfigBuilder();
            builder.max(32);
            builder.sectionCount(32);
            builder.progress(PreferenceUtils.get("RightSpacing", 16));

            builder.build();

            builder = lineSpacingSB.getConfigBuilder();
            builder.max(32);
            builder.sectionCount(32);
            builder.progress(PreferenceUtils.get("LineSpacing", 6));
            builder.build();

            // Title size runs from 14 to 30 in 16 sections, one unit per step because 30 - 14 =
            // 16.
            builder = titleTextSizeSB.getConfigBuilder();
            builder.min(14);
            builder.max(30);
            builder.sectionCount(16);
            builder.progress(PreferenceUtils.get("TitleTextSize", 19));
            builder.build();

            // Content size runs from 10 to 25 in 15 sections, also one unit per step.
            builder = contentTextSizeSB.getConfigBuilder();
            builder.min(10);
            builder.max(25);
            builder.sectionCount(15);
            builder.progress(PreferenceUtils.get("ContentTextSize", 15));
            builder.build();

            // Listeners are attached only after every bar is configured.
            leftSpacingSB.setOnProgressChangedListener(this);
            rightSpacingSB.setOnProgressChangedListener(this);
            lineSpacingSB.setOnProgressChangedListener(this);
            titleTextSizeSB.setOnProgressChangedListener(this);
            contentTextSizeSB.setOnProgressChangedListener(this);
            // These labels show the same defaults that onDefaultBtnClick restores and that the
            // preference reads fall back to; all three must stay in step.
            leftSpacingDefaultV.setText(context.getString(R.string.default_size, 16));
            rightSpacingDefaultV.setText(context.getString(R.string.default_size, 16));
            lineSpacingDefaultV.setText(context.getString(R.string.default_size, 6));
            titleTextSizeDefaultV.setText(context.getString(R.string.default_size, 19));
            contentTextSizeDefaultV.setText(context.getString(R.string.default_size, 15));

            // Bubble bars position their bubble from screen offsets, so each scroll of the
            // container asks all five to recompute.
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                correctBubbleOffsets();
            });


        }

        private void correctBubbleOffsets() {
            leftSpacingSB.correctOffsetWhenContainerOnScrolling();
            rightSpacingSB.correctOffsetWhenContainerOnScrolling();
            lineSpacingSB.correctOffsetWhenContainerOnScrolling();
            titleTextSizeSB.correctOffsetWhenContainerOnScrolling();
            contentTextSizeSB.correctOffsetWhenContainerOnScrolling();
        }

        /**
         * Only the first call on this instance scrolls. After 300ms it smooth-scrolls by the
         * wrapper's height, towards the lower settings; a newly instantiated page starts with the
         * flag set again.
         */
        public void onPageShown() {
            if (scrollPending) {
                scrollPending = false;
                scrollView.postDelayed(() -> {
                    scrollView.smoothScrollTo(0, scrollWrapper.getHeight());
                }, 300);
            }
        }

        @OnClick({R.id.leftSpacingDefaultV, R.id.rightSpacingDefaultV, R.id.lineSpacingDefaultV, R.id.titleTextSizeDefaultV, R.id.contentTextSizeDefaultV})
        public void onDefaultBtnClick(View view) {
            // Resets the bar tied to the tapped label to the default that label displays.
            switch (view.getId()) {
                case R.id.leftSpacingDefaultV:
                    leftSpacingSB.setProgress(16);
                    break;
                case R.id.rightSpacingDefaultV:
                    rightSpacingSB.setProgress(16);

                    break;
                case R.id.lineSpacingDefaultV:
                    lineSpacingSB.setProgress(6);
                    break;
                case R.id.titleTextSizeDefaultV:
                    titleTextSizeSB.setProgress(19);
                    break;
                case R.id.contentTextSizeDefaultV:
                    contentTextSizeSB.setProgress(15);
                    break;
            }
        }


        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            // The bar is chosen by identity. Every reported change both writes the preference and
            // calls the matching callback setter with the int progress.
            if (bubbleSeekBar == leftSpacingSB) {
                PreferenceUtils.put("LeftSpacing", progress);
                editorCallback.setLeftSpacing(progress);
            } else if (bubbleSeekBar == rightSpacingSB) {
                PreferenceUtils.put("RightSpacing", progress);
                editorCallback.setRightSpacing(progress);
            } else if (bubbleSeekBar == lineSpacingSB) {
                PreferenceUtils.put("LineSpacing", progress);
                editorCallback.setLineSpacing(progress);
            } else if (bubbleSeekBar == titleTextSizeSB) {
                PreferenceUtils.put("TitleTextSize", progress);
                editorCallback.setTitleSize(progress);
            } else if (bubbleSeekBar == contentTextSizeSB) {
                PreferenceUtils.put("ContentTextSize", progress);
                editorCallback.setContentSize(progress);
            }
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    /**
     * Binds the formatting page; its four buttons call the callback with add set to true or false.
     */
    class ExpandPanelFormatting {
        @BindView(R.id.addTextIndent)
        TextView addTextIndent;

        public ExpandPanelFormatting(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.removeTextIndent)
        public void onRemoveIndentationClick() {
            editorCallback.addIndentation(false);
        }

        @OnClick(R.id.addTextIndent)
        public void onAddIndentationClick() {
            editorCallback.addIndentation(true);
        }


        @OnClick(R.id.removeEmptyLine)
        public void onRemoveEmptyLineClick() {
            editorCallback.addEmptyLine(false);
        }

        @OnClick(R.id.addEmptyLine)
        public void onAddEmptyLineClick() {
            editorCallback.addEmptyLine(true);
        }
    }

    /**
     * Receives selection updates from onSelectionChanged and hide notices from hidePanel.
     */
    class ExpandPanelMarkdown {
        public ExpandPanelMarkdown(View view) {

        }

        private void setItalicEnabled(boolean selected) {
        }

        private void setBoldEnabled(boolean selected) {
        }

        private void setStrikeEnabled(boolean selected) {
        }

        public void onPanelHidden() {

        }
    }

    /**
     * True while the panel, rather than the keyboard, is in front; it is written only by
     * setPanelVisible.
     */
    private boolean panelVisible;
    public int themeIndex;
    private EditorCallback editorCallback;
    /**
     * Last height applied to the panel container. getPanelHeight reports it, and
     * adjustTopLayoutHeight uses it to skip layouts that would change nothing.
     */
    private int targetTopHeight;

    /**
     * Binds views first, then picks the page set, installs the pager and its listener, and finally
     * builds the quick-insert and color lists, all of which use the bound views.
     */
    public EditorToolsPanel(Context context, View container, boolean showFullPanels, EditorCallback editorCallback) {
        this.context = context;
        this.panelContainer = container;
        this.editorCallback = editorCallback;
        ButterKnife.bind(this, container);
        // Without full panels the pager has one page, so the settings page and its helper are
        // never created.
        if (showFullPanels) {
            panelLayoutIds = new int[]{R.layout.editor_toolbar_layout_basic,
                    R.layout.editor_toolbar_layout_setting};

        } else {
            panelLayoutIds = new int[]{R.layout.editor_toolbar_layout_basic};
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return panelLayoutIds.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                int layoutId = panelLayoutIds[position];
                View page = LayoutInflater.from(context).inflate(layoutId, container, false);

                // Maps a page position to its helper. Pages can be destroyed and recreated, so
                // each field always points to the helper of the latest instance.
                if (position == 0) {
                    formattingPanel = new ExpandPanelFormatting(page);
                } else if (position == 1) {
                    settingPanel = new ExpandPanelSetting(page);
                } else if (position == 2) {
                    selectPanel = new ExpandPanelMarkdown(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its view itself, as returned by instantiateItem.
                return view.equals(object);
            }
        });
        // The pager starts on page 0, so that tab is highlighted before any page change.
        highlightBottomTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightBottomTab(position);
                // Position 1 is the settings page, and showing it lets it run its one-time scroll.
                if (position == 1) {
                    settingPanel.onPageShown();
                }
            }
        });

        initAddMorePanel();
        // The color list must exist before applyStyle can search it.
        initColorList();
    }

    /**
     * Set when a button opens the panel, so that the next updatePanelState(false) leaves the panel
     * open once and then clears the flag.
     */
    private boolean keepPanelOpen;

    @OnClick(R.id.addImgV)
    public void onAddImgBtnClick() {
        editorCallback.getEditFragment().addImage(-1);
    }

    @OnClick(R.id.bottomStyleSettingBarV)
    public void onBottomFormatTabClick() {
        viewPager.setCurrentItem(0, true);
    }

    @OnClick(R.id.bottomSettingV)
    public void onSettingTabClick() {
        viewPager.setCurrentItem(1, true);
    }

    @OnClick(R.id.mdStyleSettingSB)
    public void onBottomSelectTabClick() {
        viewPager.setCurrentItem(2, true);
    }

    /**
     * Shared handler for the formatting buttons. It may show the preview tip first, then either
     * applies a style, opens a sub-panel, or toggles a button.
     */
    @OnClick({R.id.mdBoldBtn, R.id.mdItalicBtn, R.id.mdStrikeBtn, R.id.textColorMDBtn, 2131297261, R.id.addMoreV, 2131297317})
    public void onMDBtnClick(ImageView imageView) {
        // The tip needs all of these: an expired trial, an unset showMdTip, no preview alert
        // already showing, and no opt-out saved; a tap on markdown_more_v never shows it. Its y
        // offset places it above topLayout. For example, a 100px popup over an 80px topLayout gets
        // -100 - 40 = -140.
        if (ProActivity.isTrialExpired() && showMdTip) {
            if (!AlertHelper.builder().isShowing(AlertHelper.mdPreview) && !PreferenceUtils.get("MDPreviewNotTipAgain", false)) {
                if (imageView.getId() != R.id.markdown_more_v) {
                    showMdTip = false;
                    PopupWindow pop = new MDPreivewTip(context);
                    pop.showAsDropDown(topLayout, 0, -pop.getHeight() - (topLayout.getHeight() / 2));
                }
            }
        }
        // The map stays empty on every path here; colors are applied through selectColor instead.
        Map<String, String> style = new HashMap<>();
        if (imageView.getId() == 2131297261) {
            editorCallback.applyMarkdown(imageView, style);
        } else if (imageView.getId() == 2131297317) {
            editorCallback.applyMarkdown(imageView, style);
        } else if (imageView.getId() == R.id.markdown_text_color_btn || imageView.getId() == R.id.markdown_more_v) {
            if (imageView.getId() == R.id.markdown_text_color_btn) {
                showColorPanel();
            } else {
                showAddMorePanel();
            }
            if (!panelVisible) {
                keepPanelOpen = true;
                setPanelVisible(true);
            }
        } else {
            // The button's selected state is flipped before applyMarkdown, so the callback sees
            // the new state.
            setMdButtonSelected(imageView, !imageView.isSelected());
            editorCallback.applyMarkdown(imageView, style);
        }
    }

    /**
     * A selected button is tinted with a theme color attribute; clearing the tint returns the icon
     * to its drawable's own colors.
     */
    private void setMdButtonSelected(ImageView button, boolean selected) {
        button.setSelected(selected);
        button.setImageTintList(button.isSelected() ? ColorStateList.valueOf(ViewUtils.getThemeColor(context, 2130969477)) : null);
    }

    public void showTopButtons() {
        topBtnsLayout.setVisibility(View.VISIBLE);
    }

    public void hideTopButtons() {
        topBtnsLayout.setVisibility(View.GONE);
    }


    @OnClick(R.id.closeMarkDown)
    public void onCloseMarkdownClick() {
        resetToolbar();
    }

    public void showEditPanels() {
        showOnlyPanel(viewPager);
        bottomBtnsLayoutV.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the space of the bottom buttons, so the layout does not shift while the grid
     * is shown.
     */
    public void showColorPanel() {
        showOnlyPanel(colorPanel);
        bottomBtnsLayoutV.setVisibility(View.INVISIBLE);
    }

    public void showAddMorePanel() {
        showOnlyPanel(addMorePannel);
        closeMarkDownV.setVisibility(View.VISIBLE);
        bottomBtnsLayoutV.setVisibility(View.INVISIBLE);

    }

    /**
     * -1 clears the tint, which getCurrentStyle reads as no color; any other value must be a valid
     * index into colorItems.
     */
    private void setTextColorTint(int selected) {

        if (selected != -1) {
            textColorMDBtn.setImageTintList(ColorStateList.valueOf(ViewUtils.parseColor(colorItems.get(selected).second)));
        } else {
            textColorMDBtn.setImageTintList(null);
        }

    }

    /**
     * True for saved colors and the "Add" placeholder, which carry the R.string.theme_color label;
     * presets carry R.string.custom and return false.
     */
    private boolean isCustomSectionItem(Pair<String, String> pair) {
        return TextUtils.equals(App.getResString(R.string.theme_color), pair.first);
    }

    /**
     * Implemented by the host editor; it carries out every edit and setting change the panel
     * requests.
     */
    public interface EditorCallback {

        void applyMarkdown(ImageView view, Map<String, String> style);

        GridContentEditFragment getEditFragment();

        /**
         * @param add true - insert the empty line . false -delete the empty line
         */
        void addEmptyLine(boolean add);

        /**
         * @param add true - insert the indentation . false -delete the indentation
         */
        void addIndentation(boolean add);

        void insertText(String value);

        void setLeftSpacing(float progress);

        void setRightSpacing(float progress);

        void setLineSpacing(float progress);

        void setTitleSize(float progress);

        void setContentSize(float progress);

        void onPanelClosed();

        void onPanelOpened();

    }

    /**
     * Passes true, so the panel hides even when keepPanelOpen is set.
     */
    @OnClick(R.id.closeToolPanelV)
    public void onCloseClick() {
        updatePanelState(true);
    }

    @OnClick(R.id.mdStyleBar)
    public void onShowPanelBtnClick() {
        // When the panel is already in front, this only shows the keyboard; panelVisible and the
        // icon stay as they are.
        if (panelVisible) {
            ViewUtils.showKeyboard(getEditText());
        } else {
            keepPanelOpen = true;
            setPanelVisible(true);
        }
    }

    /**
     * Reflects the container's visibility, which is separate from panelVisible, the choice between
     * panel and keyboard.
     */
    public boolean isShowing() {
        return ViewUtils.isVisible(panelContainer);
    }

    /**
     * Does nothing if the container is already hidden. Otherwise it hides the container, restores
     * the default toolbar, and notifies the callback once.
     */
    public void hidePanel() {
        if (!isShowing()) {
            return;
        }
        panelContainer.setVisibility(View.GONE);
        if (selectPanel != null) {
            selectPanel.onPanelHidden();
        }
        resetToolbar();
        editorCallback.onPanelClosed();
    }

    /**
     * Showing the panel hides the keyboard; this casts context to Activity, so the panel must be
     * created with an Activity. Hiding the panel shows the keyboard on the focused block.
     */
    public void setPanelVisible(boolean show) {
        panelVisible = show;
        if (show) {
            showPanelV.setImageResource(R.drawable.tool_down);

            ViewUtils.hideKeyboard((Activity) context);
        } else {
            showPanelV.setImageResource(R.drawable.tool_key);
            ViewUtils.showKeyboard(getEditText());
        }
    }

    public void setPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @OnClick(R.id.richTextV)
    public void onRichTextV() {
        totalBarV.setVisibility(View.GONE);
        richTextBarV.setVisibility(View.VISIBLE);
        closeMarkDownV.setVisibility(View.VISIBLE);
        showEditPanels();
    }

    /**
     * Returns to the default bar with the pager visible and the close button hidden.
     */
    private void resetToolbar() {
        richTextBarV.setVisibility(View.GONE);
        totalBarV.setVisibility(View.VISIBLE);
        closeMarkDownV.setVisibility(View.GONE);
        showEditPanels();
    }

    /**
     * A true argument always hides the panel. With false, a prior button tap that set
     * keepPanelOpen spares it once, because the flag is cleared on every call, so the next false
     * call hides it.
     */
    public void updatePanelState(boolean selectChanged) {
        if (selectChanged || !keepPanelOpen) {
            hidePanel();
        }
        keepPanelOpen = false;
    }

    /**
     * Zero plus the margin until adjustTopLayoutHeight has run. For example, a target of 600 with
     * a 24px bottom margin gives 624.
     */
    public int getPanelHeight() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panelContainer.getLayoutParams();
        return targetTopHeight + params.bottomMargin;
    }

    /**
     * The target is the top layout's height parameter plus topH, so 120 and 480 give 600. The
     * container is resized and laid out again only when that sum changes.
     */
    public void adjustTopLayoutHeight(int topH) {
        if (targetTopHeight != topLayout.getLayoutParams().height + topH) {
            targetTopHeight = topLayout.getLayoutParams().height + topH;
            panelContainer.getLayoutParams().height = targetTopHeight;
            panelContainer.requestLayout();
        }

    }

    /**
     * The index is set before notifyDataSetChanged, so the adapter observer re-tints the button
     * with the new color. Then the color is applied, and the view returns to the pager with the
     * keyboard in front.
     */
    private void selectColor(int index) {
        Map<String, String> style = new HashMap<>();
        style.put("color", colorItems.get(index).second);
        selectedColorIndex = index;
        colorPanel.getAdapter().notifyDataSetChanged();
        editorCallback.applyMarkdown(textColorMDBtn, style);
        showEditPanels();
        setPanelVisible(false);

    }

    /**
     * start and end are not used; the selection is read from the focused block. Here strike is
     * only ever switched on, while bold and italic follow hasSelection both ways.
     */
    public void onSelectionChanged(int start, int end) {
        if (selectPanel == null){
            return;
        }
        if (getEditText() == null) {
            return;
        }
        boolean hasSelection = getEditText().hasSelection();
        if (hasSelection) {
            selectPanel.setStrikeEnabled(true);
        }
        selectPanel.setBoldEnabled(hasSelection);
        selectPanel.setItalicEnabled(hasSelection);

    }

    /**
     * Builds flags from the button states. COLOR is added only when the text-color button has a
     * tint, with color left at 0 otherwise. Bold plus a red tint gives BOLD|COLOR with color
     * 0xFFFF0000.
     */
    public ContentParser.Style getCurrentStyle() {
        int mdStyle = 0;
        if (mdBoldBtn.isSelected()) {
            mdStyle = ViewUtils.addFlag(mdStyle, ContentParser.Style.BOLD);

        }
        if (mdItalicBtn.isSelected()) {
            mdStyle = ViewUtils.addFlag(mdStyle, ContentParser.Style.ITALIC);
        }
        if (mdStrikeBtn.isSelected()) {
            mdStyle = ViewUtils.addFlag(mdStyle, ContentParser.Style.STRIKE);
        }
        int color = 0;
        if (textColorMDBtn.getImageTintList() != null) {
            mdStyle = ViewUtils.addFlag(mdStyle, ContentParser.Style.COLOR);
            color = textColorMDBtn.getImageTintList().getDefaultColor();
        }
        ContentParser.Style style = new ContentParser.Style(mdStyle);
        style.color = color;
        return style;
    }

    /**
     * The container is sized before it becomes visible. On the first open while the class is
     * loaded, the button row scrolls to its end after 500ms and back after 1000ms.
     */
    public void openPanel(int topHeight, boolean show) {
        adjustTopLayoutHeight(topHeight);
        showTopButtons();
        panelContainer.setVisibility(View.VISIBLE);
        setPanelVisible(show);
        showEditPanels();
        editorCallback.onPanelOpened();
        if (needScroll) {
            needScroll = false;
            horizontalScrollView.postDelayed(() -> {
                horizontalScrollView.smoothScrollTo(horizontalScrollView.getWidth(), 0);
            }, 500);
            horizontalScrollView.postDelayed(() -> {
                horizontalScrollView.smoothScrollTo(0, 0);
            }, 1000);
        }
    }

    /**
     * Mirrors a parsed style onto the three toggle buttons, then looks for the first color entry
     * equal to the style's color. If none matches, the index stays -1 and the tint is cleared;
     * with duplicates, the earliest entry wins.
     */
    public void applyStyle(ContentParser.Style contentStyle) {
        setMdButtonSelected(mdBoldBtn, ViewUtils.hasFlag(contentStyle.flags, ContentParser.Style.BOLD));
        setMdButtonSelected(mdItalicBtn, ViewUtils.hasFlag(contentStyle.flags, ContentParser.Style.ITALIC));
        setMdButtonSelected(mdStrikeBtn, ViewUtils.hasFlag(contentStyle.flags, ContentParser.Style.STRIKE));
        selectedColorIndex = -1;
        for (int i = 0; i < colorItems.size(); i++) {
            Pair<String, String> colorItem = colorItems.get(i);
            // The placeholder has no color to compare, so it is skipped whatever its group.
            if (TextUtils.equals(colorItem.second, "Add")) {
                continue;
            }
            if (ViewUtils.isValidColor(colorItem.second)) {
                int color = ViewUtils.parseColor(colorItem.second);
                if (color == contentStyle.color) {
                    selectedColorIndex = i;
                    break;
                }
            }
        }
        setTextColorTint(selectedColorIndex);
    }

    /**
     * Every entry of panels is hidden first, so the view passed in should be one of them for
     * exactly one panel to end up visible.
     */
    public void showOnlyPanel(View view) {
        for (View panel : panels) {
            panel.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
    }
}
