/*
 * Decides when to ask the user to rate the app, and shows that prompt. showIfDue stops for good
 * once the user has chosen to rate or give feedback, and it waits at least five days between
 * prompts. It builds a message only when the given trigger qualifies, and an empty message means
 * no prompt. showWithMessage adds a rate action, a dismiss button and, on some channels, a
 * feedback button that opens FeedBackActivity; both the rate and feedback actions silence future
 * prompts.
 */
package io.git.zjoker.gj_diary.help;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.PreferenceUtils;
import unnamed.ChannelChecker;

public class ScoreDialog extends GJDialog<ScoreDialog> {

    /**
     * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000.
     */
    private static final long SCORE_INTERVAL = 5 * 24 * 60 * 60 * 1000L;

    public enum Trigger {
        EditDiary, ShareDiary, ThemeChanged, BuyVip, SaveDiary, EnterStatistic
    }

    public ScoreDialog(@NonNull Context context) {
        super(context);
    }

    public static void showIfDue(Context context, Trigger trigger) {
        if (PreferenceUtils.get("GivenPositiveFeedback", false)) {
            return;
        }
        long lastShowTime = PreferenceUtils.getLong("LastTimeScoreDialogShow", 0L);
        // Measured from the last time the dialog was actually shown, because that time is stored
        // only when a message is produced.
        if ((ViewUtils.getCurrentTime(true) - lastShowTime) < SCORE_INTERVAL) {
            return;
        }

        String message = "";
        if (trigger == Trigger.EditDiary) {
            int lastDiaryCounts = PreferenceUtils.get("LastDiaryCount", 0);
            if (DiaryDataManager.diaries.size() > lastDiaryCounts) {
                // Prompts when the diary count reaches a multiple of five or has grown by five
                // since the stored count, e.g. with 7 stored, 10 prompts, 11 doesn't and 12 does.
                if ((DiaryDataManager.diaries.size() % 5 == 0) || (DiaryDataManager.diaries.size() - lastDiaryCounts) >= 5) {
                    PreferenceUtils.put("LastDiaryCount", DiaryDataManager.diaries.size());
                    message = App.getResString(2131755249, DiaryDataManager.diaries.size());
                }
            }
        } else if (trigger == Trigger.ShareDiary) {
            message = App.getResString(2131755250);
        } else if (trigger == Trigger.ThemeChanged) {
            message = App.getResString(2131755932);
        } else if (trigger == Trigger.BuyVip) {
            message = App.getResString(2131755165);
        } else if (trigger == Trigger.SaveDiary) {
            message = App.getResString(2131755790);
        } else if (trigger == Trigger.EnterStatistic) {
            int lastCount = PreferenceUtils.get("LastStatisticCount", 0);
            int newCount = PreferenceUtils.get("NewStatisticCount", 0);
            // Needs at least four more than the stored count, e.g. with 2 stored, a new count of 6
            // prompts and stores 6, while 5 does not.
            if ((newCount - lastCount) > 3) {
                message = App.getResString(2131755933, newCount);
                PreferenceUtils.put("LastStatisticCount", newCount);
            }
        }

        // When a trigger's condition fails, message stays empty, so nothing is shown and the five-day
        // timer does not restart.
        if (!TextUtils.isEmpty(message)) {
            PreferenceUtils.putLong("LastTimeScoreDialogShow", ViewUtils.getCurrentTime(true));
            new ScoreDialog(context).showWithMessage(message);
        }
    }

    public void showWithMessage(String message) {
        View customView;
        customView = LayoutInflater.from(getContext()).inflate(2131492960, null, false);
        customView.findViewById(2131296674).setOnClickListener(v -> {
            PreferenceUtils.put("GivenPositiveFeedback", true);
            ViewUtils.openAppStore(getContext());
            dismiss();
        });
        customView.findViewById(2131297022).setEnabled(false);

        ((TextView) customView.findViewById(R.id.message)).setText(String.format("%s，\n%s", message, App.getResString(2131755414)));
        // The width is the screen width minus 85 dp converted to pixels.
        ScoreDialog dialog = setWidth(ViewUtils.getScreenWidth(getContext()) - ViewUtils.dpToPx(getContext(), 85f))
                .setCustomView(customView)
                .setNegativeButton(App.getResString(2131755578), (d, v) -> {
                    dismiss();
                    return false;
                });

        // The feedback button is added only when ChannelChecker reports the channel as not valid;
        // otherwise the dialog offers only rating and dismissal.
        if (!ChannelChecker.isChannelValid()) {
            dialog.setPositiveButton(App.getResString(2131755866), (d, v) -> {
                /**意见反馈*/
                PreferenceUtils.put("GivenPositiveFeedback", true);
                getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                dismiss();
                return false;
            });
        }
        // The content container keeps only its bottom padding; left, top and right are set to zero
        // so the custom view sits against those edges.
        dialog
                .setCancelableFlag(false)
                .canceledOnTouchOutside(false)
                .customize(d -> d.getContentContainer()
                        .setPadding(0, 0, 0, d.getContentContainer().getPaddingBottom()))
                .showDialog();
    }
}
