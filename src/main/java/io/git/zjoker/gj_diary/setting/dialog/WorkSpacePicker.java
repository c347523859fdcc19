/*
 * Asks the user to choose a folder through the system document-tree picker and saves its URI
 * string as the "WorkSpace" preference. The prompt is cancelable only when a workspace is already
 * stored. When a different folder comes back, the code takes persistable read/write access to it,
 * saves it and closes the prompt. It then hands the consumer a callback that closes the loading
 * dialog and shows a toast.
 */
package io.git.zjoker.gj_diary.setting.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.widget.LoadingDialog;

import unnamed.Callback;
import unnamed.PreferenceUtils;
import unnamed.TagConsumer;

public class WorkSpacePicker {
    public void chooseWorkSpace(final FragmentActivity activity,
                                     final TagConsumer<Callback> consumer) {
        //get current work space
        final String workSpace = PreferenceUtils.get("WorkSpace", "");
        // An empty stored value means no workspace has been chosen yet, which turns both cancel
        // flags off.
        final boolean chosen = !TextUtils.isEmpty(workSpace);
        final String info = activity.getString(2131755963);
        new GJDialog<>(activity)
                .withTitle(2131755810)
                .setMessage(info)
                .setCancelableFlag(chosen)
                .canceledOnTouchOutside(chosen)
                .setPositiveButton(activity.getString(2131755417), ((dialog, v) -> {
                    //chose work space
                    final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    //start and waiting intent
                    PermissionUtils.startForResult(activity, intent, (resultCode, data) -> {
                        // If the picker is cancelled, the preference stays unchanged and the
                        // prompt is not dismissed here.
                        if (resultCode != Activity.RESULT_OK) {
                            return;
                        }
                        final String path = data.getData().toString();
                        // Choosing the folder that is already stored saves nothing, opens no
                        // loading dialog and never calls the consumer.
                        if (TextUtils.equals(workSpace, path)) {
                            return;
                        }
                        final LoadingDialog loadingDialog = new LoadingDialog(activity);
                        loadingDialog.show(activity.getString(2131755279));
                        // Only the read and write grant bits that came back with the result are
                        // kept, because takePersistableUriPermission accepts only those flags.
                        final int flags = data.getFlags() &
                                (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.getContentResolver().takePersistableUriPermission(data.getData(), flags);
                        PreferenceUtils.put("WorkSpace", path);
                        dialog.dismiss();

                        Callback callback = () -> {
                            loadingDialog.dismiss();
                            ToastUtils.show(activity,
                                    activity.getString(2131755962));
                        };

                        // The consumer decides when the loading dialog closes: it is dismissed
                        // only when the callback is run.
                        if (consumer != null) {
                            consumer.accept(callback);
                        }
                    });
                    return true;
                }))
                .show();
    }
}
