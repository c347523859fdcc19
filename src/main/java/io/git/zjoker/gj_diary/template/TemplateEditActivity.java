/*
 * Edits the ordered list of grids that make up a template and then saves it, returns it to the
 * caller, or both. The grids are shown in a two-column-capable RecyclerView and can be added,
 * edited, reordered by drag, multi-selected and deleted, filled from random tips, or replaced by a
 * library template. The template, the adapter's grid list, selectedActionId, applyRange and
 * pendingAction carry state between the screens' callbacks and finishWithResult, which is the
 * single exit that renumbers, saves and sets the result. Two modes are chosen by
 * template.diaryTime > 0: bound to a diary, the SpeedDialView offers a two-stage choice of action
 * and range; otherwise its main button saves at once.
 */
package io.git.zjoker.gj_diary.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.TemplateTip;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.edit.GridContentEditFragment;
import io.git.zjoker.gj_diary.main.MainDiaryGridFragment;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.widget.ContentBlockImage;
import io.git.zjoker.gj_diary.widget.MDPreivewTip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ContentItem;
import unnamed.ContentParser;
import unnamed.PreferenceUtils;

/**
 * Reads the template from the "Template" parcelable extra in onCreate, so every method below
 * assumes template is non-null after that point.
 */
public class TemplateEditActivity extends BaseActivity {
    @BindView(R.id.add)
    ImageView addV;
    @BindView(R.id.back)
    ImageView backV;
    /**
     * Created in onCreate after the adapter, and used only from the adapter's onStartDrag
     * callback, because GridDragCallback turns off long-press dragging.
     */
    private ItemTouchHelper touchHelper;
    private TemplateEditGridAdapter gridAdapter;
    @BindView(R.id.date)
    public TextView dateV;
    @BindView(R.id.delete)
    ImageView deleteV;
    @BindView(R.id.diary_info_layout)
    View diaryInfoLayout;
    @BindView(R.id.edit)
    ImageView editV;
    private GridLayoutManager layoutManager;
    @BindView(R.id.more)
    ImageView moreV;
    /**
     * JSON of template.grids taken in onCreate before any edit; hasChanges compares the adapter's
     * current list against it, so a changed title, content, order or count all show as a change.
     */
    private String originalSignature;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.save_btn)
    SpeedDialView saveBtn;
    /**
     * Id of the chosen speed-dial action, or 0; it drives isSaveMode and each branch of
     * finishWithResult. In non-diary mode the main button sets it to action_save_as_unanimate for
     * a new template (id 0) and to 0 otherwise.
     */
    private int selectedActionId;

    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.template_name)
    TextView templateNameV;

    private Template template;
    /**
     * Comes from the "TemplateType" extra with default 0; it is passed to every tip query and to
     * the Diary objects built here, and a nonzero value adds a confirmation before applying to the
     * diary.
     */
    private int templateType;
    @BindView(R.id.time)
    public TextView timeV;
    @BindView(R.id.title)
    TextView titleV;
    @BindView(R.id.toolbar)
    View toolbar;
    /**
     * Holds action_apply_current or action_apply_both; it is returned as the "ApplyRange" extra,
     * and saveTemplate keeps grid contents only for action_apply_current.
     */
    private int applyRange;
    /**
     * Set true once a first-stage diary action is picked, so that the next close of the dial
     * rebuilds it with the range items; pressing the main button while the dial is open resets it
     * to false.
     */
    private boolean pendingAction;

    /**
     * Called from the adapter's selection callbacks. While grids are selected, only delete shows,
     * plus edit when exactly one grid is selected; add, more and the save button are hidden so
     * that no save can start mid-selection.
     */
    private void updateToolbarButtons() {
        if (gridAdapter.hasSelection()) {
            addV.setVisibility(View.GONE);
            moreV.setVisibility(View.GONE);
            deleteV.setVisibility(View.VISIBLE);
            editV.setVisibility(gridAdapter.getSelectedPositions()
                    .size() > 1 ? View.GONE : View.VISIBLE);
            saveBtn.hide();
        }
        else {
            addV.setVisibility(View.VISIBLE);
            moreV.setVisibility(View.VISIBLE);
            deleteV.setVisibility(View.GONE);
            editV.setVisibility(View.GONE);
            saveBtn.show();
        }
    }

    /**
     * A throwaway Diary carrying only the type and diaryTime is built so
     * MainDiaryGridFragment.getDiaryTitle can format the time label. The back icon uses the same
     * diaryTime > 0 test as isDiaryBound.
     */
    private void updateDiaryInfo() {
        if (isDiaryBound()) {
            diaryInfoLayout.setVisibility(View.VISIBLE);
            Diary diary = new Diary();
            diary.type = templateType;
            diary.createTime = template.diaryTime;
            tagLayout.setVisibility(View.GONE);
            timeV.setText(MainDiaryGridFragment.getDiaryTitle(diary));
        }
        else {
            diaryInfoLayout.setVisibility(View.GONE);
        }
        backV.setImageResource(template.diaryTime > 0 ? R.drawable.ic_quick_back : R.drawable.ic_back);
    }

    /**
     * One or two grids use a single column, and three or more use two columns; for example, 2
     * items give span 1 and 3 give span 2. It must be called after every change in item count.
     */
    private void updateSpanCount() {
        layoutManager.setSpanCount(gridAdapter.getItemCount() <= 2 ? 1 : 2);
    }

    /**
     * Copies the adapter's order into template.grids and renumbers sequence 0..n-1, so the stored
     * order follows any drag. For example, grids dragged into the order B, A, C get sequences 0,
     * 1, 2.
     */
    private void finishWithResult() {
        template.grids = gridAdapter.getData();
        for (int i = 0; i < template.grids.size(); ++i) {
            template.grids.get(i).sequence = i;
        }
        // Ignore never saves; otherwise a save happens for save-as or apply-to-diary, or when
        // hasChanges finds an edit.
        if (selectedActionId != R.id.action_ignore && (isSaveMode() || hasChanges())) {
            saveTemplate(template);
        }
        // Apply-to-diary also points the current diary at the newly inserted template id, which
        // saveTemplate wrote into template.id just before.
        if (selectedActionId == R.id.action_apply_diary) {
            DiaryDataManager.updateTemplateRef(DiaryDataManager.currentDiaryBook.id, template.id,
                    templateType);
            DiaryDataManager.clearCache();
        }
        // A result is set only in non-diary mode or for apply-to-diary and ignore. A diary-bound
        // save-as closes with Android's default result, so the caller receives no template.
        if (!isDiaryBound() || selectedActionId == R.id.action_apply_diary ||
                selectedActionId == R.id.action_ignore) {
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("Template", template)
                            .putExtra("ApplyRange", applyRange));
        }
        finish();
    }

    /**
     * These two actions make saveTemplate insert a fresh row with a generated name instead of
     * keeping the current id and name.
     */
    private boolean isSaveMode() {
        return selectedActionId == R.id.action_save_as_unanimate ||
                selectedActionId == R.id.action_apply_diary;
    }

    /**
     * Returns true only when nothing is selected (the delete button is hidden), template.grids is
     * non-empty, and at least one adapter grid has no edited content. For example, 4 grids with 1
     * empty and no selection give true, so RandomTip has something to fill.
     */
    private boolean hasEditableGrids() {
        boolean deleteHidden = !ViewUtils.isVisible(deleteV);
        deleteHidden = deleteHidden && !template.grids.isEmpty();
        int emptyCount = 0;
        for (int i = 0; i < gridAdapter.getData().size(); ++i) {
            Grid grid = gridAdapter.getData().get(i);
            if (!grid.hasEditedContent()) emptyCount++;
        }
        return emptyCount != 0 && deleteHidden;
    }

    private boolean isDiaryBound() {
        return template.diaryTime > 0;
    }

    /**
     * The name only counts in non-diary mode, where the name field is visible; otherwise only the
     * grid JSON is compared with originalSignature.
     */
    private boolean hasChanges() {
        if (ViewUtils.isVisible(templateNameV)) {
            if (!TextUtils.equals(template.name,
                    templateNameV.getEditableText().toString()))
                return true;
        }
        return !TextUtils.equals(originalSignature,
                JsonUtils.toJson(gridAdapter.getData()));
    }

    /**
     * Requests twice as many tips as there are grids. The filter drops any tip whose text already
     * equals a grid title, so a filled title is never repeated.
     */
    private List<Grid> fillRandomTips() {
        List<Tip> tips = DiaryDataManager.queryTips(template.grids.size() * 2,
                templateType, tip -> {
                    for (Grid grid : template.grids)
                        if (TextUtils.equals(grid.title, tip.content))
                            return false;
                    return true;
                });
        // Every grid is visited, and tips are consumed from the front by the empty grids.
        // For example, 3 grids and 2 returned tips with content in grid 0 give tips[0] to grid 1
        // and tips[1] to grid 2.
        int count = template.grids.size();
        for (int i = 0; i < count; ++i) {
            Grid grid = template.grids.get(i);
            if (grid.hasEditedContent()) continue;
            if (tips.isEmpty()) continue;
            Tip tip = tips.remove(0);
            grid.title = tip.content;
            grid.isRandomModel = false;
        }
        // The grids are changed in place, and the same list is handed back for the adapter to
        // display.
        return template.grids;
    }

    /**
     * The grid objects are collected first and then removed by object, so earlier removals cannot
     * shift the indices of the later selected positions.
     */
    private void deleteSelectedGrids() {
        List<Integer> positions = gridAdapter.getSelectedPositions();
        List<Grid> deletedGrids = new ArrayList<>();
        for (Integer pos : positions) {
            Grid grid = gridAdapter.getData().get(pos);
            grid.id = pos;
            deletedGrids.add(grid);
        }
        gridAdapter.clearSelection();
        for (Grid grid : deletedGrids) {
            gridAdapter.getData().remove(grid);
            grid.id = 0;
        }
        // The span count is recomputed because the delete may drop the list to two or fewer grids.
        updateSpanCount();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the dialog lambdas a way to run the platform back behaviour without passing through
     * the unsaved-change check in the override below.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        ViewUtils.hideKeyboard(this);
        super.finish();
        if (isDiaryBound()) {
            overridePendingTransition(0, 0);
        }
    }

    @OnClick(R.id.add)
    public void onAddBtnClick() {
        editGrid(null);
    }

    @OnClick(R.id.back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (gridAdapter.hasSelection()) {
            gridAdapter.clearSelection();
            return;
        }
        if (template.id == 0 || hasChanges()) {
            new GJDialog<>(this).setIcon(R.drawable.ic_round_info_24)
                    .withTitle(R.string.title_giveup_edit)
                    .setNeutralButton(getString(R.string.message_byebye), null)
                    .setPositiveButton(getString(
                            R.string.action_save), R.attr.colorPrimary,
                            (dialog, itemView)->{
                               // The save choice hands off to saveBtn with true, so saving goes
                               // through the speed-dial listeners rather than this dialog.
                               saveBtn.open(true);
                               return false;
                            })
                    .setNegativeButton(getString(
                            R.string.action_giveup), R.attr.colorSecondary,
                            (dialog, itemView)->{
                                superOnBackPressed();
                                return false;
                            })
                    .show();
        }
        else {
            superOnBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // template must come from the intent before originalSignature is taken and before any view
        // reads it.
        template = getIntent().getParcelableExtra("Template");
        templateType = getIntent().getIntExtra("TemplateType", 0);
        originalSignature = JsonUtils.toJson(template.grids);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The callbacks read touchHelper and updateToolbarButtons lazily, so assigning touchHelper
        // later in this method is fine; no drag can start before the views are shown.
        gridAdapter = new TemplateEditGridAdapter(new TemplateEditGridAdapter.GridListener() {
            @Override
            public void onSelectChanged(int position) {
                updateToolbarButtons();
            }

            @Override
            public void onItemClick(int position) {
                showGridMenu(position);
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                // Drag is refused while grids are selected, so the selected positions stay valid
                // for delete and edit.
                if (gridAdapter.hasSelection()) return;
                touchHelper.startDrag(holder);
            }

            @Override
            public void onSelectionCleared() {
                updateToolbarButtons();
            }
        });
        gridAdapter.setData(template.grids);
        updateSpanCount();
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(
                false);
        recyclerView.setAdapter(gridAdapter);
        // The 4 dp padding is applied to the left and top only.
        int padding = ViewUtils.dpToPx(this, 4.0F);
        recyclerView.setPadding(padding, padding, 0, 0);
        updateDiaryInfo();
        // Diary-bound mode shows the apply title and hides the name field; otherwise the field
        // shows the template's current name, which hasChanges later compares.
        titleV.setText(isDiaryBound() ? R.string.title_apply_to_diary : R.string.title_save_as_template);
        templateNameV.setVisibility(!isDiaryBound() ? View.VISIBLE : View.GONE);
        if (ViewUtils.isVisible(templateNameV))
            templateNameV.setText(template.name);
        touchHelper = new ItemTouchHelper(new GridDragCallback(gridAdapter));
        touchHelper.attachToRecyclerView(recyclerView);
        if (isDiaryBound()) {
            // The dial starts on the first stage (apply to diary, save as, ignore) because
            // pendingAction is still false here.
            setSpeedDialItems(pendingAction);
            saveBtn.setOnActionSelectedListener(item -> {
                // The second-stage range items finish immediately with the chosen range;
                // selectedActionId already holds the first-stage choice.
                if (item.getId() == R.id.action_apply_current ||
                        item.getId() == R.id.action_apply_both) {
                    applyRange = item.getId();
                    finishWithResult();
                }
                else if (item.getId() == R.id.action_apply_diary && templateType != 0) {
                    AlertHelper.getInstance()
                            .showConfirm(AlertHelper.TYPE_SAVE,
                                    getString(R.string.message_select_apply_range),
                                    TemplateEditActivity.this,
                                    ()->{
                                        setSpeedDialItems(true);
                                        handleActionSelected(item);
                                    });
                }
                else {
                    handleActionSelected(item);
                }
                // Under the SpeedDial listener contract, returning false lets the dial close. That
                // close fires onToggleChanged(false), which swaps in the items for the new stage.
                return false;
            });
            saveBtn.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                @Override
                public boolean onMainActionSelected() {
                    // Pressing the main button while the open dial holds a pending first choice
                    // cancels that choice, so the next close restores the first-stage items.
                    if (saveBtn.isOpen() && pendingAction) {
                        pendingAction = false;
                    }
                    return false;
                }

                @Override
                public void onToggleChanged(boolean isOpen) {
                    if (!isOpen) {
                        // The items are rebuilt on every close, so the stage shown next always
                        // matches pendingAction.
                        setSpeedDialItems(pendingAction);
                    }
                }
            });
        }
        else {
            saveBtn.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                // Without a diary there are no action items: a new template saves as a new row,
                // while an existing one is saved only if hasChanges finds an edit. applyRange is
                // forced to current so that grid contents are stored.
                @Override
                public boolean onMainActionSelected() {
                    selectedActionId = template.id == 0 ? R.id.action_save_as_unanimate : 0;
                    applyRange = R.id.action_apply_current;
                    finishWithResult();
                    return true;
                }

                @Override
                public void onToggleChanged(boolean isOpen) {
                }
            });
        }
        // An "Index" extra other than -1 preselects that grid, so the screen opens in selection
        // mode.
        int index = getIntent().getIntExtra("Index", -1);
        if (index != -1) {
            gridAdapter.select(index);
        }
        // The fast-model tip shows once, unless the screen was opened from fast model. It is
        // posted so rootView has its measured height, and dismissing it stores the flag that stops
        // it from appearing again.
        if (!getIntent().getBooleanExtra("FromFastModel", false) &&
                !PreferenceUtils.get("IsShowFastEditTemplate",
                        false)) {
            View rootView = findViewById(
                    android.R.id.content);
            rootView.post(()->{
                MDPreivewTip tip = new MDPreivewTip(this);
                tip.textV.setText(R.string.tip_fast_model);
                tip.notTipAgainV.setVisibility(View.GONE);
                tip.goProV.setText(com.luck.picture.lib.R.string.ps_know);
                tip.setOnDismissListener(()->{
                    tip.restoreWindowAlpha();
                    PreferenceUtils.put(
                            "IsShowFastEditTemplate", true);
                });
                tip.goProV.setOnClickListener((v)->tip.dismiss());
                // The offset is rootHeight/2 - tipHeight/2. For example, a root 1000 px tall and a
                // tip 200 px tall give 400.
                tip.showAtLocation(rootView, Gravity.CENTER, 0,
                        rootView.getHeight() / 2 - tip.getHeight() / 2);
            });
        }
    }

    @OnClick(R.id.delete)
    public void onDeleteBtnClick() {
        List<Integer> positions = gridAdapter.getSelectedPositions();
        // The delete needs more than one grid and must leave at least one unselected. For example,
        // with 3 grids, selecting 3 shows the toast, while selecting 2 goes ahead.
        if (gridAdapter.getItemCount() > 1 && positions.size() <
                gridAdapter.getItemCount()) {
            boolean hasContent = false;
            for (Integer pos : positions) {
                Grid grid = gridAdapter.getData().get(pos);
                if (grid.hasEditedContent())
                    hasContent = true;
            }
            // Confirmation is asked only when a selected grid has content; empty grids are removed
            // silently, and cancelling also leaves selection mode.
            if (hasContent) {
                new GJDialog<>(this).setIcon(R.drawable.ic_round_info_24)
                        .withTitle(getString(R.string.message_delete_grid))
                        .setPositiveButton(getString(R.string.action_cancel),
                                (dialog, itemView)->{
                                    gridAdapter.clearSelection();
                                    return false;
                                })
                        .setNegativeButton(getString(R.string.action_confirm),
                                R.attr.colorSecondary, (dialog, itemView)->{
                                    deleteSelectedGrids();
                                    return false;
                                })
                        .show();
            }
            else {
                deleteSelectedGrids();
            }
        }
        else {
            ToastUtils.show(this, getString(R.string.message_lib_at_least));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.edit)
    public void onEditBtnClick() {
        // The edit button is visible only with a single selection, so the first selected position
        // is the only one.
        List<Integer> positions = gridAdapter.getSelectedPositions();
        if (!positions.isEmpty()) {
            showGridMenu(positions.get(0));
        }
    }

    @OnClick(R.id.more)
    public void onMoreBtnClick(View view) {
        // The third argument passes whether the screen is in non-diary mode, and each menu item is
        // identified by the tag of its DialogConfig.
        new TemplateEditPopupMenu(this, view, !isDiaryBound(),
                (index, menu)->{
                    switch (menu.getItems().get(index).tag) {
                        case "TemplateLib":
                            new GJDialog<>(this).setIcon(R.drawable.ic_round_info_24)
                                    .withTitle(R.string.title_select_model)
                                    .setMessage(App.getResString(R.string.message_select_model))
                                    .setNegativeButton(getString(R.string.action_cancel), null)
                                    .setPositiveButton(getString(R.string.action_goto_select_model),
                                            (dialog, itemView)->{
                                                // Opens the library in select mode with the current
                                                // id, so the library can mark it as the current
                                                // selection.
                                                PermissionUtils.startForResult(this,
                                                        new Intent(this, TemplateLibActivity.class)
                                                                .putExtra("SelectedTemplateId", template.id)
                                                                .putExtra("IsSelectModel", true),
                                                        (resultCode, data)->{
                                                            if (resultCode ==
                                                                    Activity.RESULT_OK) {
                                                                long selectedId =
                                                                        data.getLongExtra("SelectedTemplateId", template.id);
                                                                // Picking the same template does nothing. A
                                                                // different one replaces the id, the name and the
                                                                // grids from the database, while originalSignature
                                                                // keeps the old grids, so hasChanges then reports a
                                                                // change.
                                                                if (selectedId != template.id) {
                                                                    template.id = selectedId;
                                                                    template.name = AppDataDB
                                                                            .getInstance().getDao()
                                                                            .getTemplateName(template.id);
                                                                    List<TemplateTip> tips =
                                                                            AppDataDB.getInstance().getDao()
                                                                                    .getTemplateTips(selectedId);
                                                                    template.grids =
                                                                            DiaryDataManager.convertTipsToGrids(tips);
                                                                    gridAdapter.setData(template.grids);
                                                                    updateSpanCount();
                                                                    gridAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                return false;
                                            })
                                    .show();
                            break;
                        case "RandomTip":
                            // Random tips are applied only when hasEditableGrids finds an empty
                            // grid and nothing is selected.
                            if (hasEditableGrids()) {
                                gridAdapter.setData(fillRandomTips());
                                gridAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }).show();
    }

    private void handleActionSelected(SpeedDialActionItem item) {
        // Records the first-stage choice and marks it pending; 200 ms later it calls saveBtn, once
        // the close started by the listener's false return has rebuilt the items.
        selectedActionId = item.getId();
        pendingAction = true;
        saveBtn.postDelayed(()->{
            saveBtn.open();
        }, 200);
    }

    private void setSpeedDialItems(boolean rangeStage) {
        // The items are cleared first so that repeated calls replace the stage instead of adding
        // to it.
        saveBtn.clearActionItems();
        // The true branch is the second stage (range for this diary or for both); the false branch
        // is the first stage (apply, save as, ignore).
        if (rangeStage) {
            saveBtn.addActionItem(createActionItem(R.id.action_apply_current,
                    R.drawable.ic_round_refresh, R.string.action_for_this));
            saveBtn.addActionItem(createActionItem(R.id.action_apply_both,
                    R.drawable.ic_round_refresh, R.string.action_for_both));
        }
        else {
            saveBtn.addActionItem(createActionItem(R.id.action_apply_diary,
                    R.drawable.ic_round_apply, R.string.action_apply_to_diary));
            saveBtn.addActionItem(createActionItem(R.id.action_save_as_unanimate,
                    R.drawable.ic_round_refresh, R.string.action_save_as));
            saveBtn.addActionItem(createActionItem(R.id.action_ignore,
                    R.drawable.ic_round_giveup, R.string.action_ignore));
        }
    }

    private SpeedDialActionItem createActionItem(int actionId, int iconId, int labelId) {
        // Passes the theme-resolved dialItemColor and dialItemBgColor colors and the label
        // resource through the builder methods before create.
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(actionId, iconId);
        builder.setFabBackgroundColor(ViewUtils.getThemeColor(this, R.attr.dialItemColor));
        builder.setFabImageTintColor(ViewUtils.getThemeColor(this, R.attr.dialItemBgColor));
        builder.setLabel(labelId);
        builder.setLabelColor(ViewUtils.getThemeColor(this, R.attr.dialItemColor));
        builder.setLabelBackgroundColor(ViewUtils.getThemeColor(this, R.attr.dialItemBgColor));
        return builder.create();
    }

    private void showGridMenu(int pos) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_sheet_grid_menu,
                null);
        dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid is taken by reference from the adapter's list, so every action below changes
        // the shown item in place and then redraws.
        Grid grid = gridAdapter.getData().get(pos);
        menuView.findViewById(R.id.close_view).setOnClickListener((v)->dialog.dismiss());
        menuView.findViewById(R.id.edit).setOnClickListener((v)->{
            dialog.dismiss();
            editGrid(grid);
        });
        TextView switchModelTv = menuView.findViewById(R.id.switch_model);
        SpanTextBuilder builder = SpanTextBuilder.create();
        // The label offers the other mode: a random grid offers shaping, and a shaping grid offers
        // random along with its description in full-width brackets.
        if (grid.isRandomModel) {
            builder.append(getString(R.string.action_shaping_model));
        }
        else {
            builder.append(getString(R.string.action_random_model));
            builder.append("（");
            builder.append(App.getResText(R.string.tip_random_model_desc));
            builder.append("）");
        }
        switchModelTv.setText(builder.build());
        switchModelTv.setOnClickListener((v)->{
            dialog.dismiss();
            // Switching mode clears both title and content, so no text from the old mode carries
            // over.
            grid.isRandomModel = !grid.isRandomModel;
            grid.title = "";
            grid.content = "";
            gridAdapter.clearSelection();
            gridAdapter.notifyDataSetChanged();
        });
        menuView.findViewById(R.id.change_tip).setOnClickListener((v)->{
            dialog.dismiss();
            // Fetches a single tip of this type with no filter, so the tip may repeat an existing
            // title; nothing happens if none comes back.
            List<Tip> tips = DiaryDataManager.queryTips(1,
                    templateType, null);
            if (!tips.isEmpty()) {
                Tip tip = tips.get(0);
                // When the tip's content template does not apply to the grid (it is empty, or the
                // grid's content was edited), the grid's current content is copied into the tip,
                // so applyTip changes only the title.
                if (!GridContentEditFragment.isTipTemplateApplicable(tip.contentTemplate,
                        grid)) {
                    tip.contentTemplate = grid.content;
                }
                applyTip(grid, tip);
            }
        });
        View keepContentV = menuView.findViewById(R.id.keep_content);
        // Hidden for random grids. The action saves a copy as a library tip with its images
        // imported, leaving the grid itself unchanged, and shows the toast only when the insert
        // returns a positive id.
        keepContentV.setVisibility(grid.isRandomModel? View.GONE : View.VISIBLE);
        keepContentV.setOnClickListener((v)->{
            dialog.dismiss();
            Grid gridCopy = new Grid(grid);
            gridCopy.content = importContentImages(gridCopy.content);
            if (TipLibActivity.createTip(gridCopy, templateType).id > 0) {
                ToastUtils.show(this, getString(R.string.message_save_tip_success));
            }
        });
        dialog.show();
    }

    /**
     * Parses the content into items. Each image whose file exists and whose name does not start
     * with "tip_" is copied beside itself under a name from Tip.tipAssetImgName, and its markdown
     * is rewritten to that name.
     */
    private String importContentImages(String content) {
        List<ContentItem> contentItems = ContentParser.parse(content, false);
        boolean modified = false;
        for (ContentItem item : contentItems) {
            if (item.type.equals("Img")) {
                String path = ContentParser.extractPath(item.value);
                File file = new File(ContentParser.toFilePath(path));
                // Missing files and images already named "tip_" are left as they are; for example,
                // content whose only image is an existing tip_ file comes back unchanged.
                if (file.exists() && !file.getName().startsWith("tip_")) {
                    File target = new File(file.getParentFile(),
                            Tip.tipAssetImgName());
                    FileUtils.copyRecursively(file.getAbsolutePath(), target.getAbsolutePath());
                    item.value = ContentBlockImage.buildImageMarkdown(target.getName());
                    modified = true;
                }
            }
        }
        // Serializes only when something changed; otherwise the original string is returned
        // untouched.
        return modified ? ContentParser.serialize(contentItems, false,
                true) : content;
    }

    /**
     * Overwrites title and content from the tip and forces shaping mode, then leaves selection
     * mode and redraws.
     */
    private void applyTip(Grid grid, Tip tip) {
        grid.title = tip.content;
        grid.content = tip.contentTemplate;
        grid.isRandomModel = false;
        gridAdapter.clearSelection();
        gridAdapter.notifyDataSetChanged();
    }

    private void saveTemplate(Template template) {
        // Runs in one database transaction, so the template row and its tip rows are written
        // together.
        AppDataDB.getInstance().runInTransaction(() -> {
            // New or random templates take their name from the name field and are inserted as new
            // rows; an existing template reads the field only when it is visible.
            if (template.isNewOrRandom()) {
                template.id = 0;
                template.name = templateNameV.getEditableText().toString();
            }
            else if (ViewUtils.isVisible(templateNameV)) {
                template.name = templateNameV.getEditableText().toString();
            }
            if (isSaveMode()) {
                template.id = 0;
                // Save-as and apply-to-diary ignore the field and build the name from template_n
                // and the current template count; for example, a count of 3 is formatted into
                // template_n.
                template.name = App.getResString(R.string.template_n, AppDataDB
                        .getInstance().getDao().getTemplateCount());
            }
            // The id returned by the insert is stored on the template and then stamped on every
            // tip, so the tip rows link to this row.
            template.id = AppDataDB.getInstance().getDao().insertTemplate(template);
            if (!isSaveMode()) {
                AppDataDB.getInstance().getDao().deleteTemplateTips(template.id);
            }
            // grid contents are only kept when applying to the current diary
            boolean isApplyCurrent = applyRange == R.id.action_apply_current;
            List<TemplateTip> tips = new ArrayList<>();
            for (int i = 0; i < template.grids.size(); ++i) {
                Grid grid = template.grids.get(i);
                // Each grid's order and mode are copied into a TemplateTip, and images are
                // imported only when the content itself is kept.
                TemplateTip tip = new TemplateTip("", grid.title,
                        isApplyCurrent ? importContentImages(grid.content) : "");
                tip.templateId = template.id;
                tip.sequence = grid.sequence;
                tip.isRandomModel = grid.isRandomModel;
                tips.add(tip);
            }
            AppDataDB.getInstance().getDao().insertTemplateTips(tips);

        });
    }

    private void editGrid(Grid grid) {
        // Wraps the grid, or a new empty Grid for add, in a one-grid Diary tagged with Template's
        // class name, so GridContentEditActivity can be reused; the result is read back as
        // grids.get(0).
        Diary diary = new Diary();
        diary.grids = new ArrayList<>();
        diary.type = templateType;
        if (grid != null) diary.grids.add(grid);
        else diary.grids.add(new Grid(""));
        diary.classType = Template.class.getName();
        PermissionUtils.startForResult(this,
                new Intent(this, GridContentEditActivity.class).putExtra("Diary", diary),
                (resultCode, data)->{
                    if (resultCode == Activity.RESULT_OK) {
                        Diary editedDiary = data.getParcelableExtra("Diary");
                        Grid editedGrid = editedDiary.grids.get(0);
                        if (grid != null) {
                            Tip tip = new Tip();
                            tip.content = editedGrid.title;
                            tip.contentTemplate = editedGrid.content;
                            // When the content changed and the grid was already edited, the user
                            // picks between keeping the old content with the new title ("apply
                            // mode") and taking both. Otherwise both are applied directly.
                            if (!TextUtils.equals(grid.content, editedGrid.content) && grid.edited()) {
                                new GJDialog<>(this)
                                        .setMessage(getString(R.string.message_apply_edit))
                                        .setNegativeButton(getString(R.string.action_apply_mode), (dialog, itemView)->{
                                            tip.contentTemplate = grid.content;
                                            applyTip(grid, tip);
                                            return false;
                                        })
                                        .setPositiveButton(getString(R.string.action_apply_content), (dialog, itemView)->{
                                            applyTip(grid, tip);
                                            return false;
                                        })
                                        .setNeutralButton(getString(R.string.action_cancel),(dialog, itemView)->false)
                                        .showDialog();
                            }
                            else {
                                applyTip(grid, tip);
                            }
                        }
                        else {
                            // A new grid's sequence is the last one's plus 1, and finishWithResult
                            // renumbers all of them anyway. Scrolling is posted so it runs after
                            // the list lays out the new item.
                            editedGrid.sequence = gridAdapter.getData().get(gridAdapter.getData().size() - 1).sequence + 1;
                            gridAdapter.getData().add(editedGrid);
                            updateSpanCount();
                            gridAdapter.notifyDataSetChanged();
                            recyclerView.post(()->{
                                recyclerView.scrollToPosition(gridAdapter.getItemCount() - 1);
                            });
                        }
                    }
                });
    }

    @Override
    public void loadThemeBackground(Theme theme) {
        super.loadThemeBackground(theme);
        if (!theme.isDefault())
            recyclerView.setBackgroundResource(R.color.bg_half);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_template;
    }

    /**
     * Drag is allowed in all four directions and swipe is turned off (0), which suits a two-column
     * grid.
     */
    private class GridDragCallback extends ItemTouchHelper.SimpleCallback {
        private TemplateEditGridAdapter adapter;
        public GridDragCallback(TemplateEditGridAdapter adapter) {
            super(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.START|ItemTouchHelper.END, 0);
            this.adapter = adapter;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Undoes the selected state that onSelectedChanged set when the drag started.
            viewHolder.itemView.setSelected(false);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Moves the dragged entry to the target position in the adapter list and reports the
            // move, so the list order that finishWithResult later renumbers follows the drag.
            adapter.getData().add(to, adapter.getData().remove(from));
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state comes with a holder, which is marked selected to highlight the
            // dragged cell.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setSelected(true);
            }
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }
}
