/*
 * Hosts a pager of per-grid editor fragments for one diary and routes toolbar, popup-menu,
 * bottom-panel and keyboard events to whichever fragment is current. The diary comes in through
 * the intent. Grid edits reach the database through saveGridChange and saveGridToDb, which only
 * write for diary-type entries. Other entries are handed back as the activity result from
 * onSaveBtnClick. A KeyboardHeightProvider drives the EditorToolsPanel: a positive height opens
 * the panel, and a zero height commits any pending save flag. Navigation buttons, save buttons and
 * pager swiping are recomputed whenever the keyboard or panel state changes. When a
 * TransitionHolder is passed, a shared-element transition on the grid title is set up, and the
 * surrounding views stay hidden until it ends.
 */
package io.git.zjoker.gj_diary.edit;

import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.popup.DiaryEditPopupMenu;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.time_line.TimeCaledarListAdapter;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.TransitionListenerAdapter;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.KeyboardHeightProvider;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.EditHistory;
import io.git.zjoker.gj_diary.bean.TransitionHolder;
import io.git.zjoker.gj_diary.widget.ScrollableControlViewPager;

import java.util.List;
import java.util.Map;

import unnamed.Action;
import unnamed.PreferenceUtils;

public class GridContentEditActivity extends BaseActivity implements KeyboardHeightProvider.KeyboardHeightObserver {

    @BindView(R.id.bottomSheetLayout)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.viewPager)
    ScrollableControlViewPager viewPager;
    @BindView(R.id.nextGrid)
    ImageView nextGrid;
    @BindView(R.id.lastGrid)
    ImageView lastGrid;
    @BindView(R.id.nextGridOnPanel)
    ImageView nextGridOnPanel;
    @BindView(R.id.lastGridOnPanel)
    ImageView lastGridOnPanel;
    @BindView(R.id.gridChangeLayout)
    View gridChangeLayout;
    @BindView(R.id.horDividerPannelV)
    View horDividerPannelV;
    @BindView(R.id.charCountV)
    TextView charCountV;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.toolbarTitleV)
    TextView toolbarTitleV;
    @BindView(R.id.undoV)
    ImageView undoV;
    @BindView(R.id.redoV)
    ImageView redoV;
    @BindView(R.id.saveOnPanel)
    View saveOnPanel;
    @BindView(R.id.saveV)
    View saveV;
    @BindView(R.id.editBtn)
    ImageView editBtn;
    @BindView(R.id.moreBtn)
    View moreV;
    @BindView(R.id.previewOnPanel)
    ImageView previewOnPanel;
    /**
     * Keyed by pager position and filled in the adapter's getItem. This class never removes
     * entries, so getCurrentFragment returns null only until the current page has been created.
     */
    private SparseArray<GridContentEditFragment> fragments;
    /**
     * Per-grid undo/redo history keyed by the id passed to getHistory, created lazily on first
     * request.
     */
    private SparseArray<EditHistory> gridStates;

    private Diary diary;
    /**
     * Set by requestSave while the keyboard is up, and consumed once by commitPendingSave after
     * the keyboard reports zero height.
     */
    private boolean savePending;
    /**
     * Set whenever anything is written to the database. It is never reset here, so onStop shows
     * the saved toast on every stop after the first write.
     */
    private boolean dirty;

    private TransitionHolder transitionHolder;
    /**
     * Static, so it is shared by every instance. onCreate sets it from the ReadOnlyEnterGrid
     * preference, but only for diary-type entries, and the edit button toggles it.
     */
    public static boolean readOnlyMode;
    /**
     * JSON snapshot of a non-diary entry taken at open. onBackPressed compares it with the current
     * serialization to detect unsaved changes.
     */
    private String initialJson;

    /**
     * Started from a posted runnable in onCreate. Its observer is attached in onStart, detached in
     * onStop, and the provider is closed in onDestroy.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    public EditorToolsPanel editorToolsPanel;

    /**
     * Carries the delayed runnables from runWithDelay. onDestroy clears them so queued saves don't
     * run after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();

    @Override
    protected boolean isEditPage() {
        return true;
    }

    /**
     * Writes the whole diary, only for diary type and only when it differs from storage. An
     * existing row is compared with isContentEquals, a missing row forces a write, and a new diary
     * is written only if hasContent. An empty new diary therefore never creates a row. The
     * returned id is kept so later calls update the same row.
     */
    public void saveDiary() {
        if (!diary.isDiaryType()) return;
        boolean needSave;
        if (diary.id != 0) {
            Diary withoutContentDiary = DiaryDataManager.getDiaryById(diary.id);
            needSave = withoutContentDiary == null || !withoutContentDiary.isContentEquals(diary);
        } else {
            needSave = diary.hasContent();
        }
        if (needSave) {
            dirty = true;
            diary.id = DiaryDataManager.saveDiary(diary);
        }
    }

    /**
     * True exactly when the keyboard is showing, the same case in which requestSave defers instead
     * of committing.
     */
    public boolean isKeyboardShowing() {
        return keyboardHeightProvider.isKeyboardShowing();
    }

    /**
     * Hands the panel the flag collected while the keyboard was visible, then clears it, so one
     * requestSave produces at most one true.
     */
    public void commitPendingSave() {
        editorToolsPanel.updatePanelState(savePending);
        savePending = false;
    }

    /**
     * When the keyboard is showing, the commit happens later: hiding the keyboard leads to
     * onKeyboardHeightChanged with a zero height, which calls commitPendingSave. Otherwise it
     * commits at once with the current flag.
     */
    public void requestSave() {
        if (keyboardHeightProvider.isKeyboardShowing()) {
            // the pending state is handed to the panel once the keyboard has closed
            savePending = true;
            ViewUtils.hideKeyboard(this);
        } else {
            commitPendingSave();
        }
    }

    public Diary getDiary() {
        return diary;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_grid_edit_content;
    }

    /**
     * Diary-type entries always return the diary with RESULT_OK, so the caller gets the latest
     * copy even after a plain back press. Non-diary entries only return it through onSaveBtnClick.
     */
    @Override
    public void finish() {
        if (diary.isDiaryType())
            setResult(RESULT_OK, new Intent().putExtra("Diary", diary));
        super.finish();
    }

    @OnClick({R.id.lastGrid, R.id.lastGridOnPanel})
    public void lastGrid() {
        // Bounds are not checked here. setCurrentGrid disables this button on the first grid, and
        // the matching button on the last.
        setCurrentGrid(viewPager.getCurrentItem() - 1);
    }

    @OnClick({R.id.nextGrid, R.id.nextGridOnPanel})
    public void nextGrid() {
        setCurrentGrid(viewPager.getCurrentItem() + 1);
    }

    @OnClick(R.id.backbtn)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Checks in order: an open bottom sheet is dismissed first. For non-diary entries it then
        // compares the JSON with the snapshot, and shows the save/don't-save dialog only if they
        // differ.
        ViewUtils.hideKeyboard(this);

        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else if (!diary.isDiaryType() && !TextUtils.equals(initialJson, JsonUtils.toJson(diary))) {
            new GJDialog<>(this)
                    .setIcon(R.drawable.ic_warning_black_24dp)
                    .setMessage(getString(R.string.are_u_sure))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.save), R.attr.color_accent, (dialog, view) -> {
                        onSaveBtnClick();
                        return false;
                    })
                    .setNeutralButton(getString(R.string.dont_save), R.attr.color_text_gray, (dialog, view) -> {
                        // Calls the superclass directly, because calling this class's
                        // onBackPressed would run the change check and show the dialog again.
                        super.onBackPressed();
                        return false;
                    }).show();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transitionHolder = getIntent().getParcelableExtra("TransitionHolder");
        diary = getIntent().getParcelableExtra("Diary");
        // The preference only applies to diary-type entries, so other entries always open
        // editable.
        readOnlyMode = PreferenceUtils.get("ReadOnlyEnterGrid", false) && diary.isDiaryType();

        if (transitionHolder != null) {
            setupTransitions();
        }
        if (!diary.isDiaryType()) {
            // Taken before any fragment exists, so it reflects the entry exactly as it was
            // received.
            initialJson = JsonUtils.toJson(diary);
        }

        keyboardHeightProvider = new KeyboardHeightProvider(this);

        // Every panel callback acts on whichever fragment the pager currently shows, so switching
        // grids retargets the formatting tools without re-registering anything.
        editorToolsPanel = new EditorToolsPanel(this, findViewById(R.id.bottomPanel), diary.isDiaryType(), new EditorToolsPanel.EditorCallback() {
            @Override
            public GridContentEditFragment getEditFragment() {
                return GridContentEditActivity.this.getCurrentFragment();
            }

            @Override
            public void onPanelOpened() {
                updateGridNavigation();
            }

            @Override
            public void insertText(String content) {
                GridContentEditActivity.this.getCurrentFragment().insertText(content);
            }

            @Override
            public void setLineSpacing(float line) {
                GridContentEditActivity.this.getCurrentFragment().setLineSpacing(line);
            }

            @Override
            public void setLeftSpacing(float indent) {
                GridContentEditActivity.this.getCurrentFragment().onPageMarginChanged(indent);
            }

            @Override
            public void setTitleSize(float font) {
                GridContentEditActivity.this.getCurrentFragment().applyFontSize();
            }

            @Override
            public void setRightSpacing(float spacing) {
                GridContentEditActivity.this.getCurrentFragment().onPageMarginChanged(spacing);
            }

            @Override
            public void addIndentation(boolean indent) {
                // The flag is stored on the current grid and persisted before the fragment
                // reapplies it. saveGridToDb does nothing for non-diary entries, so there the
                // change lives only in memory.
                Grid grid = diary.grids.get(viewPager.getCurrentItem());
                grid.addIndentation = indent;
                saveGridToDb(grid);
                GridContentEditActivity.this.getCurrentFragment().applyIndentation(indent, true);
            }

            @Override
            public void addEmptyLine(boolean add) {
                Grid grid = diary.grids.get(viewPager.getCurrentItem());
                grid.addEmptyLine = add;
                saveGridToDb(grid);
                GridContentEditActivity.this.getCurrentFragment().applyEmptyLines(add, true);
            }

            @Override
            public void onPanelClosed() {
                updateGridNavigation();
            }

            @Override
            public void setContentSize(float size) {
                GridContentEditActivity.this.getCurrentFragment().onTextSizeChanged(size);
            }

            @Override
            public void applyMarkdown(ImageView image, Map<String, String> style) {
                GridContentEditActivity.this.getCurrentFragment().applyMarkdownAction(image, style);
            }
        });
        // Posting defers start until the view has been attached.
        charCountV.post(() -> keyboardHeightProvider.start());

        fragments = new SparseArray<>();
        // An offscreen limit equal to the grid count keeps every page alive, so fragments created
        // earlier stay valid while paging.
        viewPager.setOffscreenPageLimit(diary.grids.size());

        int index = getIntent().getIntExtra("Index", 0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return diary.grids.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Only the page at the starting index gets the transition flag, and only when a
                // TransitionHolder was supplied.
                GridContentEditFragment contentFragment = GridContentEditFragment.newInstance(diary.grids.get(position), position, transitionHolder != null && position == index, getIntent().getIntExtra("DiaryIndex", 0), diary.isDiaryType(), diary.type);
                fragments.put(position, contentFragment);
                return contentFragment;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Routes swipes through setCurrentGrid so the enabled state and tint of the
                // navigation buttons follow the page.
                setCurrentGrid(i);
            }
        });

        setCurrentGrid(index);

        updateTitle(false, "");

        // Stores the layout's initial bottom margin in its tag.
        gridChangeLayout.setTag(((ViewGroup.MarginLayoutParams) gridChangeLayout.getLayoutParams()).bottomMargin);

        gridStates = new SparseArray<>(diary.grids.size());
        updateEditMode();
        updateSaveVisibility();
    }

    /**
     * Diary-type entries never show save buttons. For other entries it hides the undo/redo, count,
     * edit, navigation and bottom-setting views. It then shows the toolbar save button when
     * neither the keyboard nor the panel is up, and the panel's save button otherwise.
     */
    private void updateSaveVisibility() {
        if (diary.isDiaryType()) {
            saveV.setVisibility(View.GONE);
            saveOnPanel.setVisibility(View.GONE);
        } else {
            redoV.setVisibility(View.GONE);
            undoV.setVisibility(View.GONE);
            charCountV.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            lastGrid.setVisibility(View.GONE);
            nextGrid.setVisibility(View.GONE);
            nextGridOnPanel.setVisibility(View.INVISIBLE);
            lastGridOnPanel.setVisibility(View.INVISIBLE);
            horDividerPannelV.setVisibility(View.INVISIBLE);
            editorToolsPanel.bottomSettingV.setVisibility(View.GONE);
            boolean needSave = !keyboardHeightProvider.isKeyboardShowing() && !editorToolsPanel.isShowing();
            saveV.setVisibility(needSave ? View.VISIBLE : View.GONE);
            saveOnPanel.setVisibility(needSave ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed saves are dropped before the provider closes.
        handler.removeCallbacksAndMessages(null);
        keyboardHeightProvider.close();
        super.onDestroy();
    }

    @OnClick({R.id.editBtn, R.id.previewOnPanel})
    public void onEditBtnClick() {
        readOnlyMode = !readOnlyMode;
        updateEditMode();
    }

    @OnClick(R.id.moreBtn)
    public void onMoreBtnClick(View view) {

        // Closes the keyboard before the popup appears. If the keyboard was up, the pending flag
        // reaches the panel later through the height callback.
        requestSave();

        new DiaryEditPopupMenu(this, view, readOnlyMode, diary.isDiaryType(), (i, menu) -> {
            switch (menu.getItems().get(i).tag) {
                case "Clear":
                    // Clearing is skipped when the current grid has no edited content.
                    if (diary.grids.get(viewPager.getCurrentItem()).hasEditedContent()) {
                        getCurrentFragment().saveContentAndReload();
                    }
                    break;
                case "Format":
                    // Opens the panel at the keyboard height when one has been measured, else at
                    // DEFAULT_PANEL_HEIGHT. Passing force false means editorToolsPanel.openPanel
                    // receives true.
                    openPanel(keyboardHeightProvider.hasKeyboardHeight() ? keyboardHeightProvider.getKeyboardHeight() : EditorToolsPanel.DEFAULT_PANEL_HEIGHT, false);
                    editorToolsPanel.setPage(0);
                    break;
                case "DaZiJiModel":
                    // Flips the stored preference, then reapplies it to the current fragment only.
                    PreferenceUtils.put("IsTypeWriterModel", !PreferenceUtils.get("IsTypeWriterModel", false));
                    refreshCurrentGrid();
                    break;
                case "History":
                    Grid gridHis = diary.grids.get(viewPager.getCurrentItem());
                    // The sheet loads history for the current grid's id. A chosen entry is
                    // restored into the current fragment.
                    new GridHistoryListBottomSheet(bottomSheetLayout, history -> getCurrentFragment().applyHistory(history, true)).loadHistory(gridHis.id);
                    break;
            }
        }).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.saveV, R.id.saveOnPanel})
    public void onSaveBtnClick() {
        // Requires the first grid's title to be non-empty whatever page is shown. When it is
        // empty, focus goes to the current fragment's title field and the activity stays open.
        if (TextUtils.isEmpty(diary.grids.get(0).title)) {
            getCurrentFragment().titleEdit.requestFocus();
            ToastUtils.show(this, App.getResString(R.string.notitle));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("Diary", diary));
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Persists the diary before the instance state is written.
        saveDiary();
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer is attached only between onStart and onStop, so keyboard callbacks never
        // reach a stopped activity.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    protected void onStop() {
        keyboardHeightProvider.setKeyboardHeightObserver(null);
        // The save runs before the toast check, so a write made here still triggers the saved
        // message.
        saveDiary();
        if (dirty) ToastUtils.show(this, getString(R.string.saved));
        super.onStop();
    }

    @OnClick(R.id.toolbarTitleV)
    public void onToolbarTitleClick() {
        getCurrentFragment().scrollToTitle();
    }

    @OnClick(R.id.redoV)
    public void redo() {
        getCurrentFragment().restoreHistory(false);
    }

    @OnClick(R.id.undoV)
    public void undo() {
        getCurrentFragment().restoreHistory(true);
    }

    /**
     * Records a history entry for a grid that already has a database id, and keeps edits made
     * close together as one entry.
     */
    private void saveGridHistory(Grid grid) {
        // A grid without an id has no row to attach history to, so nothing is recorded.
        if (grid.id == 0) {
            return;
        }
        GridHistory history = AppDataDB.getInstance().getDao().getLatestGridHistory(grid.id);

        boolean isNew = true;
        // Nothing is written when the title and content equal the latest entry.
        if (history != null && TextUtils.equals(history.title, grid.title) && TextUtils.equals(history.content, grid.content)) {
            return;
        }
        // edits within a minute update the latest entry instead of adding a new one
        if (history == null || ViewUtils.getCurrentTime(false) - history.createTime > 60 * 1000 ||
                (TextUtils.isEmpty(grid.content) && !TextUtils.isEmpty(history.content))) {
            // A new entry is made when there is no history, when the latest is older than 60
            // seconds, or when the content was emptied while the latest entry had text. The last
            // case keeps the non-empty version. createTime is refreshed on every update, so the
            // window runs from the last save: edits at 0s, 40s and 80s all merge into one entry.
            history = new GridHistory(grid);
        } else {
            isNew = false;
            history.title = grid.title;
            history.content = grid.content;
        }
        history.createTime = ViewUtils.getCurrentTime(false);
        AppDataDB.getInstance().getDao().insertGridHistory(history);
        if (isNew) {
            // Only inserting a new entry calls deleteOldGridHistories for this grid with the argument 5.
            // Updates in place skip it.
            AppDataDB.getInstance().getDao().deleteOldGridHistories(grid.id, 5);
        }
    }

    /**
     * History runs before the row save because it reads grid.id. A grid saved for the first time
     * therefore gets no history entry on that call.
     */
    public void saveGridChange(Grid grid) {
        if (diary.isDiaryType()) {
            saveGridHistory(grid);
            saveGridToDb(grid);
        }
    }

    /**
     * For a diary with no id yet, the whole diary is saved and only diary.id is assigned. If
     * getCalendarByType() is 0, createTime is first set from getCalendarStart for the diary type
     * and the current time. Otherwise the grid is linked to the diary and its returned id is
     * stored. Unlike saveDiary, this writes without comparing contents.
     */
    public void saveGridToDb(Grid grid) {
        if (!diary.isDiaryType()) return;
        dirty = true;
        if (diary.id == 0) {
            if (diary.getCalendarByType() == 0) {
                diary.createTime = TimeCaledarListAdapter.getCalendarStart(diary.type, ViewUtils.getCurrentTime(false));
            }
            diary.id = DiaryDataManager.saveDiary(diary);
        } else {
            grid.diaryId = diary.id;
            grid.id = DiaryDataManager.saveGrid(grid, true);
        }
    }

    /**
     * Returns the same instance for an id on every call, creating it on first use.
     */
    public EditHistory getHistory(int id) {
        EditHistory state = gridStates.get(id);
        if (state == null) {
            state = new EditHistory();
            gridStates.put(id, state);
        }
        return state;
    }

    /**
     * Runs the action on the main handler 100 ms later. A null action is ignored, and onDestroy
     * cancels anything still queued.
     */
    public void runWithDelay(Action action) {
        handler.postDelayed(() -> {
            if (action != null)
                action.run();
        }, 100);
    }

    private void tintNavButton(ImageView view) {
        // Reads the enabled state, so it must be called after setEnabled, as setCurrentGrid does.
        view.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, view.isEnabled() ? R.attr.light_white_color : R.attr.color_bdbdbd)));
    }

    // Called with the keyboard height; ignores heights at or below the threshold
    public void openPanelIfKeyboardShown(int keyboardHeight) {
        if (keyboardHeight <= KeyboardHeightProvider.MIN_KEYBOARD_HEIGHT) {
            return;
        }
        openPanel(keyboardHeight, true);
        // After the panel is shown, the fragment's bottom padding is set to the panel's height.
        getCurrentFragment().setBottomPadding(editorToolsPanel.getPanelHeight());
    }

    /**
     * Each call queues its own save and calls are not merged, so three quick edits run
     * saveGridChange three times, each 100 ms after its call.
     */
    public void updateGrid(Grid grid) {
        runWithDelay(() -> saveGridChange(grid));
    }

    private void tintPanelButton(ImageView view) {
        view.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, view.isEnabled() ? R.attr.icon_tint : R.attr.icon_tint_disabled)));
    }

    /**
     * Does nothing until the keyboard height has been measured. The bottom padding is only
     * re-applied when the caller reports a change.
     */
    public void onBlockFocused(boolean changed) {
        if (keyboardHeightProvider.hasKeyboardHeight()) {
            openPanel(keyboardHeightProvider.getKeyboardHeight(), true);
            if (changed) {
                getCurrentFragment().setBottomPadding(editorToolsPanel.getPanelHeight());
            }
        }
    }

    /**
     * Enables each navigation pair from the position. With 3 grids, position 0 disables both
     * "last" buttons, and position 2 disables both "next" buttons. The toolbar and panel buttons
     * use different tint attributes.
     */
    public void setCurrentGrid(int position) {
        MainActivity.scrollToGrid(position, this);
        viewPager.setCurrentItem(position);

        nextGrid.setEnabled(position < diary.grids.size() - 1);
        tintNavButton(nextGrid);
        lastGrid.setEnabled(position > 0);
        tintNavButton(lastGrid);
        nextGridOnPanel.setEnabled(position < diary.grids.size() - 1);
        tintPanelButton(nextGridOnPanel);
        lastGridOnPanel.setEnabled(position > 0);
        tintPanelButton(lastGridOnPanel);
    }

    private void openPanel(int height, boolean force) {
        // The argument is inverted: a forced call passes false to editorToolsPanel.openPanel.
        editorToolsPanel.openPanel(height, !force);
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // A non-positive height means the keyboard closed, so any pending save is committed. In a
        // diary-type entry, focus on the title field is treated the same way, so typing a title
        // never opens the panel. In other entries the panel opens and then collapses. Navigation
        // is refreshed in every case.
        if (height <= 0 || (getCurrentFocus() == getCurrentFragment().titleEdit && diary.isDiaryType())) {
            commitPendingSave();
        } else {
            openPanelIfKeyboardShown(height);
            if (getCurrentFocus() == getCurrentFragment().titleEdit) {
                editorToolsPanel.hidePanel();
            }
        }
        updateGridNavigation();
    }

    /**
     * Moves the shared transition name so that exactly one view holds it: the fragment's title
     * when not writeable, the toolbar title when writeable. getSharedTitleView picks the holder
     * from that. The name is built from DiaryIndex and the fragment's position.
     */
    public void updateTitle(boolean writeable, String title) {
        if (!diary.isDiaryType()) {
            toolbarTitleV.setText(R.string.write_no_date);
            toolbarTitleV.setVisibility(View.VISIBLE);
        } else {
            toolbarTitleV.setText(title);
            toolbarTitleV.setVisibility(writeable ? View.VISIBLE : View.INVISIBLE);
            toolbarTitleV.setClickable(writeable);
        }
        GridContentEditFragment fragment = getCurrentFragment();
        if (fragment != null) {
            int gridPosition = fragment.getPosition();
            final String transitionName = ViewUtils.getTransitionName(getIntent().getIntExtra("DiaryIndex", 0), gridPosition);
            if (!writeable) {
                fragment.getTitleView().setTransitionName(transitionName);
                toolbarTitleV.setTransitionName(null);
            } else {
                fragment.getTitleView().setTransitionName(null);
                toolbarTitleV.setTransitionName(transitionName);
            }
        }
    }

    public void updateTitle(String content, String selectedText) {
        if (viewPager.getAdapter() != null) {
            // The position text is filled with the 1-based page and the page count. Grid 2 of 5
            // passes 2 and 5.
            String placeTitle = App.getResString(R.string.grid_position, viewPager.getCurrentItem() + 1, viewPager.getAdapter().getCount());
            CharSequence plainContent = ViewUtils.stripHtml(content);
            // With no selection only the total count is appended. Otherwise the selected count and
            // the total count are both passed.
            placeTitle = TextUtils.isEmpty(selectedText) ? placeTitle + App.getResString(R.string.content_count, ViewUtils.countChars(plainContent))
                    : placeTitle + App.getResString(R.string.content_count_pair, ViewUtils.countChars(ViewUtils.stripHtml(selectedText)), ViewUtils.countChars(plainContent));
            charCountV.setText(placeTitle);
        }
    }

    public void onSelectionChanged(int selStart, int selEnd) {
        editorToolsPanel.onSelectionChanged(selStart, selEnd);
        String content = diary.grids.get(viewPager.getCurrentItem()).content;
        // The range is sorted first so a selection made backwards gives a start no larger than its
        // end. A negative bound yields an empty selection, and the end is clamped to the stored
        // content length.
        int[] range = ViewUtils.sortRange(selStart, selEnd);
        String selectionTxt;
        if (range[0] >= 0 && range[1] >= 0) {
            int s = Math.max(0, range[0]);
            int e = Math.min(content.length(), range[1]);
            selectionTxt = e > s ? content.substring(s, e) : "";
        } else {
            selectionTxt = "";
        }
        updateTitle(getCurrentFragment().getContentSrc(), selectionTxt);
    }

    public void updateUndoRedo(boolean canUnDo, boolean canReDo) {
        undoV.setEnabled(canUnDo);
        // Disabled buttons also get the disabled tint, so the icons show which actions are
        // possible.
        undoV.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, canUnDo ? R.attr.colorPrimary : R.attr.icon_tint_disabled)));
        redoV.setEnabled(canReDo);
        redoV.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, canReDo ? R.attr.colorPrimary : R.attr.icon_tint_disabled)));
    }

    private void refreshCurrentGrid() {
        getCurrentFragment().updateTypewriterFocus();
    }

    private void updateGridNavigation() {
        // While the keyboard or panel is up, the toolbar navigation and edit buttons give way to
        // the panel copies. Pager swiping is also turned off so a swipe can't change grids
        // mid-edit. For non-diary entries, updateSaveVisibility then hides the navigation again.
        boolean hideNav = keyboardHeightProvider.isKeyboardShowing() || editorToolsPanel.isShowing();
        int visibility = hideNav ? View.GONE : View.VISIBLE;
        nextGrid.setVisibility(visibility);
        lastGrid.setVisibility(visibility);
        editBtn.setVisibility(visibility);
        visibility = hideNav ? View.VISIBLE : View.GONE;
        nextGridOnPanel.setVisibility(visibility);
        lastGridOnPanel.setVisibility(visibility);

        viewPager.setScrollable(!hideNav);
        saveV.setVisibility(hideNav || diary.isDiaryType() ? View.GONE : View.VISIBLE);
        updateSaveVisibility();
    }

    private void fadeOutContent() {
        // Runs when the return transition starts. The chrome is hidden and the pager fades out
        // over 500 ms. The shared title takes on the text color, pixel size, left-top-right-bottom
        // padding, start-top gravity and bold style held in transitionHolder, so it ends up styled
        // like the source view.
        charCountV.setAlpha(0);
        gridChangeLayout.setAlpha(0);
        editBtn.setAlpha(0);
        View contentLayout = getCurrentFragment().contentLayout;
        TextView sharedTitleView = getSharedTitleView();
        contentLayout.setEnabled(false);
        viewPager.animate().alpha(0f).setDuration(500).start();
        sharedTitleView.setTextColor(transitionHolder.titleTextColor);
        sharedTitleView.getPaint().setFakeBoldText(true);
        sharedTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, transitionHolder.titleTextSize);
        sharedTitleView.setGravity(Gravity.START | Gravity.TOP);
        int[] padding = transitionHolder.padding;
        sharedTitleView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        sharedTitleView.setMaxLines(Integer.MAX_VALUE);
    }

    private void fadeInContent() {
        // Runs when the enter transition ends and reverses the GONE applied in setupTransitions.
        charCountV.setVisibility(View.VISIBLE);
        gridChangeLayout.setVisibility(View.VISIBLE);
        editBtn.setVisibility(View.VISIBLE);
        getCurrentFragment().contentLayout.setAlpha(1f);
    }

    private TextView getSharedTitleView() {
        // Whichever view currently holds a transition name, as set by updateTitle, is the one
        // mapped as the shared element.
        return TextUtils.isEmpty(toolbarTitleV.getTransitionName()) ? getCurrentFragment().getTitleView() : toolbarTitleV;
    }

    private GridContentEditFragment getCurrentFragment() {
        // Returns null while the current page's fragment has not been created yet, which
        // updateTitle and updateEditMode check for.
        return fragments.get(viewPager.getCurrentItem());
    }

    private void updateEditMode() {
        // Non-diary entries have no read-only mode, so their buttons are left to
        // updateSaveVisibility.
        if (!diary.isDiaryType())
            return;

        redoV.setVisibility(readOnlyMode ? View.GONE : View.VISIBLE);
        undoV.setVisibility(readOnlyMode ? View.GONE : View.VISIBLE);
        moreV.setVisibility(readOnlyMode ? View.GONE : View.VISIBLE);
        editBtn.setImageResource(readOnlyMode ? R.drawable.ic_check_circle_black_24dp : R.drawable.ic_writer);
        if (getCurrentFragment() != null)
            getCurrentFragment().setBlocksEnabled(true);
    }

    private void setupTransitions() {
        // The enter transition is postponed until the pager's first pre-draw, so fragment views
        // exist before the shared title is mapped.
        Fade enterTransition = new Fade(Fade.IN);
        Fade returnTransition = new Fade(Fade.OUT);
        getWindow().setEnterTransition(enterTransition);
        getWindow().setReturnTransition(returnTransition);
        // These views stay hidden during the enter animation and come back in fadeInContent.
        charCountV.setVisibility(View.GONE);
        gridChangeLayout.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);
        getWindow().getEnterTransition().addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                fadeInContent();
            }

            @Override
            public void onTransitionStart(Transition transition) {
                super.onTransitionStart(transition);
            }
        });
        getWindow().getReturnTransition().addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                fadeOutContent();
            }
        });
        postponeEnterTransition();

        ViewUtils.runOnPreDraw(viewPager, GridContentEditActivity.this::startPostponedEnterTransition);

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                // The incoming names are dropped, so only the single title view from
                // getSharedTitleView is mapped, under whatever transition name it holds at that
                // moment.
                names.clear();
                sharedElements.clear();
                TextView titleV = getSharedTitleView();
                if (titleV != null) {
                    names.add(titleV.getTransitionName());
                    sharedElements.put(titleV.getTransitionName(), titleV);
                }
            }
        });
    }
}
