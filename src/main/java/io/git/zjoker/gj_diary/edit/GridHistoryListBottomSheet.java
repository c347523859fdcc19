/*
 * Shows a bottom sheet that lists the saved versions of one diary's grid and lets the user restore
 * one. The constructor inflates and wires the sheet view once. Each loadHistory call reads that
 * diary's histories from the database into the adapter and shows the sheet at full height. Tapping
 * a row opens a revert confirmation, and only a confirmed choice reaches the consumer and closes
 * the sheet. Row holders read the adapter's current list when they are clicked, so a later
 * loadHistory changes what an older row's tap resolves to.
 */
package io.git.zjoker.gj_diary.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.List;

import unnamed.TagConsumer;

/**
 * Bottom sheet listing the saved versions of a grid; picking one asks whether to revert to it.
 */
public class GridHistoryListBottomSheet {

    /**
     * Inflated once, with no parent, and handed to the sheet again on every loadHistory call.
     */
    private View rootView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tip)
    TextView tipV;
    private Context context;

    private GridHistoryAdapter adapter;

    private BottomSheetLayout bottomSheet;

    /**
     * Receives the history the user confirmed; it is called at most once per confirmation, before
     * the sheet is dismissed.
     */
    private TagConsumer<GridHistory> historyConsumer;

    public GridHistoryListBottomSheet(BottomSheetLayout bottomSheet, TagConsumer<GridHistory> historyConsumer) {
        this.bottomSheet = bottomSheet;
        this.historyConsumer = historyConsumer;
        this.context = bottomSheet.getContext();
        // Needs context assigned first, because initViews inflates with it.
        initViews();
    }

    @OnClick(R.id.ic_close)
    public void onClose() {
        bottomSheet.dismissSheet();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(2131493122, null);
        // recyclerView and tipV stay null until this bind runs, so every later line depends on it.
        ButterKnife.bind(this, rootView);

        adapter = new GridHistoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Adds 1 dp dividers tinted with a theme colour between rows.
        recyclerView.addItemDecoration(new RVItemDecoration(ViewUtils.dpToPx(context, 1), ViewUtils.dpToPx(context, 1), ViewUtils.getThemeColor(context, 2130968934), false));
        // Sets the partly open position to 500 dp.
        bottomSheet.setPeekSheetTranslation(ViewUtils.dpToPx(context, 500));

        // Fills the tip's format placeholder with the number 5.
        tipV.setText(String.format(App.getResString(2131755428), 5));
    }

    public void loadHistory(long diaryId) {
        // The query runs on the calling thread, and its result list is stored without copying.
        adapter.setData(AppDataDB.getDiaryDao().getGridHistories(diaryId));
        adapter.notifyDataSetChanged();
        // The view was inflated without a parent, so it has no layout params until the sheet adds
        // it; the height can only be forced to match the parent after this call.
        bottomSheet.showWithSheetView(rootView);
        rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.requestLayout();
    }


    class GridHistoryAdapter extends RecyclerView.Adapter<GridHistoryVH> {

        /**
         * Null until the first setData, which makes the list show zero rows.
         */
        private List<GridHistory> histories;

        @Override
        public int getItemCount() {
            return histories != null ? histories.size() : 0;
        }

        /**
         * Only replaces the reference; the caller must notify the adapter, as loadHistory does.
         */
        public void setData(List<GridHistory> histories) {
            this.histories = histories;
        }

        @Override
        public void onBindViewHolder(@NonNull GridHistoryVH holder, int position) {
            holder.bind(histories.get(position));
        }

        @NonNull
        @Override
        public GridHistoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GridHistoryVH(LayoutInflater.from(context).inflate(2131492979, parent, false));
        }
    }

    class GridHistoryVH extends RecyclerView.ViewHolder {

        @BindView(butterknife.R.id.title)
        TextView titleV;

        @BindView(R.id.content)
        TextView contentV;

        @BindView(butterknife.R.id.time)
        TextView timeV;


        public GridHistoryVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener((v) -> {
                // Looks up the clicked row by its current adapter position in the list held at
                // click time.
                GridHistory history = adapter.histories.get(getAdapterPosition());
                new GridHistoryRevertConfirmDialog(context).showConfirm(history, () -> {
                    // Runs only from the dialog's positive button. The consumer gets the history
                    // before the sheet closes.
                    historyConsumer.accept(history);
                    bottomSheet.dismissSheet();
                });
            });
        }

        public void bind(GridHistory history) {
            titleV.setText(history.title);
            contentV.setText(ViewUtils.stripHtml(history.content));
            // Shows the formatted creation time, two spaces, then a format string filled with the
            // word count of the raw content.
            timeV.setText(ViewUtils.formatTime(history.createTime) + "  " + String.format(App.getResString(2131755958), ViewUtils.countWords(history.content)));
        }
    }

}
