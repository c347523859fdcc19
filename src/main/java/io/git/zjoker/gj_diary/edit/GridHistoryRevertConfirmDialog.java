/*
 * Builds and shows a confirmation dialog for restoring one grid history. A fresh layout displays
 * the history's title, then its content in a smaller, theme-tinted font. A custom dialog wraps
 * that layout with cancel and confirm buttons. Only the confirm button runs the caller's callback,
 * and the callback may be null.
 */
package io.git.zjoker.gj_diary.edit;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.Callback;

public class GridHistoryRevertConfirmDialog {


    private Context context;

    public GridHistoryRevertConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates a new layout on every call, so repeated calls build separate dialogs.
     */
    public void showConfirm(GridHistory history, Callback callback) {
        View layout = LayoutInflater.from(context).inflate(2131493123, null);
        TextView tv = layout.findViewById(R.id.tv);
        // Title followed by the content in a smaller, tinted font
        SpanTextBuilder spanText = SpanTextBuilder.create();
        spanText.append(history.title);
        spanText.append("\n\n");
        // The content is appended as stored; the size span's second argument makes 14 a
        // density-independent size.
        spanText.append(history.content, new AbsoluteSizeSpan(14, true), new ForegroundColorSpan(ViewUtils.getThemeColor(context, 2130969047)));
        tv.setText(spanText.build());
        new GJDialog<>(context)
                .withTitle(2131755872)
                .setCustomView(layout)
                .setNegativeButton(context.getString(2131755193), null)
                .setPositiveButton(App.getResString(2131755598), (dialog, v) -> {
                    if (callback != null) {
                        callback.run();
                    }
                    return false;
                })
                .show();
    }
}
