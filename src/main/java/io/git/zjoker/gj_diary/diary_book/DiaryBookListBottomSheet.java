/*
 * Shows the diary books in a bottom sheet and lets the user pick, add, edit or delete a book. The
 * constructor inflates the content view and wires the RecyclerView adapter. show() reloads the
 * books from DiaryDataManager each time, then attaches that view to the BottomSheetLayout. A long
 * click starts a selection mode that exists only as button visibility: add is hidden while edit
 * and delete are shown. Saves and deletes go through the AppDataDB DAO, then update the adapter
 * list and report the chosen or changed book to the OnBookChangeListener.
 */
package io.git.zjoker.gj_diary.diary_book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.diary_book.dialog.DiaryBookEditDialog;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.List;

public class DiaryBookListBottomSheet {
    private BottomSheetLayout bottomSheet;
    private View contentView;
    @BindView(R.id.dbList)
    RecyclerView diaryBookRV;
    @BindView(R.id.add)
    ImageView addV;
    @BindView(R.id.edit)
    ImageView editV;
    @BindView(R.id.delete)
    ImageView deleteV;
    private DiaryBookListAdapter adapter;
    private OnBookChangeListener listener;


    // The add button is hidden while an item is selected for edit/delete.
    private boolean isAddHidden() {
        return !addV.isShown();
    }

    /**
     * Callbacks to the owner: onBookSelected fires for a book picked by a normal click and for the
     * first book after a delete, and onBookEdited fires after an edit is saved.
     */
    public interface OnBookChangeListener {
        void onBookSelected(DiaryBook book);

        void onBookEdited(DiaryBook book);
    }

    public DiaryBookListBottomSheet(BottomSheetLayout bottomSheet, OnBookChangeListener listener) {
        this.bottomSheet = bottomSheet;
        this.listener = listener;
        // initViews must run after bottomSheet is assigned, because getContext reads the sheet's
        // context.
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(2131493114, null);
        ButterKnife.bind(this, contentView);
        diaryBookRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        diaryBookRV.addItemDecoration(new RVItemDecoration(ViewUtils.dpToPx(getContext(), 1F), ViewUtils.dpToPx(getContext(), 1F), ViewUtils.getThemeColor(getContext(), 2130968934), false));
        adapter = new DiaryBookListAdapter(new DiaryBookListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos, DiaryBook book) {
                // Outside selection mode a click picks the book and closes the sheet. Inside it
                // the click picks nothing, and the call below still ends selection mode in both
                // cases.
                if (!isAddHidden()) {
                    listener.onBookSelected(book);
                    close();
                }
                setEditButtonsVisible(false);
            }

            @Override
            public void onItemLongClick(int pos, DiaryBook book) {
                // Enters selection mode, which makes the edit and delete buttons reachable; both
                // act on the adapter's selected position.
                setEditButtonsVisible(true);
            }
        });
        diaryBookRV.setAdapter(adapter);

        // The sheet starts outside selection mode.
        setEditButtonsVisible(false);

        // Reset the selection state whenever the sheet is dismissed.
        bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                adapter.clearSelection(true);
                setEditButtonsVisible(false);
            }
        });
    }

    private List<DiaryBook> getBooks() {
        return DiaryDataManager.getAllBooks();
    }

    @OnClick(R.id.add)
    public void onAddBtnClick() {
        DiaryBook book = new DiaryBook();
        // Seeds the new book with the current template id for each of the types 0 to 3.
        book.setTemplateIdByType(0, DiaryDataManager.getTemplateId(0));
        book.setTemplateIdByType(1, DiaryDataManager.getTemplateId(1));
        book.setTemplateIdByType(2, DiaryDataManager.getTemplateId(2));
        book.setTemplateIdByType(3, DiaryDataManager.getTemplateId(3));
        new DiaryBookEditDialog(getContext(), book).showEditor((newBook) -> {
            // The value returned by the insert becomes the book's id. The book is then prepended
            // at position 0, so it appears at the top without reloading the list.
            newBook.id = AppDataDB.getInstance().getDao().insertDiaryBook(newBook);
            adapter.getData().add(0, newBook);
            adapter.notifyItemInserted(0);
        }, false);
    }

    @OnClick(R.id.close)
    public void onCloseBtnClick() {
        close();
    }

    @OnClick(R.id.delete)
    public void onDeleteBtnClick() {
        // getBooks queries DiaryDataManager again instead of reading the adapter list. Deleting is
        // refused when only one book is stored, so at least one book always remains.
        if (getBooks().size() == 1) {
            ToastUtils.show(getContext(), App.getResString(2131755482));
            return;
        }
        DiaryBook book = adapter.getData().get(adapter.getSelectedPosition());
        // A book that still has diaries (diaryCount above zero) cannot be deleted.
        if (book.diaryCount > 0) {
            ToastUtils.show(getContext(), App.getResString(2131755308));
            return;
        }
        new GJDialog<>(getContext())
                .withTitle(2131755307)
                .setMessage(App.getResString(2131755871, String.format("《%s》", book.name)))
                .setNegativeButton(getContext().getString(2131755193), 2130969477, null)
                .setPositiveButton(getContext().getString(2131755306), 2130968615, (dialog, btnIndex) -> {
                    AppDataDB.getInstance().getDao().deleteDiaryBook(book);
                    adapter.clearSelection(false);
                    // After the delete, the whole list is reloaded from storage instead of
                    // removing one row. The first book is then reported as selected in place of
                    // the removed one, and the size check above leaves at least one book in the
                    // list.
                    adapter.setData(getBooks());
                    adapter.notifyDataSetChanged();
                    setEditButtonsVisible(false);
                    if(listener!=null) {
                        listener.onBookSelected(adapter.getData().get(0));
                    }
                    return false;
                }).show();
    }

    @OnClick(R.id.edit)
    public void onEditBtnClick() {
        // The position is read before the dialog opens and reused in the save callback. It
        // therefore refers to the item that was selected when Edit was pressed.
        int pos = adapter.getSelectedPosition();
        new DiaryBookEditDialog(getContext(), adapter.getData().get(pos)).showEditor((newBook) -> {
            // The edited book is written back through insertDiaryBook and the return value is
            // ignored, unlike in onAddBtnClick. The adapter row is then replaced in place at the
            // same position.
            AppDataDB.getInstance().getDao().insertDiaryBook(newBook);
            adapter.getData().set(pos,newBook);
            adapter.clearSelection(false);
            adapter.notifyItemChanged(pos);
            setEditButtonsVisible(false);
            if(listener!=null) {
                listener.onBookEdited(newBook);
            }
        }, false);
    }

    private Context getContext() {
        return bottomSheet.getContext();
    }

    public void show() {
        // The peek height is 300 dp. Reloading the books on every show makes changes stored
        // elsewhere appear.
        bottomSheet.setPeekSheetTranslation(ViewUtils.dpToPx(getContext(), 300F));
        adapter.setData(getBooks());
        adapter.notifyDataSetChanged();
        bottomSheet.showWithSheetView(contentView);
        // The view was inflated without a parent, so it has layout params only after
        // showWithSheetView adds it to the sheet. That is why the MATCH_PARENT height is set after
        // that call.
        contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.requestLayout();
    }

    /**
     * The add button and the edit/delete pair are never shown together; passing true means
     * selection mode.
     */
    private void setEditButtonsVisible(boolean visible) {
        if (visible) {
            addV.setVisibility(View.GONE);
            editV.setVisibility(View.VISIBLE);
            deleteV.setVisibility(View.VISIBLE);
        } else {
            addV.setVisibility(View.VISIBLE);
            editV.setVisibility(View.GONE);
            deleteV.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing fires the listener registered in initViews, which clears the selection and
     * restores the add button.
     */
    public void close() {
        bottomSheet.dismissSheet();
    }
}
