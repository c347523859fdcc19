/*
 * Binds the views of a DataAboutActivity layout to the activity's fields and click handlers, and
 * later releases them. The constructor looks up seven required views under the source view and
 * stores five of them as TextView fields on the target. It keeps all seven in private fields here
 * and gives each a debouncing click listener that calls one target method; two of those methods
 * receive the clicked view cast to TextView. unbind reverses all of this and may run only once,
 * because a second call finds the target cleared and throws.
 */
package io.git.zjoker.gj_diary.data;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

/**
 * Holds the activity until unbind; a null value marks the binding as already released.
 */
public class DataAboutActivity_ViewBinding implements Unbinder {
    private DataAboutActivity target;

    @UiThread
    public DataAboutActivity_ViewBinding(final DataAboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent under source, and the description string
        // names the field and method that need it in that error.
        view = Utils.findRequiredView(source, R.id.clear_grid_history, "field 'clearGridHistoryV' and method 'onClearGridHistoryClick'");
        // castView checks that the found view is a TextView before it is stored on the activity.
        target.clearGridHistoryV = Utils.castView(view, R.id.clear_grid_history, "field 'clearGridHistoryV'", TextView.class);
        // The view is also kept here, so unbind can detach its listener after the activity field
        // is nulled.
        clearGridHistoryView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double
        // tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearGridHistoryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_clear_grid_history, "field 'autoClearGridHistoryV' and method 'onAutoClearGridHistory'");
        target.autoClearGridHistoryV = Utils.castView(view, R.id.auto_clear_grid_history, "field 'autoClearGridHistoryV'", TextView.class);
        autoClearGridHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to TextView for a handler that takes one; the
                // handlers without a parameter get nothing.
                target.onAutoClearGridHistory(Utils.<TextView>castParam(p0, "doClick", 0, "onAutoClearGridHistory", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.backup, "field 'backUpV' and method 'onBackupClick'");
        target.backUpV = Utils.castView(view, R.id.backup, "field 'backUpV'", TextView.class);
        backUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackupClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sync_data, "field 'syncDataV' and method 'onCloudBackupCourseClick'");
        target.syncDataV = Utils.castView(view, R.id.sync_data, "field 'syncDataV'", TextView.class);
        syncDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloudBackupCourseClick(Utils.<TextView>castParam(p0, "doClick", 0, "onCloudBackupCourseClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.work_space, "field 'workSpace' and method 'onWorkSpaceClick'");
        target.workSpace = Utils.castView(view, R.id.work_space, "field 'workSpace'", TextView.class);
        workSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWorkSpaceClick();
            }
        });
        // The export and back buttons have no activity field, so the view is looked up only to
        // set, and later clear, its listener.
        view = Utils.findRequiredView(source, R.id.export_data, "method 'onExportClick'");
        exportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExportClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local before the field is cleared, so the statements below can
        // still reach the activity.
        DataAboutActivity target = this.target;
        // A second unbind ends here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clearGridHistoryV = null;
        target.autoClearGridHistoryV = null;
        target.backUpV = null;
        target.syncDataV = null;
        target.workSpace = null;

        // Clearing each listener drops the anonymous class that holds the activity, so a view that
        // outlives the binding no longer keeps it reachable.
        clearGridHistoryView.setOnClickListener(null);
        clearGridHistoryView = null;
        autoClearGridHistoryView.setOnClickListener(null);
        autoClearGridHistoryView = null;
        backUpView.setOnClickListener(null);
        backUpView = null;
        syncDataView.setOnClickListener(null);
        syncDataView = null;
        workSpaceView.setOnClickListener(null);
        workSpaceView = null;
        exportView.setOnClickListener(null);
        exportView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }

    /**
     * One holder per bound view, filled by the constructor and emptied by unbind.
     */
    private View clearGridHistoryView;
    private View autoClearGridHistoryView;
    private View backUpView;
    private View syncDataView;
    private View workSpaceView;
    private View exportView;
    private View backBtnView;
}
