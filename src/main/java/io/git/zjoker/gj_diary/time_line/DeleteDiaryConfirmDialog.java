/*
 * Shows a confirmation dialog that lists the diaries about to be deleted and runs a callback when
 * the user confirms. showDeleteConfirm builds a vertical RecyclerView over the given list and
 * places it as the custom view of a GJDialog. DiaryAdapter creates one DiaryVH row per diary. Each
 * row shows the diary's date in bold, its book name in a theme color, and its display content
 * beneath.
 */
package io.git.zjoker.gj_diary.time_line;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.List;

import unnamed.Callback;

public class DeleteDiaryConfirmDialog {

    private Context context;

    public DeleteDiaryConfirmDialog(Context context) {
        this.context = context;
    }

    public void showDeleteConfirm(List<Diary> diaries, Callback callback) {
        RecyclerView viewRoot = new RecyclerView(context);
        // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
        viewRoot.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        int padding = context.getResources().getDimensionPixelSize(2131165358);
        // Padding is applied on the left and right only, and one dimension resource sets both
        // sides.
        viewRoot.setPadding(padding, 0, padding, 0);
        viewRoot.setAdapter(new DiaryAdapter(diaries));
        viewRoot.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        new GJDialog<>(context)
                .setIcon(2131230886)
                .withTitle(context.getString(2131755252))
                .setCustomView(viewRoot)
                .setNegativeButton(context.getString(2131755193), null)
                .setPositiveButton(context.getString(2131755306), 2130968615,
                        (dialog, view) -> {
                            // The callback is optional and runs once per positive click. This
                            // class deletes nothing itself; the deletion is left to the callback.
                            if (callback != null) {
                                callback.run();
                            }
                            return false;
                        })
                .show();
    }

    public class DiaryAdapter extends RecyclerView.Adapter<DiaryVH> {
        /**
         * The adapter keeps this reference, and the list must be non-null because getItemCount
         * reads its size.
         */
        List<Diary> diaries;

        public DiaryAdapter(List<Diary> diaries) {
            this.diaries = diaries;
        }

        @Override
        public void onBindViewHolder(@NonNull DiaryVH holder, int position) {
            holder.bind(diaries.get(position));
        }

        @Override
        public int getItemCount() {
            return diaries.size();
        }

        @NonNull
        @Override
        public DiaryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated against the parent but not attached to it, so the RecyclerView
            // adds them itself.
            return new DiaryVH(LayoutInflater.from(parent.getContext()).inflate(2131492975, parent, false));
        }
    }

    public class DiaryVH extends RecyclerView.ViewHolder {

        TextView contentView;

        public DiaryVH(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
        }

        public void bind(Diary diary) {
            CharSequence content = diary.getContentForDisplay(true, false, true);
            String dateString = StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType());
            SpanTextBuilder builder = SpanTextBuilder.create();
            // The date comes first in bold. The book name follows after five spaces inside 《》
            // brackets in a theme color, and the content goes on a new line.
            builder.append(dateString, new StyleSpan(Typeface.BOLD));
            builder.append(String.format("     《%s》", diary.diaryBookName), new ForegroundColorSpan(ViewUtils.getThemeColor(itemView.getContext(), 2130969047)));
            builder.append("\n");
            builder.append(content);
            contentView.setText(builder.build());
        }
    }

}
