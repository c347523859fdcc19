/*
 * Shows a tag list inside a BottomSheetLayout where the user can pick, add, edit and delete tags,
 * and reports the results through Callback. The constructor inflates the content view once, binds
 * its widgets with ButterKnife, seeds the adapter's selection from the caller's ids and registers
 * a dismiss listener. Each show() reloads tags from DiaryDataManager before opening the sheet. A
 * long press on an item switches the header to edit mode, with edit and delete icons in place of
 * add. Clicking an item, finishing an edit or delete, or dismissing the sheet switches it back.
 * Edit and delete act on the adapter's selected position, so they depend on an item being
 * selected.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TagListBottomSheet {
    /**
     * Host sheet, which also supplies the Context used for inflation, dp conversion, theme colors
     * and dialogs.
     */
    private BottomSheetLayout bottomSheetLayout;

    /**
     * Bound fields are not private so that the binding class in the same package can assign them
     * directly.
     */
    @BindView(2131297027)
    RecyclerView diaryBookRV;

    private TagListAdapter adapter;
    @BindView(R.id.add)
    ImageView addV;
    @BindView(2131296601)
    ImageView editV;
    @BindView(2131296538)
    ImageView deleteV;
    @BindView(2131296498)
    TextView confirmV;
    @BindView(2131297248)
    TextView titleV;
    private Callback listener;
    /**
     * Caller's preselected ids, added to the adapter's selection once in initView; must not be
     * null.
     */
    private List<Long> selectedIds;

    public TagListBottomSheet(BottomSheetLayout bottomSheetLayout, List<Long> selectedIds, Callback callback) {
        this.bottomSheetLayout = bottomSheetLayout;
        listener = callback;
        this.selectedIds = selectedIds;


        initView();
    }

    /**
     * Inflated once in initView and reused by every show() call.
     */
    private View contentView;

    private void initView() {
        // Inflated with a null parent, so the view has no layout params until the sheet attaches
        // it; show() relies on that order.
        contentView = LayoutInflater.from(getContext()).inflate(2131493114, null);
        ButterKnife.bind(this, contentView);

        titleV.setText(2131755876);
        confirmV.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        diaryBookRV.setLayoutManager(layoutManager);
        diaryBookRV.addItemDecoration(
                new RVItemDecoration(ViewUtils.dpToPx(getContext(), 1.0F), ViewUtils.dpToPx(getContext(), 1.0F), ViewUtils.getThemeColor(getContext(), 2130968934), false));

        adapter = new TagListAdapter(new TagListAdapter.OnTagActionListener() {
            @Override
            public void onItemClick(int pos, Tag tag) {
                // A click reports the adapter's current selected ids to the caller and leaves
                // edit mode.
                listener.onTagIdsChanged(adapter.getSelectedIds());
                setEditMode(false);
            }

            @Override
            public void onItemLongClick(int pos, Tag data) {
                setEditMode(true);
            }
        });
        // Seeds the selection before the adapter is attached, so the first bind already shows the
        // caller's choices.
        adapter.selectedIds.addAll(selectedIds);
        diaryBookRV.setAdapter(adapter);
        // Starts in normal mode, with only the add icon visible.
        setEditMode(false);
        // Clearing the selection and edit mode on dismiss makes the next show() start without a
        // leftover selection.
        bottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                adapter.clearSelection(true);
                setEditMode(false);
            }
        });
    }

    private Context getContext() {
        return bottomSheetLayout.getContext();
    }

    private void showAddDialog() {
        TagEditDialog tagEditDialog = new TagEditDialog(getContext());
        // Null means no existing tag, so the dialog creates one; the new tag is appended to the
        // current list without reloading from storage.
        tagEditDialog.editTag(newTag -> {
            DiaryDataManager.saveTag(newTag);
            adapter.getData().add(newTag);
            adapter.notifyDataSetChanged();
        }, null);

    }

    /**
     * Wraps the stored tags in a new ArrayList, so the adapter's add and set calls change this
     * copy and not the stored collection.
     */
    private List<Tag> loadTags() {
        return new ArrayList<>(DiaryDataManager.getTags());
    }

    @OnClick(R.id.add)
    public void onAddBtnClick() {
        showAddDialog();
    }

    @OnClick(2131296483)
    public void onCloseBtnClick() {
        dismiss();
    }

    @OnClick(2131296498)
    public void onConfirmClick() {
        if (listener != null) {
            dismiss();
        }
    }

    @OnClick(2131296538)
    public void onDeleteBtnClick() {
        // Reads the tag at the selected position when the button is tapped; the confirmation
        // callback later acts on this captured tag.
        Tag tag = adapter.getData().get(adapter.getSelectedPosition());
        new GJDialog<>(getContext())
                .withTitle(2131755309)
                .setMessage(App.getResString(2131755871, tag.name))
                .setNegativeButton(getContext().getString(2131755193), 2130969477, null)
                .setPositiveButton(getContext().getString(2131755306), 2130968615, (dialog, extra) -> {
                    // The id is removed from the selection before the tag is deleted and the list
                    // is reloaded, so the callback never sees a selection that points at a deleted
                    // tag.
                    adapter.getSelectedIds().remove(tag.id);
                    DiaryDataManager.deleteTag(tag);
                    adapter.clearSelection(false);
                    adapter.setData(loadTags());
                    adapter.notifyDataSetChanged();
                    setEditMode(false);
                    if (listener != null)
                        listener.onTagsDeleted();
                    return false;
                })
                .show();

    }

    @OnClick(2131296601)
    public void onEditBtnClick() {
        // The position is captured now, and the edited tag is written back at this same index when
        // the dialog saves.
        int pos = adapter.getSelectedPosition();
        Tag tag = adapter.getData().get(pos);
        TagEditDialog tagEditDialog = new TagEditDialog(getContext());
        tagEditDialog.editTag(editedTag -> {
            DiaryDataManager.saveTag(editedTag);
            adapter.getData().set(pos, editedTag);
            adapter.clearSelection(true);
            setEditMode(false);
            if (listener != null)
                listener.onTagEdited(editedTag);
        }, tag);
    }

    public void show() {
        // The sheet first peeks at 300dp before it is dragged open.
        bottomSheetLayout.setPeekSheetTranslation(ViewUtils.dpToPx(getContext(), 300.0F));
        adapter.setData(loadTags()); // 加载数据
        adapter.notifyDataSetChanged();
        bottomSheetLayout.showWithSheetView(contentView);
        // The layout params exist only after showWithSheetView attaches the view; setting
        // MATCH_PARENT and calling requestLayout lets the sheet expand to full height.
        contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.requestLayout();
    }

    private void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            addV.setVisibility(View.GONE);
            editV.setVisibility(View.VISIBLE);
            deleteV.setVisibility(View.VISIBLE);
        } else {
            addV.setVisibility(View.VISIBLE);
            editV.setVisibility(View.GONE);
            deleteV.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        bottomSheetLayout.dismissSheet();
    }

    /**
     * onTagsDeleted fires after a confirmed delete, onTagEdited after an edit is saved, and
     * onTagIdsChanged on each item click.
     */
    public interface Callback {
        void onTagsDeleted();

        void onTagEdited(Tag tag);

        void onTagIdsChanged(List<Long> selectedIds);
    }
}
