/*
 * Connects a RemainderTimeListActivity to the views under a given root view. The constructor looks
 * up the required views, stores two of them in the activity's fields and attaches debounced click
 * listeners that forward to five activity methods. unbind() undoes all of this. unbind() works
 * only once: it clears the target first, so a second call throws.
 */
package io.git.zjoker.gj_diary.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class RemainderTimeListActivity_ViewBinding implements Unbinder {
    private RemainderTimeListActivity target;

    /**
     * Each clicked view is kept so unbind() can remove its listener and then drop the reference.
     */
    private View addBtnView;
    private View backBtnView;
    private View refreshView;
    private View testView;
    private View remainderSettingView;

    @UiThread
    public RemainderTimeListActivity_ViewBinding(RemainderTimeListActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail at bind time if an id is missing from source; the quoted
        // text only labels the field or method in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, 2131297027, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.add, "field 'addBtn' and method 'onAddBtnClick'");
        // The same view is cast to FloatingActionButton for the activity field and also kept as a
        // plain View for the listener.
        target.addBtn = Utils.castView(view, R.id.add, "field 'addBtn'", FloatingActionButton.class);
        addBtnView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before its reset is posted, so
        // a rapid double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddBtnClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296384, "method 'onBackBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297032, "method 'onRefreshClick'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297265, "method 'test'");
        testView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.test();
            }
        });
        view = Utils.findRequiredView(source, 2131297036, "method 'onRemainderSettingClick'");
        remainderSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemainderSettingClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RemainderTimeListActivity target = this.target;
        // The target is cleared before the fields, so a second call fails here instead of touching
        // views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.addBtn = null;

        // The listeners are removed because each anonymous listener captures the activity; leaving
        // them would keep it reachable from the views.
        addBtnView.setOnClickListener(null);
        addBtnView = null;

        backBtnView.setOnClickListener(null);
        backBtnView = null;

        refreshView.setOnClickListener(null);
        refreshView = null;

        testView.setOnClickListener(null);
        testView = null;

        remainderSettingView.setOnClickListener(null);
        remainderSettingView = null;
    }
}
