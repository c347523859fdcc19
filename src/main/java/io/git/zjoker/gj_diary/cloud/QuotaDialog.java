/*
 * Shows a dialog with the signed-in account name and used versus total cloud storage for whichever
 * backend CloudBackupManager holds. The dialog opens at once with placeholder text; a query then
 * runs on the io scheduler and its result is formatted on the main thread into the same TextView.
 * The subscription is kept in a field so dismissing the dialog disposes any query still running.
 * Dropbox, Google Drive and OneDrive backends each get their own query; any other backend leaves
 * the placeholder.
 */
package io.git.zjoker.gj_diary.cloud;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.SpaceUsage;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.OneDrive;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.Locale;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import unnamed.Callback;

public class QuotaDialog {

    private AppCompatActivity activity;

    public QuotaDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Subscription of the running quota query; stays null when the backend matches no branch or
     * the Drive service is null, which the dismiss check allows for.
     */
    private Disposable disposable;

    public void showQuotaDialog(final Callback callback) {
        View view = LayoutInflater.from(activity).inflate(2131493108, null);
        TextView quotaText = view.findViewById(R.id.content);
        // Placeholder shown until the query result arrives, and kept if the query fails.
        setQuotaText(quotaText,"----------------","-- MB / -- MB");
        // Only the dialog icon depends on the saved cloud setting; the query below depends on the
        // backend instance instead.
        AppConstants.CloudProvider cloudProvider = AppConstants.CloudProvider.fromId(ViewUtils.getCloudSetting());
        GJDialog<?> builder = new GJDialog<>(activity)
                .setIcon(cloudProvider.icon)
                .setCustomView(view)
                .setPositiveButton(activity.getString(2131755511), (dialog, which)->{
                    // The callback is optional; a null one is skipped.
                    if (callback != null) {
                        callback.run();
                    }
                    return false;
                })
                .setNegativeButton(activity.getString(2131755219), null)
                .withOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                });
        builder.show();

        BackupService backend = CloudBackupManager.getInstance().getBackend();
        // The backend's concrete type picks which service API is queried.
        if (backend instanceof DropBoxServer) {
            DbxClientV2 client = ((DropBoxServer) backend).getClient();
            // zip waits for both Dropbox requests and pairs account and space usage into one
            // array, so the text is set once with both values.
            disposable = Flowable.zip(
                    Flowable.create(emitter -> {
                        emitter.onNext(client.users().getCurrentAccount());
                        emitter.onComplete();
                    }, BackpressureStrategy.BUFFER),
                    Flowable.create(emitter -> {
                        emitter.onNext(client.users().getSpaceUsage());
                        emitter.onComplete();
                    }, BackpressureStrategy.BUFFER),
                    (account, usage) -> new Object[]{account, usage}
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<Object[]>) o -> {
                FullAccount account = (FullAccount) o[0];
                SpaceUsage usage = (SpaceUsage) o[1];
                // Bytes become megabytes by dividing by 1024 twice: 5,242,880 used bytes print as
                // 5.00MB.
                String quotaInfo = String.format(Locale.getDefault(), "%.2fMB / %.2fMB",
                        (usage.getUsed() * 1.0f / 1024 / 1024),
                        (usage.getAllocation().getIndividualValue().getAllocated() * 1.0f / 1024 / 1024));
                setQuotaText(quotaText, account.getName().getDisplayName(), quotaInfo);
                }, (Consumer<Throwable>) e -> {

            });
        } else if (backend instanceof GoogleDriveBackupManager) {
            Drive drive = ((GoogleDriveBackupManager) backend).getDriveService();
            if (drive != null) {
                // setFields limits the Drive about response to storageQuota and user, the only
                // parts read below.
                disposable = Flowable.create((FlowableOnSubscribe<About>) emitter -> {
                    About about = drive.about().get()
                            .setFields("storageQuota,user").execute();
                    emitter.onNext(about);
                    emitter.onComplete();
                }, BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(about -> {
                            // The result is skipped when the response carries no storage quota.
                            if (about != null && about.getStorageQuota() != null) {
                                String quotaInfo = String.format(Locale.getDefault(), "%.2fMB / %.2fMB",
                                        (about.getStorageQuota().getUsage().longValue() * 1.0f / 1024 / 1024),
                                        (about.getStorageQuota().getLimit().longValue() * 1.0f / 1024 / 1024));
                                setQuotaText(quotaText, about.getUser().getDisplayName(), quotaInfo);
                            }
                        }, (Consumer<Throwable>) e -> {

                        });
            }
        } else if (backend instanceof OneDriveStorage) {
            disposable = Flowable.create((FlowableOnSubscribe<OneDrive>) emitter -> {
                // getDrive is called inside the emitter so it runs on the io scheduler; a null
                // drive ends the stream with an error instead of an update.
                OneDrive drive = ((OneDriveStorage) backend).getDrive();
                if (drive != null) {
                    emitter.onNext(drive);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception());
                }
            }, BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            .subscribe(drive -> {
                if (drive != null) {
                    // Used space is total minus remaining: a total of 1,073,741,824 and remaining
                    // of 536,870,912 bytes give 512.00MB / 1024.00MB.
                    String quotaInfo = String.format(Locale.getDefault(), "%.2fMB / %.2fMB",
                            ((drive.quota.total - drive.quota.remaining) * 1.0f / 1024 / 1024),
                            (drive.quota.total * 1.0f / 1024 / 1024));
                    setQuotaText(quotaText, drive.owner.user.displayName, quotaInfo);
                }
            }, (Consumer<Throwable>) e -> {

            });
        }
    }

    /**
     * Fills the name and quota string in as the two format arguments of a string resource.
     */
    private void setQuotaText(TextView quotaText, String name, String quotaInfo) {
        quotaText.setText(String.format(App.getResString(2131755044), name, quotaInfo));
    }

}
