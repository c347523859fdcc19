package io.git.zjoker.gj_diary.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yydcdut.markdown.span.MDTodoDoneSpan;
import com.yydcdut.markdown.span.MDTodoSpan;
import com.yydcdut.markdown.span.MDUnOrderListSpan;
import com.yydcdut.markdown.syntax.text.TodoDoneSyntax;
import com.yydcdut.markdown.syntax.text.TodoSyntax;
import com.yydcdut.markdown.utils.SyntaxUtils;
import com.yydcdut.markdown.utils.TextHelper;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.Constants;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.EditHistory;
import io.git.zjoker.gj_diary.utils.EventBusLifecycle;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.ImageSaveUtils;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.OnActResultBridge;
import io.git.zjoker.gj_diary.utils.SimpleAnimatorListener;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.VipManager;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;
import io.git.zjoker.gj_diary.widget.ContentBlockImage;
import io.git.zjoker.gj_diary.widget.GridContentEditScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ContentItem;
import unnamed.BlockUtils;
import unnamed.Consumer;
import unnamed.PreferenceUtils;
import unnamed.Task;
import unnamed.VipEvent;

/**
 * Must be hosted by a GridContentEditActivity, since initFragment casts getActivity() to it, and
 * must be built through newInstance so the arguments read in initFragment exist.
 */
public class GridContentEditFragment extends Fragment {
    /**
     * Read once at construction and again on each VipEvent; it decides whether text blocks show
     * rendered markdown, whether typing applies markdown spans, and which branch
     * applyMarkdownAction takes.
     */
    public boolean markdownEnabled = VipManager.getInstance()
            .isUnlocked(
                    VipManager.FEATURE_MARKDOWN);

    private View rootView;
    private Grid grid;
    /**
     * Page position of this grid; it is the key used for activity.getHistory, so every snapshot of
     * this page lands in the same EditHistory.
     */
    private int index;
    /**
     * Switches several behaviours: how image assets are named, whether updateTitleScroll does
     * anything, and whether the title gets a hint, the keyboard and the single-block hint
     * listener.
     */
    private boolean isDiaryType;
    private GridContentEditActivity activity;
    @BindView(R.id.scrollView)
    GridContentEditScrollView scrollView;
    @BindView(butterknife.R.id.title)
    EditText titleEdit;
    @BindView(2131296509)
    LinearLayout contentLayout;
    @BindView(2131296427)
    View bottomSpace;
    @BindView(2131296606)
    ImageView editTitleV;
    @BindView(2131297018)
    ImageView randomV;
    @BindView(2131297245)
    ImageView tipLibV;
    /**
     * Only one scroll animation runs at a time; animateScrollTo cancels this one before starting a
     * new one.
     */
    private ObjectAnimator scrollAnimator;
    /**
     * The title watcher currently attached, kept so removeTitleWatcher can detach it before
     * programmatic title changes that must not each push a history entry.
     */
    private TextWatcher textWatcher;

    /**
     * Keeps child 0 and removes every block after it; callers reload blocks right after, otherwise
     * getLastTextBlock would have no text block to return.
     */
    private void removeAllBlocks() {
        contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
    }

    /**
     * Snapshots the whole grid, title and content, as JSON rather than a delta, then refreshes the
     * activity's undo and redo buttons from the new history state.
     */
    private void pushHistory() {
        EditHistory history = activity.getHistory(index);
        history.push(grid.toJson());
        activity.updateUndoRedo(
                history.canUndo(),
                history.canRedo());
    }

    /**
     * Unlocked users get no practical limit; otherwise 4, which countEmptyLines uses as the total
     * allowance shared across the diary.
     */
    private int getBlockLimit() {
        return VipManager.getInstance()
                .isUnlocked(
                        VipManager.FEATURE_MORE_IMAGES)
                ? Integer.MAX_VALUE : 4;
    }

    /**
     * Appends views in parse order with index -1, meaning append. A trailing empty text block is
     * added when the content is empty or ends with an image, so the last child is always a text
     * block and getLastTextBlock's cast holds.
     */
    private void loadBlocks() {
        List<ContentItem> blocks = BlockUtils.parseBlocks(grid.content, true);

        if (blocks.isEmpty()
                || !TextUtils.equals(blocks.get(blocks.size() - 1).type,
                        ContentItem.TEXT)) {
            blocks.add(new ContentItem(blocks.size(), ContentItem.TEXT, ""));
        }

        for (int i = 0; i < blocks.size(); i++) {
            addBlockView(createBlockView(blocks.get(i)), -1);
        }
    }

    /**
     * Relies on the invariant kept by loadBlocks, loadContentText and the block watcher that the
     * last child is a text block.
     */
    private ContentBlockEditText getLastTextBlock() {
        return (ContentBlockEditText) contentLayout.getChildAt(contentLayout.getChildCount() - 1);
    }

    /**
     * Counts across every grid of the activity's diary, not just this one, the items
     * BlockUtils.parseBlocksOfType returns for type 4, and subtracts them from the limit. Example:
     * limit 4 with 1 such item in this grid and 2 in another gives 1 remaining; zero or less makes
     * addImage show the unlock dialog instead.
     */
    private int countEmptyLines() {
        int lineCount = 0;

        for (Grid gridE : activity.getDiary().grids) {
            lineCount += BlockUtils.parseBlocksOfType(gridE.content, 4).size();
        }

        return getBlockLimit() - lineCount;
    }

    /**
     * A one-element array is used because a lambda cannot reassign a captured local; image blocks
     * are counted as well as text blocks.
     */
    private int countBlocks() {
        int[] count = {0};
        forEachBlock(block -> {
            count[0] += 1;
        });
        return count[0];
    }

    /**
     * Order matters: the content is rebuilt from the views before the activity sees it. Passing
     * false skips the history push, which loadGrid uses so that restoring a snapshot does not
     * record itself as a new entry.
     */
    private void saveContent(boolean save) {
        grid.content = BlockUtils.buildContent(contentLayout);
        activity.updateGrid(grid);
        activity.updateTitle(getContentSrc(), "");
        if (save) {
            pushHistory();
        }
    }

    /**
     * A null snapshot from parsing skips the view update, but the undo and redo buttons are still
     * refreshed. Title is set before content, and saveContent(false) then syncs the activity
     * without touching history.
     */
    private void loadGrid(boolean undo) {
        EditHistory history = activity.getHistory(index);
        Grid snapshot = JsonUtils.fromJson(undo
                ? history.undo()
                : history.redo(), Grid.class);
        if (snapshot != null) {
            setTitleText(snapshot.title);
            loadContentText(snapshot.content);
            saveContent(false);
        }
        activity.updateUndoRedo(history.canUndo(),
                history.canRedo());
    }

    /**
     * Typewriter dimming applies only when the preference is on and the editor is not read-only;
     * otherwise every text block has its dimming spans removed, so toggling either setting and
     * calling this restores a consistent state.
     */
    public void updateTypewriterFocus() {
        if (PreferenceUtils.get("IsTypeWriterModel", false)
                && !GridContentEditActivity.readOnlyMode) {
            // Each block is dimmed from its own current selection; unfocused blocks end up fully
            // dimmed by applyTypewriterSpan.
            forEachBlock(block -> {
                if (block instanceof ContentBlockEditText) {
                    ContentBlockEditText et = (ContentBlockEditText) block;
                    applyTypewriterSpan(et, et.getSelectionStart(), et.getSelectionEnd());
                }
            });
        } else {
            forEachBlock(block -> {
                if (block instanceof ContentBlockEditText) {
                    clearTypewriterSpans((ContentBlockEditText) block);
                }
            });
        }
    }

    /**
     * The keyboard and end-of-title cursor are set only when the scroll animation to the top
     * finishes.
     */
    public void scrollToTitle() {
        animateScrollTo(0, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewUtils.showKeyboard(titleEdit);
                titleEdit.setSelection(titleEdit.getText().length());
            }
        });
    }

    public void applyFontSize() {
        ViewUtils.applyTitleStyle(titleEdit);
    }

    /**
     * Clears whatever view in the activity holds focus, which may be outside this fragment.
     */
    public void clearFocus() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }


    /**
     * The root view is stored before initFragment because ButterKnife binds against it there.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initFragment();
    }

    /**
     * Setup order: register for VipEvent, read the arguments, bind views, then fill them; anything
     * touching a bound view must come after ButterKnife.bind.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initFragment() {
        EventBusLifecycle.register(this);
        activity = (GridContentEditActivity) getActivity();
        grid = getArguments().getParcelable("Grid");
        isDiaryType = getArguments().getBoolean("IsDiaryType");
        index = getArguments().getInt("Index");
        ButterKnife.bind(this, rootView);
        // With UseAnim the content starts fully transparent; this method never restores the alpha.
        if (getArguments().getBoolean("UseAnim")) {
            contentLayout.setAlpha(0);
        }
        // The transition name is derived from the diary index and page index so the title can act
        // as a shared element for this exact page.
        titleEdit
                .setTransitionName(ViewUtils.getTitleTransitionName(getArguments().getInt("DiaryIndex"),
                        index));
        titleEdit.setText(grid.title);
        if (!isDiaryType) {
            // Non-diary pages only: with exactly one block (image or text) the last text block
            // gets a placeholder hint; with more than one, every text block's hint is cleared.
            // Runs on every layout change, so it follows blocks being added or removed.
            contentLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int count = countBlocks();
                if (count == 1) {
                    getLastTextBlock().setHint(App.getResString(2131755964, new Object[0]));
                } else if (count > 1) {
                    forEachBlock(block -> {
                        if (block instanceof ContentBlockEditText) {
                            ((ContentBlockEditText) block).setHint(null);
                        }
                    });
                }
            });
        }
        // The initial snapshot is pushed right after loading so the first undo has a baseline to
        // return to.
        loadBlocks();
        pushHistory();
        titleEdit.clearFocus();
        refreshStyle();
        // Only a page visible at creation triggers the title and focus update, half a second
        // later; fromTrigger is true unless the ReadOnlyEnterGrid preference is set.
        if (getUserVisibleHint()) {
            contentLayout.postDelayed(
                    () -> updateTitleScroll(
                            !PreferenceUtils.get("ReadOnlyEnterGrid", false)),
                    500);
        }

        // The title bar shows as pinned once the scroll offset passes the title's height minus its
        // bottom padding. Example: height 120, padding 20, scroll 101 gives 100 - 101 < 0, so
        // pinned; scroll 100 is not.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, l, t, oldl, oldt) -> {
            boolean fixed = titleEdit.getHeight() - titleEdit.getPaddingBottom() - t < 0;
            activity.updateTitle(fixed,
                    grid.title);
        });

        bindTitleWatcher(titleEdit);
        // Focusing the title moves its cursor to the end; if the tools panel is open, a diary page
        // commits the pending save while other pages just hide the panel.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                titleEdit.setSelection(titleEdit.getText().length());
            }
            if (hasFocus && activity.editorToolsPanel
                    .isShowing()) {
                if (isDiaryType) {
                    activity.commitPendingSave();
                } else {
                    activity.editorToolsPanel.hidePanel();
                }
            }
        });
        // A fast downward fling, vertical velocity above 2500, asks the activity to save.
        scrollView.setFlingCallback((dx, dy) -> {
            if (dy > 2500) {
                activity.requestSave();
            }
        });
        // Non-diary pages get a title hint with a trailing ellipsis and open the keyboard straight
        // on the title.
        if (!isDiaryType) {
            titleEdit.setHint(App.getResString(2131755636, new Object[0]) + "...");
            ViewUtils.showKeyboard(titleEdit);
        }
    }

    public TextView getTitleView() {
        return titleEdit;
    }

    /**
     * Runs only for diary pages when the page becomes visible. It refreshes the title bar, styles
     * and block enabling, then either focuses the end of the last text block, when fromTrigger is
     * set or the keyboard is already up, or otherwise just asks the activity to save.
     */
    public void updateTitleScroll(boolean fromTrigger) {
        if (!isDiaryType) {
            return;
        }
        boolean fixed = titleEdit.getHeight() - scrollView.getScrollY() < 0;
        activity.updateTitle(fixed, grid.title);
        activity.updateTitle(getContentSrc(), "");
        refreshStyle();
        // Passing false means the blocks are re-enabled for the current mode without the
        // focusLastBlock call that setBlocksEnabled would make, because focusing is handled below.
        setBlocksEnabled(false);
        EditHistory history = activity.getHistory(index);
        activity.updateUndoRedo(
                history.canUndo(),
                history.canRedo());

        if (fromTrigger || activity.isKeyboardShowing()) {
            if (activity.isKeyboardShowing()) {
                // requestFocus can scroll the view to the block, so the scroll offset is captured
                // first and put back afterwards to keep the page still.
                EditText et = getLastTextBlock();
                int scrollTo = scrollView.getScrollY();
                et.requestFocus();
                et.setSelection(et.length());
                scrollView.scrollTo(0, scrollTo);
            } else {
                // The scroll offset is captured when the Runnable is created, not when it runs 100
                // ms later, so scrolling caused by the keyboard opening is undone.
                contentLayout.postDelayed(new Runnable() {
                    int scrollYAtStart = scrollView.getScrollY();

                    @Override
                    public void run() {
                        EditText et = getLastTextBlock();
                        ViewUtils.showKeyboard(et);
                        et.setSelection(et.length());
                        scrollView.scrollTo(0, scrollYAtStart);
                    }
                }, 100);
            }
        } else {
            activity.requestSave();
        }
    }

    /**
     * Tapping the empty areas below or around the blocks behaves like tapping the end of the last
     * text block; ignored in read-only mode.
     */
    @OnClick({2131296509, 2131297083, 2131296427})
    public void onBottomSpaceClick() {
        if (GridContentEditActivity.readOnlyMode) {
            return;
        }
        ContentBlockEditText lastBlock = getLastTextBlock();
        if (!lastBlock.hasFocus()) {
            lastBlock.requestFocus();
        }
        lastBlock.setSelection(lastBlock.length());
        if (!activity.isKeyboardShowing()) {
            ViewUtils.showKeyboard(lastBlock);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131492963, container, false);
    }

    @OnClick(2131296606)
    public void onEditTitleClick() {
        titleEdit.requestFocus();
    }

    /**
     * Asks for one tip of this diary type whose content differs from the current title, so
     * repeated taps do not return the tip already shown. confirmTemplate is true, so its content
     * template is applied only when the grid content is still unedited.
     */
    @OnClick(2131297018)
    public void onRandomClick() {
        List<Tip> list = DiaryDataManager.queryTips(
                1,
                getArguments().getInt("DiaryType"), item -> {
                    return !TextUtils.equals(titleEdit.getText(), item.content);
                });

        if (!list.isEmpty()) {
            addTip(list.get(0), true);
        }
    }

    /**
     * Opens the tip library in selection mode; only result code -1 with a returned tip calls
     * addTip. confirmTemplate is false, so the tip's template replaces the content even if the
     * grid was already edited.
     */
    @OnClick(2131297245)
    public void onTipLibClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PermissionUtils.startForResult(activity,
                    new Intent(activity, TipLibActivity.class)
                            .putExtra(
                                    "isSelectedModel",
                                    true),
                    (OnActResultBridge.Callback) (resultCode, data) -> {
                        if (resultCode == -1) {
                            addTip((Tip) data.getParcelableExtra("SeletedTip"), false);
                        }
                    });
        }
    }

    /**
     * Delivered on the main thread. Unlocking changes markdownEnabled and the image limit, so the
     * keyboard is closed, the panel refreshed and all blocks rebuilt from grid.content to render
     * in the new mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent vipEvent) {
        markdownEnabled = VipManager.getInstance()
                .isUnlocked(
                        VipManager.FEATURE_MARKDOWN);
        if (activity != null) {
            ViewUtils.hideKeyboard(activity);
            activity.editorToolsPanel.updatePanelState(true);
        }
        removeAllBlocks();
        loadBlocks();
    }

    /**
     * Ignored until the view exists, since rootView is set in onViewCreated; becoming visible
     * refreshes the page, becoming hidden drops focus so the keyboard does not stay with an
     * off-screen page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null != rootView) {
            if (isVisibleToUser) {
                updateTitleScroll(false);
            } else {
                clearFocus();
            }
        }
    }

    /**
     * The argument keys written here are the ones initFragment and onRandomClick read. useAnim is
     * a boxed Boolean passed to putBoolean, so it must not be null.
     */
    public static GridContentEditFragment newInstance(Grid grid, int index, Boolean useAnim, int diaryIndex,
            boolean isDiaryType, int diaryType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Grid", grid);
        bundle.putInt("Index", index);
        bundle.putBoolean("UseAnim", useAnim);
        bundle.putInt("DiaryIndex", diaryIndex);
        bundle.putBoolean("IsDiaryType", isDiaryType);
        bundle.putInt("DiaryType", diaryType);
        GridContentEditFragment fragment = new GridContentEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * insertIndex is a child index in contentLayout, or -1 to choose a position from the cursor.
     * Remaining slots from countEmptyLines cap the picker, further capped at 9; e.g. 3 slots
     * allows 3, 20 slots allows 9.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void addImage(final int insertIndex) {
        final int emptySize = countEmptyLines();
        if (emptySize <= 0) {
            VipManager.getInstance()
                    .showUnlockDialog(
                            VipManager.FEATURE_MORE_IMAGES,
                            getContext());
            return;
        }
        runAfterActivity(getActivity(), new Task() {
            @Override
            public void run() {
                ViewUtils.openImagePicker(getActivity(), true, true)
                        .setMaxSelectNum(Math.min(emptySize, 9))
                        .isDirectReturnSingle(false)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // An empty or null result inserts nothing and records no history.
                                if (result != null && !result.isEmpty()) {
                                    ContentBlockEditText focusedBlock = getFocusedBlock();
                                    EditText lastEditText = getLastTextBlock();
                                    int newIndex = insertIndex;
                                    CharSequence newText;
                                    ContentBlockImage firstCrtImage = null;
                                    if (newIndex == -1) {
                                        // Cursor inside a non-empty focused block, before its end:
                                        // the block is split. A cursor at 0 instead puts the
                                        // images before the block with no split.
                                        if (focusedBlock != null && focusedBlock.length() != 0
                                                && focusedBlock.getSelectionEnd() >= 0
                                                && focusedBlock.getSelectionEnd() < focusedBlock.length()) {
                                            newIndex = contentLayout.indexOfChild(focusedBlock);
                                            int cursorPos = focusedBlock.getSelectionEnd();
                                            if (cursorPos != 0) {
                                                // Split case, e.g. "hello world" with the cursor at
                                                // 5: the text from 5 on is cut from source into
                                                // tail, the images go after the focused block, and "
                                                // world" follows them in a new text block.
                                                newIndex += 1;
                                                SpannableStringBuilder source = SpannableStringBuilder.valueOf(focusedBlock.getSrc());
                                                Spannable tail = new SpannableStringBuilder(
                                                        source.subSequence(cursorPos, source.length()));
                                                source.delete(cursorPos, source.length());
                                                focusedBlock.setSelection(focusedBlock.getSrc().length());
                                                for (SyntaxUtils.CopyableSpan span : tail
                                                        .getSpans(0, tail.length(),
                                                                SyntaxUtils.CopyableSpan.class)) {
                                                    tail.setSpan(
                                                            span.copy(),
                                                            tail.getSpanStart(span),
                                                            tail.getSpanEnd(span),
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    tail.removeSpan(span);
                                                }
                                                removeLineSpans(tail, 0, tail.length());
                                                newText = tail;
                                            } else {
                                                newText = null;
                                            }
                                        } else if (focusedBlock != null && focusedBlock != lastEditText) {
                                            newIndex = contentLayout.indexOfChild(focusedBlock) + 1;
                                            newText = null;
                                        } else if (lastEditText.length() != 0) {
                                            newIndex = contentLayout.indexOfChild(lastEditText) + 1;
                                            newText = SpannableString.valueOf("");
                                        } else {
                                            newIndex = contentLayout.indexOfChild(lastEditText);
                                            newText = null;
                                        }
                                    } else {
                                        newText = null;
                                    }
                                    for (int i = 0; i < result.size(); i++) {
                                        // Diary grids name assets through the grid, other pages
                                        // through Tip; the compressed file is preferred when the
                                        // picker made one, and that temporary file is deleted once
                                        // copied into the image directory.
                                        String assetName = isDiaryType
                                                ? grid.newImgAssetName()
                                                : Tip.tipAssetImgName();
                                        String compressPath = result.get(i).getCompressPath();
                                        final Uri uri = TextUtils.isEmpty(compressPath)
                                                ? Uri.parse(result.get(i).getPath())
                                                : Uri.fromFile(new File(compressPath));
                                        FileUtils.copyToAssets(uri,
                                                Constants.IMG_DIR,
                                                assetName);
                                        if (!TextUtils.isEmpty(compressPath)) {
                                            App.fileOps.deleteFile(
                                                    compressPath);
                                        }

                                        final ContentBlockImage block = createImageBlock(
                                                ContentBlockImage.buildImageMarkdown(
                                                        assetName));
                                        // Post-increment keeps the picked images in their selected
                                        // order and leaves newIndex at the slot for the optional
                                        // tail text block.
                                        addBlockView(block, newIndex++);

                                        if (i == 0) {
                                            firstCrtImage = block;
                                        }
                                    }
                                    if (newText != null) {
                                        addBlockView(createTextBlock(newText), newIndex);
                                    }

                                    // One history entry covers the whole insertion; afterwards the
                                    // view scrolls so the first new image sits 50 dp below the
                                    // top, but only once its bitmap has loaded and laid out, since
                                    // its position is unknown before that.
                                    saveContent(true);
                                    final ContentBlockImage finalFirstImage = firstCrtImage;
                                    if (firstCrtImage != null) {
                                        ViewUtils.doOnImageLoaded(firstCrtImage,
                                                () -> finalFirstImage.post(() -> {
                                                    animateScrollBy(finalFirstImage, -ViewUtils.dpToPx(
                                                            GridContentEditFragment.this.getContext(), 50.0F));
                                                }));
                                    }
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    public int getPosition() {
        return index;
    }

    /**
     * Puts the cursor at the end of the last text block, forcing the scroll there even upward, and
     * opens the keyboard.
     */
    public void focusLastBlock() {
        ContentBlockEditText lastBlock = getLastTextBlock();
        if (lastBlock != null) {
            lastBlock.requestFocus();
            animateCursorTo(lastBlock, lastBlock.length(), true);
            ViewUtils.showKeyboard(lastBlock);
        }
    }

    /**
     * Typing paths save through the activity's runWithDelay rather than immediately; the content
     * is rebuilt from the views when the delayed task runs.
     */
    private void saveContentDelayed(boolean save) {
        activity.runWithDelay(() -> {
            saveContent(save);
        });

    }

    /**
     * Index -1 appends, per LinearLayout.addView; blocks always fill the width and wrap their
     * height.
     */
    private void addBlockView(View view, int index) {
        contentLayout.addView(view, index,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private ContentBlockImage createImageBlock(String imgName) {
        ContentBlockImage block = BlockUtils
                .newImageBlock(getContext(), imgName);
        bindImageClick(block);
        return block;
    }

    /**
     * Only items of type IMG become image blocks; every other type, including unknown ones,
     * becomes a text block.
     */
    private View createBlockView(ContentItem item) {
        if (TextUtils.equals(ContentItem.IMG, item.type)) {
            return createImageBlock(item.content);
        } else {
            return createTextBlock(item.content);
        }
    }

    /**
     * Removes only the dimming spans, leaving markdown and other spans untouched.
     */
    private void clearTypewriterSpans(EditText et) {
        Spannable spannable = et.getEditableText();
        int len = et.length();
        for (NoFoucusLineColorSpan span : spannable.getSpans(0, len, NoFoucusLineColorSpan.class)) {
            et.getEditableText().removeSpan(span);
        }
    }

    public static CharSequence stripSpans(CharSequence text) {
        SpannableStringBuilder result = SpannableStringBuilder
                .valueOf(BlockUtils.renderMarkdown(text,
                        true, true));
        for (TodoSyntax.KeySpan span : result.getSpans(0,
                result.length(), TodoSyntax.KeySpan.class)) {
            result.delete(result.getSpanStart(span), result.getSpanEnd(span));
        }
        return result;
    }

    /**
     * Index 1, not 0, because the first child of contentLayout is not a block.
     */
    private boolean isFirstBlock(View v) {
        return v instanceof ContentBlock
                && contentLayout.indexOfChild(v) == 1;
    }

    private boolean isLastBlock(View v) {
        return v instanceof ContentBlock && contentLayout
                .indexOfChild(v) == (contentLayout.getChildCount() - 1);
    }

    /**
     * The tip's content becomes the title. The content stays as it is unless the template should
     * apply: always when confirmTemplate is false, otherwise only if the template is non-empty and
     * the grid is unedited. The title watcher is detached so setting the title does not push its
     * own snapshot; applyHistory pushes exactly one.
     */
    private void addTip(Tip tip, boolean confirmTemplate) {
        GridHistory history = new GridHistory(tip.content);
        history.content = grid.content;
        if (!confirmTemplate || isTipTemplateApplicable(tip.contentTemplate, grid)) {
            history.content = tip.contentTemplate;
        }
        removeTitleWatcher(titleEdit);
        applyHistory(history, true);
        bindTitleWatcher(titleEdit);
        titleEdit.requestFocus();
    }

    public static boolean isTipTemplateApplicable(String contentTemplate, Grid grid) {
        return !TextUtils.isEmpty(contentTemplate) && !grid.hasEditedContent();
    }

    /**
     * Sets the title field directly, then patches the blocks through the diff in loadContentText
     * so unchanged blocks keep their views; save chooses whether a history entry is pushed.
     */
    public void applyHistory(GridHistory history, boolean save) {
        grid.title = history.title;
        titleEdit.setText(grid.title);
        loadContentText(history.content);
        saveContent(save);
    }

    /**
     * Target scroll puts the bottom of the cursor's line just above the bottom spacer. Example:
     * block top 400, line bottom 300, paddings 10 and 10, scroll view height 1000, spacer 200
     * gives 720 - 800 = -80. Without sync the page only scrolls down, never up. Nothing happens
     * when no text block has focus.
     */
    private void scrollToCursor(boolean sync) {
        ContentBlockEditText v = getFocusedBlock();
        if (v != null) {
            int lineIndex = getLineIndex(v);
            int bottom = v.getLayout().getLineBottom(lineIndex);
            // 获取目标焦点位置
            int dstSY = v.getTop() + bottom + v
                    .getPaddingBottom() + v.getPaddingTop() - (scrollView.
                            getHeight() - bottomSpace.getLayoutParams().height);
            // 强制调整，或新的scrollY大于当前时调整
            if (sync || dstSY > scrollView.getScrollY()) {
                animateScrollTo(dstSY, new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.append("");
                    }
                });
            }
        }

    }

    /**
     * The value argument is not read; every text block just gets ViewUtils' current text style
     * again.
     */
    public void setLineSpacing(float value) {
        forEachBlock(block -> {
            if (block instanceof ContentBlockEditText) {
                ViewUtils.applyTextStyle((TextView) block);
            }
        });
    }

    public void restoreHistory(boolean undo) {
        loadGrid(undo);
    }

    /**
     * Removes the view with its listeners detached, then records a history entry.
     */
    private void removeBlock(View view) {
        removeBlockView(view);
        saveContent(true);
    }

    public void applyBlockTypeface() {
        forEachBlock(block -> {
            if (block instanceof ContentBlockEditText) {
                ViewUtils.applyTypeface((TextView) block);
            }
        });
    }

    private void removeTitleWatcher(EditText text) {
        TextWatcher watcher = textWatcher;
        if (watcher != null) {
            text.removeTextChangedListener(watcher);
        }
    }

    /**
     * Joins every block's source, images included, each followed by a newline; e.g. blocks "a" and
     * an image source give "a\n" plus the image source plus "\n". Used for the activity's title
     * display.
     */
    public String getContentSrc() {
        StringBuilder builder = new StringBuilder();
        forEachBlock(block -> {
            builder.append(block.getSrc());
            builder.append("\n");
        });
        return builder.toString();
    }

    private void clearBlockWatcher(ContentBlockEditText text) {
        text.removeTextWatcher();
    }

    /**
     * The syntax click listener returns the replacement for [start, end). The edit is made with
     * the watcher muted so it is not treated as typing, and only when the clicked block is still a
     * child of contentLayout. A history entry is then pushed and the block's updated text
     * returned.
     */
    private void bindSyntaxClick(ContentBlockEditText text) {
        BlockUtils.setOnSyntaxClickListener(text, (view, sequence, start, end) -> {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View child = contentLayout.getChildAt(i);
                if (child instanceof ContentBlock) {
                    if (child == text) {
                        text.setIgnoreTextWatcherListener(true);
                        text.getEditableText().replace(start, end, sequence);
                        text.setIgnoreTextWatcherListener(false);
                    }
                }
            }
            saveContent(true);
            return SpannableStringBuilder.valueOf(((TextView) view).getText());
        });
    }

    /**
     * Text blocks are stripped of their option callback, watcher and filters after removal so a
     * detached view no longer reacts to the fragment.
     */
    private void removeBlockView(View view) {
        contentLayout.removeView(view);
        if (view instanceof ContentBlockEditText) {
            ContentBlockEditText text = (ContentBlockEditText) view;
            text.setOptionCallback(null);
            clearBlockWatcher(text);
            clearInputFilters(text);
        }
    }

    /**
     * Read-only display without live markdown: the source is parsed into styled text in one go,
     * with syntax clicks still bound.
     */
    private void renderReadOnly(ContentBlockEditText et, String defaultText) {
        et.setTextColor(
                ViewUtils.getThemeColor(
                        activity, 2130969040));
        clearTypewriterSpans(et);
        Spannable spannable = (Spannable) BlockUtils.newMarkdownProcessor(true, true).parse(defaultText);
        bindSyntaxClick(et);
        et.setText(spannable);
    }

    /**
     * grid.content is switched before the diff so the old content must be captured first. Both old
     * and new block lists are given the same trailing empty text block rule as loadBlocks, so the
     * trailing block lines up and is not recreated needlessly.
     */
    private void loadContentText(String content) {
        String oldContent = grid.content;
        grid.content = content;

        List<ContentItem> newBlocks = BlockUtils.parseBlocks(content, true);
        // 内容都以Text结尾
        if (newBlocks.isEmpty()
                || !TextUtils.equals(newBlocks.get(newBlocks.size() - 1).type,
                        ContentItem.TEXT)) {
            newBlocks.add(new ContentItem(newBlocks.size(), ContentItem.TEXT, ""));
        }
        List<ContentItem> oldBlocks = BlockUtils.parseBlocks(oldContent, true);
        if (oldBlocks.isEmpty()
                || !TextUtils.equals(oldBlocks.get(oldBlocks.size() - 1).type,
                        ContentItem.TEXT)) {
            oldBlocks.add(new ContentItem(oldBlocks.size(), ContentItem.TEXT, ""));
        }

        try {

            // One-element arrays let the callbacks record the last changed text block's view index
            // and its previous source for placing the cursor afterwards.
            int[] editFocusIndex = {-1};
            String[] editFocusText = {null};

            // Moves are detected too. Diff positions index the block lists while view indices are
            // one higher because of the first child.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new BlocksDiffCallback(oldBlocks, newBlocks), true);
            result.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    for (int i = 0; i < count; i++) {
                        int bi = position + i;
                        ContentItem blockItem = newBlocks.get(bi);
                        final View blockV = createBlockView(blockItem);
                        // Clamped to the child count so an insert computed against the new list
                        // never asks for an index past the end while earlier updates are still
                        // being applied.
                        addBlockView(blockV, Math.min(bi + 1, contentLayout.getChildCount()));
                    }
                }

                @Override
                public void onRemoved(int position, int count) {
                    for (int i = 0; i < count; i++) {
                        removeBlockView(contentLayout.getChildAt(position + 1)); // 第一个是标题编辑框
                    }
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    // A move is applied as a removal plus an insert built from the new list at
                    // toPosition.
                    View child = contentLayout.getChildAt(fromPosition + 1);
                    removeBlockView(child);
                    onInserted(toPosition, 1);
                }

                @Override
                public void onChanged(int position, int count, @Nullable Object payload) {
                    for (int i = 0; i < count; i++) {
                        // Changed blocks are recreated, not edited in place; the new view is built
                        // from the new list at the same position.
                        int bi = position + i + 1; // 第一个是标题编辑框
                        View child = contentLayout.getChildAt(bi);
                        if (child instanceof ContentBlockEditText) {
                            editFocusIndex[0] = bi;
                            editFocusText[0] = String.valueOf(((ContentBlockEditText) child).getSrc());
                        }
                        removeBlockView(child);
                        onInserted(position + i, 1);
                    }
                }
            });
            // After the diff the last changed text block gets focus with its cursor at the first
            // character that differs from its old source; e.g. "cat" to "cart" puts it at 2.
            if (editFocusIndex[0] != -1) {
                ContentBlockEditText et = (ContentBlockEditText) contentLayout.getChildAt(editFocusIndex[0]);
                int diffIndex = getTitleDiffIndex(editFocusText[0], String.valueOf(et.getSrc()));
                et.requestFocus();
                animateCursorTo(et, diffIndex, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and does nothing when the title is unchanged. The watcher is detached so
     * restoring a title does not push history, and the cursor lands at the first changed
     * character.
     */
    private boolean setTitleText(String title) {
        if (TextUtils.equals(title, grid.title)) {
            return false;
        }
        String oldTitle = grid.title;

        grid.title = title;
        removeTitleWatcher(titleEdit);
        titleEdit.setText(grid.title);
        titleEdit.setSelection(getTitleDiffIndex(oldTitle, grid.title));
        bindTitleWatcher(titleEdit);

        return true;
    }


    /**
     * Inserted text passes through unchanged when empty, or when the block already has text and
     * the insert holds no newline. Otherwise each newline is doubled when addEmptyLine is set, and
     * with addIndentation an empty block gets INDENT in front while a non-empty one gets INDENT
     * after every newline. Example with both flags, Enter in a non-empty block: "\n" becomes "\n"
     * + INDENT + "\n" + INDENT.
     */
    private void applyInputFilter(ContentBlockEditText et) {
        et.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() <= 0) {
                    return source;
                }
                String textToReplace = source.toString();
                Editable text = et.getEditableText();
                if (text.length() != 0 && !textToReplace.contains("\n")) {
                    return source;
                }
                if (grid.addEmptyLine) {
                    textToReplace = textToReplace.replace("\n", "\n\n");
                }
                if (grid.addIndentation) {
                    if (text.length() == 0) {
                        textToReplace = Constants.INDENT + textToReplace;
                    } else {
                        textToReplace = textToReplace
                                .replace("\n", "\n" + Constants.INDENT);
                    }
                }
                // The builder starts from source so spans already on the inserted text are carried
                // into the replacement.
                SpannableStringBuilder result = SpannableStringBuilder.valueOf(source);
                result.replace(0, source.length(), textToReplace);
                return result;
            }
        }});
    }

    /**
     * Returns null when focus is on the title, an image or nothing, so callers must check it.
     */
    public ContentBlockEditText getFocusedBlock() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ContentBlockEditText && child.hasFocus()) {
                return (ContentBlockEditText) child;
            }
        }
        return null;
    }

    /**
     * Only an actual change triggers a relayout. The spacer height is also what scrollToCursor
     * keeps the cursor above.
     */
    public void setBottomSpaceHeight(int height) {
        if (bottomSpace.getLayoutParams().height != height) {
            bottomSpace.getLayoutParams().height = height;
            bottomSpace.requestLayout();
        }
    }

    /**
     * The scroll waits for the next layout so it uses the new spacer height.
     */
    public void setBottomPadding(int height) {
        setBottomSpaceHeight(height);
        ViewUtils.runOnLayout(scrollView, () -> scrollToCursor(false));
    }

    public void onPageMarginChanged(float value) {
        ViewUtils.applyContentPadding(contentLayout);
    }

    /**
     * Rewrites text line by line: leading whitespace is trimmed from every line and INDENT is
     * prefixed when indent is true, while blank lines after the first stay as bare newlines.
     * Example with indent: "a\n  b\n\nc" becomes INDENT "a", newline, INDENT "b", newline,
     * newline, INDENT "c". A trailing newline yields a final empty line, so it is kept. Spans on
     * each line are copied along with it.
     */
    private CharSequence joinLines(CharSequence chars, boolean indent) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(chars);
        Matcher matcher = Pattern.compile("\n").matcher(chars);
        SpannableStringBuilder mergeSsb = new SpannableStringBuilder();
        int mergeCount = 0;
        int findStart = 0;
        boolean isLastLine = false;
        while (true) {
            final int findEnd;
            if (matcher.find()) {
                findEnd = matcher.start();
            } else {
                findEnd = ssb.length();
                isLastLine = true;
            }
            if (findStart > findEnd) {
                break;
            }
            CharSequence line = ViewUtils.trimLeading(ssb.subSequence(findStart, findEnd));
            if (mergeCount == 0) {
                mergeSsb.append(indent ? Constants.INDENT : "")
                        .append(line);
            } else {
                if (ViewUtils.trim(line).length() == 0) {
                    mergeSsb.append("\n");
                } else {
                    mergeSsb.append("\n")
                            .append(indent ? Constants.INDENT : "")
                            .append(line);
                }
            }
            findStart = findEnd + 1;
            mergeCount++;
            if (isLastLine) {
                break;
            }
        }
        return mergeSsb;
    }

    /**
     * Visits only children that are ContentBlock, in layout order, so the first child is skipped.
     */
    public void forEachBlock(Consumer<ContentBlock> action) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ContentBlock) {
                action.accept((ContentBlock) child);
            }
        }
    }

    /**
     * The selection is set immediately, but the scroll is posted so it measures the layout after
     * the new selection; adjust forces the scroll even when it would move up.
     */
    public void animateCursorTo(ContentBlockEditText et, final int position, final boolean adjust) {
        et.setSelection(position);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollToCursor(adjust);
            }
        });
    }

    /**
     * A missing selection, -1, means the end of the block. A selection is replaced, otherwise the
     * text goes in at the cursor; nothing happens when no text block has focus.
     */
    public void insertText(String text) {
        EditText editText = getFocusedBlock();
        if (editText == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        int[] selection = ViewUtils
                .sortRange(editText.getSelectionStart(), editText.getSelectionEnd());
        int start = selection[0], end = selection[1];
        if (start == -1) {
            start = end = editText.length();
        }
        if (editText.hasSelection()) {
            editable.replace(start, end, text);
        } else {
            editable.insert(end, text);
        }
        saveContentDelayed(true);
    }

    /**
     * Dims every part of the block except the active line or selection. An unfocused block or one
     * without a selection is dimmed entirely. A collapsed caret expands to its layout line; with
     * no layout yet nothing is dimmed. Example: "one\ntwo\nthree" with the caret in "two" spans 4
     * to 8, so 0 to 4 and 8 to 13 are dimmed.
     */
    private void applyTypewriterSpan(ContentBlockEditText et, int selectionStart, int selectionEnd) {
        clearTypewriterSpans(et);
        if (!et.hasFocus() || selectionStart == -1 || selectionEnd == -1) {
            et.getEditableText().setSpan(new NoFoucusLineColorSpan(),
                    0,
                    et.length(),
                    Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }

        if (selectionEnd == selectionStart) {
            Layout layout = et.getLayout();
            if (layout != null) {
                int line = layout.getLineForOffset(selectionStart);
                selectionStart = layout.getLineStart(line);
                selectionEnd = layout.getLineEnd(line);
            } else {
                selectionStart = -1;
                selectionEnd = -1;
            }
        }
        if (selectionStart != -1 && selectionEnd != -1) {
            int lineStart;
            int lineEnd;
            // A reversed selection, end before start, is swapped first, and the end is clamped to
            // the text length.
            if (selectionStart > selectionEnd) {
                lineStart = selectionEnd;
                lineEnd = selectionStart;
            } else {
                lineStart = selectionStart;
                lineEnd = selectionEnd;
            }
            lineEnd = Math.min(lineEnd, et.length());

            if (lineStart != 0) {
                et.getEditableText().setSpan(new NoFoucusLineColorSpan(),
                        0,
                        lineStart,
                        Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int length = et.length();
            if (lineEnd != length) {
                et.getEditableText().setSpan(new NoFoucusLineColorSpan(),
                        lineEnd,
                        length,
                        Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void applyMarkdownAction(ImageView view, Map<String, String> style) {
        ContentBlockEditText editText = getFocusedBlock();
        if (editText == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        int[] selection = ViewUtils
                .sortRange(editText.getSelectionStart(), editText.getSelectionEnd());
        int start = selection[0], end = selection[1];
        if (start == -1) {
            start = end = editText.length();
        }
        if (markdownEnabled) {
            if (view.getId() != 2131297261 && view.getId() != 2131297317) {
                if (editText.hasSelection()) {
                    BlockUtils
                            .applyMarkdown(
                                    editText.getEditableText(),
                                    start, end,
                                    activity.editorToolsPanel.getCurrentStyle());
                }
            } else {
                toggleTodo(editText, start,
                        end, view.getId());
            }
            saveContentDelayed(true);
        } else {
            switch (view.getId()) {
                // Wraps the selection in "**" and reselects the original text inside the markers;
                // e.g. "hi" at 3 to 5 becomes "**hi**" with 5 to 7 selected.
                case 2131297225: {
                    CharSequence middleText = editable.subSequence(start, end);
                    String middleNew = "**" + middleText + "**";
                    editable.replace(start, end, middleNew);
                    start += 2;
                    end = start + middleText.length();
                    editText.setSelection(start, end);
                    break;
                }
                case 2131297226: {
                    // The color is taken from the style map and placed as a font tag around the
                    // selection, which stays selected after the opening tag.
                    String color = style.get("color");
                    CharSequence middleText = editable.subSequence(start, end);
                    String colorPrefix = String.format("<font color='%s'>", color);
                    String colorSuffix = "</font>";
                    String middleNew = colorPrefix + middleText + colorSuffix;
                    editable.replace(start, end, middleNew);
                    start += colorPrefix.length();
                    end = start + middleText.length();
                    editText.setSelection(start, end);
                    break;
                }
                case 2131297231: {
                    CharSequence middleText = editable.subSequence(start, end);
                    String middleNew = "*" + middleText + "*";
                    editable.replace(start, end, middleNew);
                    start += 1;
                    end = start + middleText.length();
                    editText.setSelection(start, end);
                    break;
                }
                case 2131297232: {
                    CharSequence middleText = editable.subSequence(start, end);
                    String middleNew = "~~" + middleText + "~~";
                    editable.replace(start, end, middleNew);
                    start += 2;
                    end = start + middleText.length();
                    editText.setSelection(start, end);
                    break;
                }
                case 2131297261:
                case 2131297317: {
                    int lineStart = TextHelper
                            .safePosition(TextHelper
                                    .findBeforeNewLineChar(editable.toString(), start) + 1, editable);
                    String lineText = String
                            .valueOf(editable.subSequence(lineStart, TextHelper
                                    .safePosition(TextHelper
                                            .findNextNewLineCharCompat(editable, lineStart), editable)));

                    if (lineText.startsWith(Constants.INDENT)) {
                        lineText = lineText.substring(Constants.INDENT.length());
                        lineStart += Constants.INDENT.length();
                    }
                    boolean isList = view.getId() == 2131297317;
                    String prefix = "* ";
                    String newPrefix = "";
                    if (lineText.startsWith("* ")) {
                        if (!isList) {
                            newPrefix = "- [ ] ";
                        }
                    } else if (lineText.startsWith("- [ ] ")) {
                        newPrefix = isList ? "* " : "- [x] ";
                        prefix = "- [ ] ";
                    } else if (lineText.startsWith("- [x] ")) {
                        if (isList) {
                            newPrefix = "* ";
                        }
                        prefix = "- [x] ";
                    } else {
                        newPrefix = isList ? "* " : "- [ ] ";
                        prefix = "";
                    }

                    if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(newPrefix)) {
                        editable
                                .replace(lineStart, lineStart + prefix.length(), newPrefix);
                    } else if (!TextUtils.isEmpty(prefix)) {
                        editable.delete(lineStart, lineStart + prefix.length());
                    } else if (!TextUtils.isEmpty(newPrefix)) {
                        editable.insert(lineStart, newPrefix);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Same prefix cycle as applyMarkdownAction but with the watcher muted, after which the
     * markdown spans of the affected line are rebuilt so the new prefix renders immediately.
     */
    private void toggleTodo(ContentBlockEditText text, int start, int end, int actionId) {
        Editable editable = text.getEditableText();
        int lineStart = TextHelper.findBeforeNewLineChar(editable.toString(), start) + 1;
        int nextNewLine = TextHelper.findNextNewLineChar(editable, lineStart);
        int lineEnd = nextNewLine == -1 ? editable.length() : nextNewLine;
        String lineText = SpannableStringBuilder.valueOf(editable.subSequence(
                TextHelper.safePosition(lineStart, editable),
                TextHelper.safePosition(lineEnd, editable)))
                .toString();
        if (lineText.startsWith(Constants.INDENT)) {
            lineText = lineText.substring(Constants.INDENT.length());
            lineStart += Constants.INDENT.length();
        }
        text.setIgnoreTextWatcherListener(true);
        boolean isList = actionId == 2131297317;
        String prefix = "* ";
        String newPrefix = "";
        if (lineText.startsWith("* ")) {
            if (!isList) {
                newPrefix = "- [ ] ";
            }
        } else if (lineText.startsWith("- [ ] ")) {
            newPrefix = isList ? "* " : "- [x] ";
            prefix = "- [ ] ";
        } else if (lineText.startsWith("- [x] ")) {
            if (isList) {
                newPrefix = "* ";
            }
            prefix = "- [x] ";
        } else {
            newPrefix = isList ? "* " : "- [ ] ";
            prefix = "";
        }
        // After a plain removal the offset pulls end back by the removed prefix length so the line
        // end is searched from the shifted position.
        int offset;
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(newPrefix)) {
            editable.replace(lineStart, lineStart + prefix.length(), newPrefix);
            offset = 0;
        } else if (!TextUtils.isEmpty(prefix)) {
            editable.delete(lineStart, lineStart + prefix.length());
            offset = -prefix.length();
        } else if (!TextUtils.isEmpty(newPrefix)) {
            editable.insert(lineStart, newPrefix);
            offset = prefix.length();
        } else {
            offset = 0;
        }
        text.setIgnoreTextWatcherListener(false);
        int syntaxEnd = TextHelper.findNextNewLineChar(editable.toString(),
                TextHelper.safePosition(end + offset, editable));
        reapplyLineSyntax(editable, lineStart, syntaxEnd < 0 ? editable.length() : syntaxEnd);
    }

    private void reapplyLineSyntax(Editable editable, int start, int end) {
        TodoDoneSyntax.removeSpans(editable, start, end);
        copyLineSpans(SpannableStringBuilder.valueOf(BlockUtils.renderMarkdown(SpannedString.valueOf(
                new SpannableStringBuilder(editable).subSequence(start, end)), true, true)), editable, start);
    }

    /**
     * Only the five listed span types are moved, each shifted by offset with its flags kept; other
     * spans from the render are ignored.
     */
    private void copyLineSpans(Spannable source, Spannable target, int offset) {
        int length = source.length();
        for (Object span : source.getSpans(0, length, Object.class)) {
            if (span instanceof MDTodoSpan || span instanceof TodoDoneSyntax.MDToDoneStrikeSpan
                    || span instanceof SyntaxUtils.TodoClickSpan
                    || span instanceof SyntaxUtils.HiddenSyntaxSpan
                    || span instanceof MDUnOrderListSpan) {
                target.setSpan(span, source.getSpanStart(span) + offset, source.getSpanEnd(span) + offset,
                        source.getSpanFlags(span));
            }
        }
    }

    /**
     * Removes the same five span types copyLineSpans brings in, within the given range.
     */
    private void removeLineSpans(Spannable spannable, int start, int end) {
        for (Object span : spannable.getSpans(start, end, Object.class)) {
            if (span instanceof MDTodoSpan || span instanceof TodoDoneSyntax.MDToDoneStrikeSpan
                    || span instanceof SyntaxUtils.TodoClickSpan
                    || span instanceof SyntaxUtils.HiddenSyntaxSpan
                    || span instanceof MDUnOrderListSpan) {
                spannable.removeSpan(span);
            }
        }
    }

    /**
     * Targets the child's top plus diff, so a negative diff leaves that much room above the child.
     */
    public void animateScrollBy(final View child, int diff) {
        animateScrollTo(child.getTop() + diff, null);
    }

    /**
     * Animates scrollY over 250 ms with deceleration; an already running scroll is cancelled first
     * so two animations never fight over the position.
     */
    private void animateScrollTo(int dstY, SimpleAnimatorListener listener) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ObjectAnimator
                .ofInt(scrollView, "scrollY", scrollView.getScrollY(), dstY);
        scrollAnimator.setDuration(250);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            scrollAnimator.addListener(listener);
        }
        scrollAnimator.start();
    }

    /**
     * An inner class because it needs the fragment's context to resolve its theme color; it is the
     * only span type clearTypewriterSpans removes.
     */
    public class NoFoucusLineColorSpan extends ForegroundColorSpan {
        public NoFoucusLineColorSpan() {
            super(ViewUtils.getThemeColor(GridContentEditFragment.this.getContext(),
                    2130969041));
        }
    }

    /**
     * Tapping an image clears focus, hides the keyboard, marks it selected when editable and opens
     * an options dialog; dismissing the dialog deselects it. Every editing option is hidden in
     * read-only mode, leaving preview and save to album.
     */
    private void bindImageClick(ContentBlockImage image) {
        image.setOnClickListener(view -> {
            View focusedChild = contentLayout.getFocusedChild();
            if (focusedChild != null) {
                focusedChild.clearFocus();
            }
            ViewUtils.hideKeyboard(getActivity());
            if (!GridContentEditActivity.readOnlyMode) {
                image.setSelected(true);
            }
            View dialogView = View.inflate(getContext(), 2131492954, null);
            dialogView.findViewById(2131296538).setVisibility(GridContentEditActivity.readOnlyMode ? View.GONE : View.VISIBLE);
            dialogView.findViewById(2131296732).setVisibility(GridContentEditActivity.readOnlyMode ? View.GONE : View.VISIBLE);
            dialogView.findViewById(2131296731).setVisibility(GridContentEditActivity.readOnlyMode ? View.GONE : View.VISIBLE);
            dialogView.findViewById(2131296734).setVisibility(GridContentEditActivity.readOnlyMode ? View.GONE : View.VISIBLE);
            dialogView.findViewById(2131296733).setVisibility(!GridContentEditActivity.readOnlyMode ? View.VISIBLE : View.GONE);
            GJDialog dialog = new GJDialog<>(getContext()).setCustomView(dialogView)
                    .showDialog()
                    .withOnDismissListener(di -> image.setSelected(false));
            dialogView.findViewById(2131296897).setOnClickListener(v -> {
                BlockUtils.previewImage(getActivity(), contentLayout, image);
                dialog.dismiss();
            });
            dialogView.findViewById(2131297062).setOnClickListener(v -> {
                String path = BlockUtils.getAssetPath(BlockUtils.getAssetName(image.getSrc()));
                ImageSaveUtils.saveToAlbum(getContext(), path);
                dialog.dismiss();
            });
            // 删除图片，前后文本块合并
            dialogView.findViewById(2131296538).setOnClickListener(v -> {
                int indexOfChild = contentLayout.indexOfChild(image);
                if (!isFirstBlock(image) && !isLastBlock(image)) {
                    View prev = contentLayout.getChildAt(indexOfChild - 1);
                    View next = contentLayout.getChildAt(indexOfChild + 1);
                    if (prev instanceof ContentBlockEditText && next instanceof ContentBlockEditText) {
                        CharSequence src = ((ContentBlockEditText) next).getSrc();
                        if (!TextUtils.isEmpty(src)) {
                            ContentBlockEditText text = (ContentBlockEditText) prev;
                            int length = text.getSrc().length();
                            text.setIgnoreTextWatcherListener(true);
                            clearInputFilters(text);
                            text.getEditableText().append("\n").append(src);
                            applyInputFilter(text);
                            text.setSelection(length);
                            text.setIgnoreTextWatcherListener(false);
                        }
                        removeBlockView(next);
                    }
                }
                // Removing the image records history. Once laid out, if the page is scrolled more
                // than 50 dp, the view now at the old index is brought to 50 dp below the top.
                removeBlock(image);
                scrollView.post(() -> {
                    int offset = ViewUtils.dpToPx(getContext(), 50.0F);
                    if (scrollView.getScrollY() > offset) {
                        animateScrollBy(contentLayout.getChildAt(Math.min(indexOfChild,
                                contentLayout.getChildCount() - 1)), -offset);
                    }
                });
                dialog.dismiss();
            });
            // Inserting text before the image reuses the text block right above it, or creates one
            // when the image is first or follows another image, and places the cursor at its end.
            dialogView.findViewById(2131296732).setOnClickListener(v -> {
                dialog.dismiss();
                int indexOfChild = contentLayout.indexOfChild(image);
                ContentBlockEditText text;
                if (isFirstBlock(image)) {
                    text = createTextBlock("");
                    addBlockView(text, indexOfChild);
                } else {
                    View prev = contentLayout.getChildAt(indexOfChild - 1);
                    if (prev instanceof ContentBlockEditText) {
                        text = (ContentBlockEditText) prev;
                    } else {
                        text = createTextBlock("");
                        addBlockView(text, indexOfChild);
                    }
                }
                saveContent(true);
                text.requestFocus();
                animateCursorTo(text, text.length(), true);
                ViewUtils.showKeyboard(text);
            });
            // Inserting text after the image reuses the following text block, or creates one, and
            // places the cursor at its start.
            dialogView.findViewById(2131296731).setOnClickListener(v -> {
                dialog.dismiss();
                int indexOfChild = contentLayout.indexOfChild(image);
                ContentBlockEditText text;
                if (isLastBlock(image)) {
                    text = createTextBlock("");
                    addBlockView(text, indexOfChild + 1);
                } else {
                    int nextIndex = indexOfChild + 1;
                    View next = contentLayout.getChildAt(nextIndex);
                    if (next instanceof ContentBlockEditText) {
                        text = (ContentBlockEditText) next;
                    } else {
                        text = createTextBlock("");
                        addBlockView(text, nextIndex);
                    }
                }
                saveContent(true);
                text.requestFocus();
                animateCursorTo(text, 0, true);
                ViewUtils.showKeyboard(text);
            });
            // Adding an image before uses the image's own index, after uses the next one, so
            // addImage's automatic placement is bypassed.
            dialogView.findViewById(2131296734).setOnClickListener(v -> {
                addImage(contentLayout.indexOfChild(image));
                dialog.dismiss();
            });
            dialogView.findViewById(2131296733).setOnClickListener(v -> {
                addImage(contentLayout.indexOfChild(image) + 1);
                dialog.dismiss();
            });
        });
    }

    /**
     * The tag keeps the text as given while the view shows the markdown-stripped version when
     * markdown is on. Option callback, watcher, focus listener and input filter are attached in
     * that order.
     */
    private ContentBlockEditText createTextBlock(CharSequence text) {
        ContentBlockEditText v = (ContentBlockEditText) LayoutInflater.from(getContext())
                .inflate(2131492925, contentLayout,
                        false);
        CharSequence shownText = markdownEnabled
                ? stripSpans(text)
                : text;
        v.setTag(2131296508, text);
        v.setText(shownText);
        ViewUtils.applyTextStyle(v);
        bindSyntaxClick(v);
        v.setOptionCallback(new ContentBlockEditText.OptionCallback() {
            // Guards against re-entry: setSelection below fires onSelectionChanged again, which
            // would otherwise recurse.
            boolean handling;

            @Override
            public void onSelectionChanged(int start, int end) {
                if (handling) {
                    return;
                }
                handling = true;
                activity.onSelectionChanged(start, end);
                if (PreferenceUtils
                        .get("IsTypeWriterModel",
                                false) && v.hasFocus()) {
                    applyTypewriterSpan(v, start, end);
                }

                BlockUtils.FocusState focusState = BlockUtils
                        .getFocusState(v.getEditableText(), start, end);
                activity.editorToolsPanel.applyStyle(focusState);
                // A selection starting inside a no-cursor span and ending before its end is pushed
                // so its start becomes the span's end, keeping the cursor out of hidden syntax.
                for (SyntaxUtils.NoCursorSpan span : v.getEditableText()
                        .getSpans(start, end, SyntaxUtils.NoCursorSpan.class)) {
                    int spanStart = v.getEditableText().getSpanStart(span);
                    int spanEnd = v.getEditableText().getSpanEnd(span);
                    if (start >= spanStart && end < spanEnd) {
                        // 防止焦点进入span
                        v.setSelection(spanEnd, end);
                        break;
                    }
                }
                handling = false;
            }

            @Override
            public void onSelectAll() {
            }
        });
        bindBlockWatcher(v);
        // Any focus change refreshes typewriter dimming across all blocks, since the dimmed block
        // changes; gaining focus also notifies the activity.
        v.setOnFocusChangeListener((v1, hasFocus) -> {
            updateTypewriterFocus();
            if (hasFocus) {
                activity.onBlockFocused(isDiaryType);
            }
        });
        applyInputFilter(v);
        return v;
    }

    /**
     * Any existing watcher is removed first so a block never has two. The line count is taken at
     * bind time and compared after each edit.
     */
    private void bindBlockWatcher(ContentBlockEditText editText) {
        clearBlockWatcher(editText);
        editText.setTextChangedListener(new TextWatcher() {
            private int changeStartPos;
            private int changeCount;
            int changeAfter;
            CharSequence beforeText;
            boolean isEmptyAfter;
            /**
             * 上次改变前的总行数
             */
            private int beforeLineCount = editText.getLineCount();

            private void refreshTodoSpans(int position) {
                MDTodoSpan[] todoSpans = editText.getEditableText()
                        .getSpans(position, position, MDTodoSpan.class);
                for (MDTodoSpan span : todoSpans) {
                    int start = editText.getEditableText().getSpanStart(span);
                    editText.refreshSpans(start, start);
                    editText.refreshSpans(start, start);
                }
            }

            private void updateLineIndex(int startPos) {
                int prevNewLine = TextHelper
                        .findBeforeNewLineChar(editText.getEditableText(), startPos);
                refreshTodoSpans(prevNewLine + 1);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int startPos, int count, int after) {
                // Keeps a spanned copy of the text before the change, needed for the line that
                // held the cursor and for done spans in deleted text.
                beforeText = SpannedString.valueOf(charSequence);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStartPos = start;
                changeCount = before;
                changeAfter = count;
                // count == 0 means the change only deleted text. With markdown on, inserted text
                // gets markdown spans straight away for just the inserted range.
                isEmptyAfter = count == 0;
                if (count != 0 && markdownEnabled) {
                    BlockUtils
                            .applyMarkdown(editText.getEditableText(),
                                    start,
                                    start + count,
                                    activity.editorToolsPanel.getCurrentStyle());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleTextChanged(s);
            }

            private void handleTextChanged(Editable s) {
                // A deletion that empties a block removes it unless it is the last child, which
                // must stay a text block.
                if (isEmptyAfter && s.length() == 0) { // 内容删空后移除该块
                    if (contentLayout.indexOfChild(editText) < contentLayout.getChildCount() - 1) {
                        removeBlockView(editText);
                    }
                } else if (beforeLineCount != editText.getLineCount()) {
                    int lastLineCount = beforeLineCount;
                    beforeLineCount = editText.getLineCount();
                    if (markdownEnabled && lastLineCount < editText.getLineCount()) {
                        if (!String
                                .valueOf(s.subSequence(changeStartPos,
                                        changeStartPos + changeAfter))
                                .startsWith("\n")) {
                            updateLineIndex(changeStartPos);
                        }
                    }
                    ViewUtils.runOnLayout(scrollView, () -> scrollToCursor(false));
                }

                // Everything from here edits s itself, so the watcher is muted to keep those edits
                // from running this logic again.
                editText.setIgnoreTextWatcherListener(true);

                if (!isEmptyAfter) {
                    if (String
                            .valueOf(s.subSequence(changeStartPos, changeStartPos + changeAfter))
                            .startsWith("\n")) {
                        int lineStartIndex = TextHelper
                                .findBeforeNewLineChar(s, changeStartPos) + 1;
                        String tempLineText = getLineAt(beforeText, changeStartPos);
                        if (lineStartIndex != changeStartPos) {
                            String prefixRest = null;
                            String newPrefix = "- [ ] ";
                            if (tempLineText.startsWith("- [ ] ")) {
                                prefixRest = tempLineText.substring(6);
                            } else if (tempLineText.startsWith("- [x] ")) {
                                prefixRest = tempLineText.substring(6);
                            } else if (tempLineText.startsWith("* ")) {
                                prefixRest = tempLineText.substring(2);
                                newPrefix = "* ";
                            } else {
                                newPrefix = "";
                            }

                            if (prefixRest != null) {
                                if (!prefixRest.equals("\n") && !prefixRest.equals("")) { // 插入列表前缀
                                    lineStartIndex = changeStartPos + 1;
                                    s.insert(lineStartIndex, newPrefix);
                                } else { // 回车行前缀消失
                                    // The removal covers the prefix line's length from its start,
                                    // extended by one when it would otherwise stop just before the
                                    // final character of the text.
                                    int removeEndIndex = tempLineText.length() + lineStartIndex;
                                    s.delete(lineStartIndex,
                                            removeEndIndex == s.length() - 1 ? removeEndIndex + 1 : removeEndIndex);
                                }

                                if (markdownEnabled) {
                                    int nextNewLine = TextHelper
                                            .findNextNewLineChar(s, changeStartPos + 1);
                                    int currentLineEnd = nextNewLine == -1 ? s.length() : nextNewLine;
                                    reapplyLineSyntax(s, lineStartIndex, currentLineEnd);
                                    int nextLineEnd = TextHelper
                                            .findNextNewLineChar(s, lineStartIndex);
                                    int nextLineStart = TextHelper
                                            .safePosition(TextHelper
                                                    .findBeforeNewLineChar(s, nextLineEnd), s);
                                    if (nextLineEnd == -1) {
                                        nextLineEnd = s.length();
                                    }
                                    reapplyLineSyntax(s, nextLineStart, nextLineEnd);
                                    refreshTodoSpans(nextLineEnd);
                                }
                            }
                        }
                    } else if (markdownEnabled) {
                        int lineStart = TextHelper
                                .findBeforeNewLineChar(s, changeStartPos) + 1;
                        MDTodoDoneSpan[] todoDoneSpans = s
                                .getSpans(lineStart, lineStart, MDTodoDoneSpan.class);
                        if (todoDoneSpans.length > 0) {
                            TodoDoneSyntax.strikeThrough(s,
                                    BlockUtils.markdownConfig
                                            .getTodoDoneColor(), changeStartPos,
                                    changeStartPos + changeAfter);
                        }
                    }
                } else if (markdownEnabled) {
                    // Deleting text that had done spans removes strike spans from the change point
                    // to the end of that line.
                    SpannableString before = SpannableString.valueOf(beforeText);
                    if (before.getSpans(changeStartPos, changeStartPos + changeCount, MDTodoDoneSpan.class).length > 0) {
                        int nextNewLine = TextHelper
                                .findNextNewLineChar(s, changeStartPos);
                        int lineEnd = nextNewLine == -1 ? s.length() : nextNewLine;
                        TodoDoneSyntax.MDToDoneStrikeSpan[] strikeSpans = s.getSpans(changeStartPos,
                                lineEnd, TodoDoneSyntax.MDToDoneStrikeSpan.class);
                        for (TodoDoneSyntax.MDToDoneStrikeSpan span : strikeSpans) {
                            s.removeSpan(span);
                        }
                    }
                }
                editText.setIgnoreTextWatcherListener(false);
                // Each change schedules a delayed save that also pushes history.
                saveContentDelayed(true);
            }
        });
    }

    /**
     * 获取光标当前所在行
     *
     * @param textView 文本框
     * @return 行索引
     */
    private int getLineIndex(EditText textView) {
        // Needs the block to be laid out, since getLayout is null before the first layout.
        int position = textView.getSelectionEnd();
        return textView.getLayout().getLineForOffset(position);
    }

    public void saveContentAndReload() {
        removeAllBlocks();
        saveContent(true);
        loadBlocks();
    }

    /**
     * For every text block the filter and watcher come off, the text is rewritten by joinLines
     * with or without INDENT, and both go back on; with the filter on, the rewrite itself would be
     * indented again. One history entry follows for all blocks.
     */
    public void applyIndentation(boolean indent, boolean unused) {
        runTask(() -> {
            forEachBlock(block -> {
                if (block instanceof ContentBlockEditText) {
                    ContentBlockEditText et = (ContentBlockEditText) block;
                    clearInputFilters(et);
                    clearBlockWatcher(et);
                    et.setText(
                            joinLines(et.getText(), indent));
                    applyInputFilter(et);
                    bindBlockWatcher(et);
                }
            });
        }, true, Constants.INDENT);
        saveContent(true);
    }

    public void onTextSizeChanged(float size) {
        forEachBlock(block -> {
            if (block instanceof ContentBlockEditText) {
                ViewUtils.applyTextSize((TextView) block);
            }
        });
    }

    /**
     * Drops blank lines after the first and joins the rest with one newline or, when
     * useMultiNewline is set, two. Example: "a\n\nb" gives "a\n\nb" with two and "a\nb" with one.
     * Lines are not trimmed.
     */
    private CharSequence joinLinesWithBreaks(CharSequence chars, boolean useMultiNewline) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(chars);
        Matcher matcher = Pattern.compile("\n").matcher(chars);
        SpannableStringBuilder mergeSsb = new SpannableStringBuilder();
        int mergeCount = 0;
        int findStart = 0;
        boolean isLastLine = false;
        while (true) {
            final int findEnd;
            if (matcher.find()) {
                findEnd = matcher.start();
            } else {
                findEnd = ssb.length();
                isLastLine = true;
            }
            if (findStart > findEnd) {
                break;
            }
            CharSequence line = ssb.subSequence(findStart, findEnd);
            if (mergeCount == 0) {
                mergeSsb.append(line);
            } else {
                if (ViewUtils.trim(line).length() == 0) {
                    mergeSsb.append("");
                } else {
                    mergeSsb.append(useMultiNewline ? "\n\n" : "\n").append(line);
                }
            }
            findStart = findEnd + 1;
            mergeCount++;
            if (isLastLine) {
                break;
            }
        }
        return mergeSsb;
    }

    /**
     * Same detach, rewrite and reattach order as applyIndentation, rewriting with
     * joinLinesWithBreaks.
     */
    public void applyEmptyLines(boolean addEmptyLine, boolean unused) {
        runTask(() -> {
            forEachBlock(block -> {
                if (block instanceof ContentBlockEditText) {
                    ContentBlockEditText et = (ContentBlockEditText) block;
                    clearBlockWatcher(et);
                    clearInputFilters(et);
                    et.setText(joinLinesWithBreaks(et.getText(), addEmptyLine));
                    applyInputFilter(et);
                    bindBlockWatcher(et);
                }
            });
        }, false, "\n");
        saveContent(true);
    }

    /**
     * Replaces any earlier title watcher. Every title edit writes the title into the grid, updates
     * the activity and pushes a full snapshot, so each keystroke is its own undo step.
     */
    private void bindTitleWatcher(EditText titleEdit) {
        removeTitleWatcher(titleEdit);
        titleEdit.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                grid.title = s.toString();
                activity.updateGrid(grid);
                GridContentEditFragment.this.pushHistory();
            }
        });
    }

    /**
     * Runs the task at once on the calling thread when it is not null.
     */
    public void runTask(Task task, boolean resetBgColor, String separator) {
        if (task != null) {
            task.run();
        }
    }

    /**
     * Returns the line holding index from its first character through the following newline,
     * clamped to the text; handleTextChanged relies on the trailing newline when checking whether
     * only a prefix was on the line.
     */
    private String getLineAt(CharSequence text, int index) {
        int begin = TextHelper
                .findBeforeNewLineChar(text, index);
        int end = TextHelper
                .findNextNewLineChar(text, index);
        if (end < begin || end < 0 || end > text.length()) {
            end = text.length() - 1;
        }
        begin++;
        begin = TextHelper
                .safePosition(begin, text);
        end++;
        end = TextHelper
                .safePosition(end, text);
        return String
                .valueOf(text.subSequence(begin, end));
    }

    /**
     * First position where the titles differ, or the new title's length when one is a prefix of
     * the other; e.g. "cat" to "cart" gives 2, "cat" to "cats" gives 4. Both titles must be
     * non-null.
     */
    private int getTitleDiffIndex(String oldTitle, String newTitle) {
        int diffIndex = -1;
        int lengthMin = Math.min(oldTitle.length(), newTitle.length());
        for (int i = 0; i < lengthMin; i++) {
            if (oldTitle.charAt(i) != newTitle.charAt(i)) {
                diffIndex = i;
                break;
            }
        }
        if (diffIndex == -1) {
            return newTitle.length();
        } else {
            return diffIndex;
        }
    }

    public void clearInputFilters(ContentBlockEditText editText) {
        editText.setFilters(new InputFilter[0]);
    }

    /**
     * Brings every block into line with read-only mode. Without markdown, read-only turns the
     * source into rendered text and editing turns it back into source with BlockUtils.toSource.
     * Watchers and filters are off during those rewrites and reattached only in edit mode.
     * syncToGrid decides whether an editable page then focuses its last block.
     */
    public void setBlocksEnabled(boolean syncToGrid) {
        forEachBlock(block -> {
            block.setBlockEnable(!GridContentEditActivity.readOnlyMode);
            if (block instanceof ContentBlockEditText) {
                ContentBlockEditText editText = (ContentBlockEditText) block;
                clearBlockWatcher(editText);
                clearInputFilters(editText);
                if (GridContentEditActivity.readOnlyMode) {
                    if (!markdownEnabled) {
                        renderReadOnly(editText,
                                editText.getEditableText().toString());
                    }
                } else {
                    if (!markdownEnabled) {
                        editText.setText(BlockUtils.toSource(
                                editText.getEditableText()));
                    }
                    bindBlockWatcher(editText);
                    applyInputFilter(editText);
                }
            }
        });
        updateTypewriterFocus();
        titleEdit.setEnabled(!GridContentEditActivity.readOnlyMode);
        if (!GridContentEditActivity.readOnlyMode && syncToGrid) {
            focusLastBlock();
        } else if (GridContentEditActivity.readOnlyMode) {
            ViewUtils.hideKeyboard(getActivity());
            activity.editorToolsPanel.updatePanelState(true);
        }
    }

    /**
     * Reapplies text style, title style and content padding, then typewriter dimming, which
     * depends on the new layout of the text.
     */
    public void refreshStyle() {
        forEachBlock(view -> {
            if (view instanceof ContentBlockEditText) {
                ViewUtils.applyTextStyle((TextView) view);
            }
        });

        ViewUtils.applyTitleStyle(titleEdit);
        ViewUtils.applyContentPadding(contentLayout);
        updateTypewriterFocus();
    }

    /**
     * Runs the task at once; the activity argument is not consulted.
     */
    public static void runAfterActivity(FragmentActivity activity,
            Task task) {
        task.run();
    }
}
