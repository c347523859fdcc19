/*
 * Shows a dialog with a message built from an inflated layout, and keeps only one such dialog per
 * instance. Each show first hides the dialog it last opened, then builds a new one. The cancelable
 * flag sets both cancelling with back and cancelling on an outside touch. dismiss does nothing if
 * no dialog has been shown or it is already hidden.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.base.GJDialog;

public class LoadingDialog {

    private GJDialog dialog;
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the dialog without letting the user cancel it.
     */
    public void show(CharSequence message) {
        show(message, false);
    }


    public void show(CharSequence message, boolean cancelable) {

        dismiss();
        View rootView = LayoutInflater.from(context).inflate(2131492956, null);

        TextView textView = rootView.findViewById(R.id.message);
        textView.setText(message);

        dialog = new GJDialog<>(context)
                .setCustomView(rootView)
                .setCancelableFlag(cancelable)
                .canceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null
                && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
