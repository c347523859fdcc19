/*
 * Connects a DesignActivity to the views under a root view. The constructor finds each id, casts
 * it, stores it in the activity's fields, and attaches debounced click listeners that forward to
 * the activity's handler methods. Clicked views are also kept in fields of this class so unbind
 * can detach their listeners later. unbind may run only once; it clears the activity's view fields
 * and every listener reference, so nothing here keeps the activity reachable.
 */
package io.git.zjoker.gj_diary.about;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DesignActivity_ViewBinding implements Unbinder {
  private DesignActivity target;

  private View view2131296362;

  private View view2131296753;

  private View view2131296627;

  private View view2131296384;

  @UiThread
  public DesignActivity_ViewBinding(final DesignActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and puts
    // the quoted description in the message. A layout mismatch therefore fails here and not later
    // as a null.
    target.developerInfoV = Utils.findRequiredViewAsType(source, 2131296552, "field 'developerInfoV'", TextView.class);
    target.developerNameV = Utils.findRequiredViewAsType(source, 2131296553, "field 'developerNameV'", TextView.class);
    target.descV = Utils.findRequiredViewAsType(source, 2131296542, "field 'descV'", TextView.class);
    target.xyzNameV = Utils.findRequiredViewAsType(source, 2131296862, "field 'xyzNameV'", TextView.class);
    // This id serves both a field and a click handler, so the view is found once, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, 2131296362, "field 'zhiJIanDaoTuV' and method 'onAppZhiJIanDaoTuClick'");
    target.zhiJIanDaoTuV = Utils.castView(view, 2131296362, "field 'zhiJIanDaoTuV'", TextView.class);
    view2131296362 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap opens the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppZhiJIanDaoTuClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296753, "field 'jsKitV' and method 'onAppJSKitClick'");
    target.jsKitV = Utils.castView(view, 2131296753, "field 'jsKitV'", TextView.class);
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppJSKitClick();
      }
    });
    // The feedback and back views are bound only for clicks; no activity field holds them, so only
    // this class keeps a reference.
    view = Utils.findRequiredView(source, 2131296627, "method 'onFeedBackClick'");
    view2131296627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296384, "method 'onBackBtnClick'");
    view2131296384 = view;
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
    DesignActivity target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.developerInfoV = null;
    target.developerNameV = null;
    target.descV = null;
    target.xyzNameV = null;
    target.zhiJIanDaoTuV = null;
    target.jsKitV = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // captures target and would keep the activity reachable from the view.
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
