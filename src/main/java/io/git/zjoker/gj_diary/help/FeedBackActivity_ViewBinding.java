/*
 * Connects FeedBackActivity to its layout. The constructor finds the web view and the back button
 * in the given root view, stores the web view in the activity's field and wires the button's
 * clicks to onBackBtnClick. unbind later drops both references, so the activity is no longer held.
 */
package io.git.zjoker.gj_diary.help;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    private View viewBackBtn;

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, 2131297355, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, 2131296384, "method 'onBackBtnClick'");
        viewBackBtn = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession.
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
        FeedBackActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;

        viewBackBtn.setOnClickListener(null);
        viewBackBtn = null;
    }
}
