/*
 * Previews a stored theme before applying it. It reads a theme id and style type from the
 * launching intent and hosts the main and edit pages in two fragments. It snapshots those
 * fragments to bitmaps and lists them as cards in a horizontal RecyclerView. The alpha seek bar
 * and the apply-range popup both go through refreshPages, which rewrites the range label,
 * re-captures the bitmaps when asked, and re-binds the cards so each one re-applies the current
 * alpha. Toggling dark writes a new style type into the intent and recreates the activity, while
 * applying writes preferences and the theme row, posts the all-page theme on the EventBus and
 * finishes.
 */
package io.git.zjoker.gj_diary.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.leinardi.android.speeddial.SpeedDialView;
import com.xw.repo.BubbleConfigBuilder;
import com.xw.repo.BubbleSeekBar;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.card_list.CardListHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.PreferenceUtils;

public class ThemePreviewActivity extends BaseActivity {
    /**
     * Intent extra keys: start() writes the theme id and style type, and onCreate reads them back.
     */
    public static String EXTRA_THEME_ID = "ThemeId";
    public static String EXTRA_STYLE_TYPE = "StyleType";
    public static String EXTRA_THEME_ALPHA = "ThemeAlpha";


    @BindView(R.id.alphaSeekBar)
    BubbleSeekBar alphaSeekBar;
    @BindView(R.id.alphaLabel)
    TextView alphaLabelV;
    @BindView(R.id.bottomLayout)
    View bottomLayout;
    /**
     * Hidden for themes whose isAppLocal() is true; its selected state mirrors whether the
     * previewed style is Night or Dark.
     */
    @BindView(R.id.dark)
    TextView dartV;
    @BindView(R.id.viewPager)
    RecyclerView viewPager;
    @BindView(R.id.apply)
    SpeedDialView applyV;
    @BindView(R.id.applyRange)
    TextView applyRangeV;
    private long themeId;
    private int styleType;

    /**
     * 0 means apply to all pages; the popup's other entry (index 1) means the edit page only. It
     * starts at 0.
     */
    private int applyRangeIndex;

    private ThemePreviewMainFragment mainFragment;
    private ThemePreviewEditFragment editFragment;

    /**
     * Backing list of the adapter: for range 0 it holds the main-page snapshot followed by the
     * edit-page snapshot, otherwise only the edit-page one.
     */
    private List<Bitmap> previewBitmaps = new ArrayList<>();


    @Override
    public void onThemeChanged(Theme theme) {

    }

    @Override
    public void loadThemeBackground(Theme theme) {
        // The theme argument is not used; the background always comes from the same fixed id.
        backgroundImage.setImageDrawable(ViewUtils.getDrawable(this, 2130968656));
    }

    public static void start(Context context, long themeId, int styleType) {
        context.startActivity(new Intent(context, ThemePreviewActivity.class)
                .putExtra(EXTRA_THEME_ID, themeId)
                .putExtra(EXTRA_STYLE_TYPE, styleType)
        );
    }

    @Override
    public int getLayoutId() {
        return 2131492920;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Both fields are set before super.onCreate runs, so any base-class call to getPageTheme
        // or applyTheme during it sees the intent values rather than the field defaults.
        this.themeId = getIntent().getLongExtra(EXTRA_THEME_ID, 0);
        this.styleType = getIntent().getIntExtra(EXTRA_STYLE_TYPE, Theme.Style.Default.type);

        super.onCreate(savedInstanceState);

        applyV.setOnChangeListener(new SpeedDialView.OnChangeListener() {

            // Stores the 0–100 seek bar progress as a 0–1 fraction, e.g. 75 becomes 0.75. The
            // all-pages alpha is written only for range 0, the edit alpha always. The theme row is
            // then inserted with the previewed style type before finishing.
            private void saveTheme(Theme theme) {
                int alpha = alphaSeekBar.getProgress();
                if (isApplyAll())
                    PreferenceUtils.put("ThemeAlphaAll", alpha / 100f);
                PreferenceUtils.put("ThemeAlphaEdit", alpha / 100f);
                PreferenceUtils.put("EditPageUseNightModel", false);
                theme.styleType = styleType;
                AppDataDB.getInstance().getDao().insertTheme(theme);
                applyAndFinish();
            }

            // Whole-app apply: removes any edit-page-specific theme, records this theme for all
            // pages, sets the dark mode strategy to ForceLight, then saves as usual.
            private void saveThemeForceLight(Theme theme) {
                PreferenceUtils.remove("ThemeEditPage");
                PreferenceUtils.put("ThemeAllPage", theme.id);
                PreferenceUtils.put("FollowSystemDarkMode", Theme.DarkModelStrategy.ForceLight.id);
                saveTheme(theme);
            }

            @Override
            public void onToggleChanged(boolean isOpen) {
            }

            @Override
            public boolean onMainActionSelected() {
                // The theme is read again from the database at tap time rather than reused from
                // onCreate.
                Theme theme = AppDataDB.getInstance().getDao().getTheme(themeId);
                if (applyRangeIndex == 0) {
                    Theme.DarkModelStrategy strategy = Theme.DarkModelStrategy.buildFromSetting();
                    // When dark mode follows the system, a dialog asks first: the positive button
                    // forces light mode and saves, while the negative one saves nothing.
                    if (strategy == Theme.DarkModelStrategy.FollowSystem) {
                        new GJDialog<>(ThemePreviewActivity.this)
                                .setMessage(getString(2131755767))
                                .setNegativeButton(getString(2131755193), (d, btn) -> false)
                                .setPositiveButton(getString(2131755598), (d, btn) -> {
                                    saveThemeForceLight(theme);
                                    return false;
                                })
                                .show();
                    } else {
                        saveThemeForceLight(theme);
                    }

                } else {
                    // Edit-page-only range stores the theme id under its own key and leaves the
                    // all-page theme and the dark mode strategy untouched.
                    PreferenceUtils.put("ThemeEditPage", theme.id);
                    saveTheme(theme);
                }
                // true is returned on every path, including while the confirmation dialog is still
                // open.
                return true;
            }
        });


        Theme theme = AppDataDB.getInstance().getDao().getTheme(themeId);
        dartV.setVisibility(theme.isAppLocal() ? View.GONE : View.VISIBLE);

        // One section per percent from 0 to 100, starting at 100, so the initial alpha fraction is
        // 100 / 100f = 1.0.
        BubbleConfigBuilder alphaBuilder = alphaSeekBar.getConfigBuilder();
        alphaBuilder.min(0);
        alphaBuilder.max(100);
        alphaBuilder.sectionCount(100);
        alphaBuilder.progress(100);
        alphaBuilder.build();

        mainFragment = ThemePreviewMainFragment.newInstance(themeId, alphaSeekBar.getProgress() / 100f);
        editFragment = ThemePreviewEditFragment.newInstance(themeId, alphaSeekBar.getProgress() / 100f);
        // Committed synchronously so both fragments are attached before the first refreshPages
        // calls viewToBitmap on them.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainFragmentHolder, mainFragment)
                .replace(R.id.editFragmentHolder, editFragment)
                .commitNowAllowingStateLoss();

        alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                updateAlphaLabel();
                // false: dragging re-binds the cards with the new alpha but does not re-capture
                // the page bitmaps.
                refreshPages(false);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        // After applyV is laid out, the seek bar's right margin becomes the button width plus its
        // right margin minus 8dp. For example, a 168px button with a 48px margin at 3x density
        // (8dp = 24px) gives 192px.
        ViewUtils.runOnLayout(applyV, () -> {
            int innerMargin = applyV.getWidth() + ((ViewGroup.MarginLayoutParams) applyV.getLayoutParams()).rightMargin
                    - ViewUtils.dpToPx(this, 8f);
            ((ViewGroup.MarginLayoutParams) alphaSeekBar.getLayoutParams()).rightMargin = innerMargin;
            alphaSeekBar.requestLayout();
        });

        updateAlphaLabel();
        updateDarkView();

        // Posted to the list so the first capture runs on a later message-loop turn, not inside
        // onCreate.
        scheduleRefresh(true);

    }

    /**
     * Sets the fixed label and marks the view selected only for Night or Dark styles.
     */
    private void updateDarkView() {
        dartV.setText(2131755956);
        Theme.Style style = Theme.Style.build(styleType);
        ViewUtils.setSelected(dartV, 0,
                style == Theme.Style.Night
                        || style == Theme.Style.Dark);
    }

    /**
     * Appends the percentage and pads it with transparent digits so the label keeps three digit
     * widths: 100 gets no padding, 50 gets one and 5 gets two.
     */
    private void updateAlphaLabel() {
        int progress = alphaSeekBar.getProgress();
        SpanTextBuilder alphaTextBuilder = SpanTextBuilder.create();
        alphaTextBuilder.append(getString(2131755103));
        alphaTextBuilder.append(String.format("(%s%%)", progress));
        if (progress < 100) {// keep the label width fixed with an invisible digit
            alphaTextBuilder.append("1", new ForegroundColorSpan(Color.TRANSPARENT));
        }
        if (progress < 10) {//位数补0
            alphaTextBuilder.append("1", new ForegroundColorSpan(Color.TRANSPARENT));
        }
        alphaLabelV.setText(alphaTextBuilder.build());
    }

    private boolean isApplyAll() {
        return applyRangeIndex == 0;
    }

    /**
     * clearThemeBGCache receives true only for the edit-page-only range. The toast, the EventBus
     * post and the window animation all happen before finish().
     */
    public void applyAndFinish() {
        Theme.clearThemeBGCache(!isApplyAll());
        ToastUtils.show(this, getString(2131755884));
        EventBus.getDefault().post(Theme.getAllPageTheme());
        getWindow().setWindowAnimations(2131820771);
        finish();
    }

    @OnClick(R.id.dark)
    public void onDarkClick(TextView view) {
        // The selected state flips at once, but the views are rebuilt by recreate() below, and
        // updateDarkView then derives the state from the new style.
        boolean selected = !ViewUtils.isSelected(view);
        ViewUtils.setSelected(view, 0, selected);
        Theme.Style curStyle = Theme.Style.build(styleType);
        Theme.Style newStyle;
        // Each style maps to its pair: Default and Night swap, Light and Dark swap, and any other
        // style becomes Night.
        switch (curStyle) {
            case Default:
                newStyle = Theme.Style.Night;
                break;
            case Night:
                newStyle = Theme.Style.Default;
                break;
            case Light:
                newStyle = Theme.Style.Dark;
                break;
            case Dark:
                newStyle = Theme.Style.Light;
                break;
            default:
                newStyle = Theme.Style.Night;

        }
        // Written back into this activity's own intent so the recreated instance reads the new
        // style in onCreate and applyTheme.
        getIntent().putExtra(EXTRA_STYLE_TYPE, newStyle.type);
        App.activityClasses.add(ThemePreviewActivity.class);
        getWindow().setWindowAnimations(2131820771);
        recreate();
    }

    @OnClick(R.id.applyRange)
    public void onApplyRangeClick(View anchor) {
        // Bitmaps are re-captured only when the choice actually changes, because the range decides
        // whether the main-page card is included.
        BaseListPopupMenu popupMenu = new BaseListPopupMenu(this, anchor, (index, menu) -> {
            if (applyRangeIndex != index) {
                applyRangeIndex = index;
                refreshPages(true);
            }
        }) {


            @Override
            protected void setupPopup() {
                setWidth(ViewUtils.dpToPx(context, 150f));
                setVerticalOffset(-anchor.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(ThemePreviewActivity.this, 20f));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                items.add(new DialogConfig(getString(2131755102), getString(2131755102), 0));
                items.add(new DialogConfig(getString(2131755331), getString(2131755331), 0));
                // Pre-selects the current range; list positions 0 and 1 line up with
                // applyRangeIndex.
                items.get(applyRangeIndex).selected = true;
                return items;
            }
        };
        popupMenu.setSingleChoice(true);
        popupMenu.show();
    }

    @OnClick(R.id.backBtn)
    public void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * Defers refreshPages to the list's message queue; the flag is passed through unchanged.
     */
    private void scheduleRefresh(boolean refreshPreviewBmp) {
        viewPager.post(() -> {
            refreshPages(refreshPreviewBmp);
        });
    }

    /**
     * Overrides the style type in memory only; nothing is written to the database here.
     */
    @Override
    protected Theme getPageTheme() {
        Theme theme = AppDataDB.getInstance().getDao().getTheme(themeId);
        theme.styleType = styleType;
        return theme;
    }

    /**
     * Resolves the previewed style type to its Android theme resource.
     */
    @Override
    protected void applyTheme() {
        Theme.Style style = Theme.Style.build(styleType);
        setTheme(style.styleId);
    }

    /**
     * With refreshPreviewBmp true, the bitmap list is rebuilt from the fragments' current views:
     * two entries for range 0, one otherwise. With false, the existing bitmaps are kept and only
     * re-bound.
     */
    private void refreshPages(boolean refreshPreviewBmp) {
        int applyRangeRes = applyRangeIndex == 0 ? 2131755102 : 2131755331;
        applyRangeV.setText(String.format("%s（%s）", getString(2131755123), getString(applyRangeRes)));
        if (refreshPreviewBmp) {
            previewBitmaps.clear();
            if (applyRangeIndex == 0) previewBitmaps.add(mainFragment.viewToBitmap());
            previewBitmaps.add(editFragment.viewToBitmap());
        }

        // The layout manager and adapter are created on the first call only; later calls just
        // notify the existing adapter.
        if (viewPager.getAdapter() == null) {
            viewPager.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            viewPager.setAdapter(new RecyclerView.Adapter<PreviewHolder>() {

                CardListHelper cardHelper = new CardListHelper();

                @Override
                public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
                    // cardHelper receives the position and item count so it can lay out each card
                    // for its place in the list.
                    holder.setBitmap(previewBitmaps.get(position));
                    cardHelper.onBindView(holder.itemView, position, getItemCount());
                }

                @Override
                public int getItemCount() {
                    return previewBitmaps.size();
                }

                @NonNull
                @Override
                public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493137, parent, false);
                    cardHelper.onCreateView(parent, itemView);
                    return new PreviewHolder(itemView);
                }
            });

            // A separate CardListHelper instance is attached to the list, distinct from the
            // adapter's own cardHelper.
            new CardListHelper().attach(viewPager);
        }

        // Full rebind, so every visible card calls setBitmap again and picks up the current seek
        // bar alpha.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Card view holder: shows a page snapshot and sizes its indicator to match the snapshot's
     * aspect ratio.
     */
    class PreviewHolder extends RecyclerView.ViewHolder {

        ImageView bgImage, selectIcon;
        View indicatorView;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.content);
            indicatorView = itemView.findViewById(R.id.rl);
            selectIcon = itemView.findViewById(R.id.selectFlag);

        }

        void setBitmap(Bitmap bitmap) {
            // After layout, the indicator's width is set to its height times the bitmap's
            // width/height ratio. For example, a 1080x1920 bitmap (ratio 0.5625) in a 400px-tall
            // view gives 225px. requestLayout is called only when the width changes.
            ViewUtils.runOnLayout(indicatorView, () -> {
                // adjust sizes
                float ratio = bitmap.getWidth() * 1f / bitmap.getHeight();
                int currentWidth = indicatorView.getLayoutParams().width;
                int newWidth = (int) (indicatorView.getHeight() * ratio);
                if (currentWidth != newWidth) {
                    indicatorView.getLayoutParams().width = newWidth;
                    indicatorView.requestLayout();
                }
            });

            Theme theme = AppDataDB.getInstance().getDao().getTheme(themeId);
            // The background drawable arrives through a callback, and the alpha is read from the
            // seek bar at that moment, so it reflects the latest progress.
            Theme.getThemeBGDrawable(ThemePreviewActivity.this, theme, d -> {
                Drawable alphaDrawable = Theme.applyThemeAlpha(d, alphaSeekBar.getProgress() / 100f,
                        ViewUtils.getThemeColor(App.getInstance().getContext(), 2130968656));
                selectIcon.setImageDrawable(alphaDrawable);
            });
            // The snapshot is set right away, without waiting for the layout or drawable callbacks
            // above.
            bgImage.setImageBitmap(bitmap);

        }

    }
}
