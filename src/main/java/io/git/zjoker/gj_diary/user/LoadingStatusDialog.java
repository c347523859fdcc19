/*
 * Shows a modal dialog that switches between a spinner with a message and a success or failure
 * icon with a message. ensureViews builds the dialog and its views once, on the first show or
 * setCancelable call, and the listener setters do nothing before then. One Handler holds the
 * pending auto-dismiss, and scheduling or dismissing clears it first. The last requested state is
 * kept so isSucceed can report the outcome.
 */
package io.git.zjoker.gj_diary.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.LoadState;
import io.git.zjoker.gj_diary.utils.ViewUtils;

/**
 * 加载状态窗口
 */
public class LoadingStatusDialog {

    private final Context context;
    /**
     * Null until ensureViews runs, which is what the null checks in the other methods test.
     */
    private GJDialog dialog;
    private TextView messageText;
    private ImageView statusIcon;
    private ProgressBar progressBar;
    /**
     * Null before the first show call, so isSucceed returns false then.
     */
    private LoadState state;
    private View loadingView;
    /**
     * Bound to the looper of the constructing thread, so construction needs a looper thread such
     * as the main thread.
     */
    private Handler handler = new Handler();

    public LoadingStatusDialog(Context context) {
        this.context = context;
    }

    private void ensureViews() {
        if (dialog != null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageText = view.findViewById(R.id.tv_message);
        statusIcon = view.findViewById(R.id.iv_status);
        progressBar = view.findViewById(R.id.progress_bar);
        loadingView = view.findViewById(R.id.loading_tag);
        dialog = new GJDialog<>(context)
                .canceledOnTouchOutside(false)
                .setCancelableFlag(false)
                .setCustomView(view);
        // Drops a pending delayed dismiss once the dialog closes by any route.
        dialog.setOnDismissListener(di -> {
            handler.removeCallbacksAndMessages(null);
        });
    }

    public void updateWidth() {
        if (dialog == null) {
            return;
        }
        dialog.applyThemeColors();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Example: a 1080 px screen at density 3 loses 360 px for 120 dp, giving 720 px.
        layoutParams.width = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 120.0F);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void showSuccess(String message, long dismissDelay, boolean dismissImmediately) {
        state = LoadState.Succeed;
        ensureViews();
        // State is already updated before this early return, so isSucceed reflects the call even
        // when nothing is shown.
        if (dismissImmediately) {
            if (!dialog.isShowing()) {
                return;
            }
        }
        messageText.setText(message);
        statusIcon.setImageResource(R.drawable.ic_check_green);
        statusIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        updateWidth();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        scheduleDismiss(dismissDelay);
    }


    public void showLoading(String message) {
        state = LoadState.Loading;
        ensureViews();
        messageText.setText(message);
        progressBar.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        updateWidth();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Creates the dialog if needed. A null argument fails when it is unboxed.
     */
    public void setCancelable(Boolean cancelable) {
        ensureViews();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public boolean isSucceed() {
        return state == LoadState.Succeed;
    }

    /**
     * A negative delay leaves the dialog open. Zero dismisses at once. Example: 1500 posts a
     * dismiss 1.5 s later, replacing any earlier one.
     */
    private void scheduleDismiss(long dismissDelay) {
        if (dismissDelay >= 0) {
            if (dismissDelay == 0) {
                handler.removeCallbacksAndMessages(null);
                dismiss();
            } else {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::dismiss, dismissDelay);
            }
        }
    }

    public void showFailed(String message, long dismissDelay, boolean dismissImmediately) {
        state = LoadState.Failed;
        ensureViews();
        if (dismissImmediately) {
            if (!dialog.isShowing()) {
                return;
            }
        }
        messageText.setText(message);
        statusIcon.setImageResource(R.drawable.ic_cross_red);
        statusIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        updateWidth();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        scheduleDismiss(dismissDelay);
    }

    public void dismiss() {
        // Reads the field once so the null check and isShowing test the same instance.
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            handler.removeCallbacksAndMessages(null);
            dialog.dismiss();
        }
    }

    /**
     * Replaces the listener set in ensureViews, so pending callbacks are no longer cleared on
     * dismissal.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        Dialog current = dialog;
        if (current == null) {
            return;
        }
        current.setOnDismissListener(dismissListener);
    }

    public void setActionClickListener(View.OnClickListener onClickListener) {
        if (dialog == null) {
            return;
        }
        // A null listener leaves the view's visibility unchanged, and its clicks then do nothing.
        if (onClickListener != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.setOnClickListener(v -> {
            if (onClickListener != null) {
                // Dismisses before calling back, which also cancels any pending auto-dismiss.
                dismiss();
                onClickListener.onClick(v);
            }
        });
    }
}
