/*
 * Connects a MainActivity to its inflated layout with ButterKnife. The constructor looks up each
 * required view by resource id under source, stores it in the activity's fields, and wires seven
 * debounced click listeners that call back into the activity. It must run on the UI thread after
 * the layout exists, because any missing id or wrong view type makes a lookup throw. unbind()
 * reverses this in one pass: it nulls the activity's view fields, then detaches and drops the
 * seven clicked views kept here, and it may succeed only once.
 */
package io.git.zjoker.gj_diary.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.browser.R;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.widget.HorScrollNotifyFrameLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the bindings as already released.
   */
  private MainActivity target;

  /**
   * Kept only so unbind() can detach its click listener; the same holds for the other View fields
   * below.
   */
  private View diaryBookView;

  private View moreView;

  private View todayView;

  private View leftView;

  private View rightView;

  private View addDiaryView;

  private View menuView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field when the id is absent
    // from source, so a layout change fails here at bind time rather than as a later null.
    target.toolbar = Utils.findRequiredView(source, 2131297263, "field 'toolbar'");
    view = Utils.findRequiredView(source, 2131296556, "field 'diaryBookV' and method 'showDiaryBookList'");
    // castView checks the found view against TextView and throws with the field text if it is some
    // other type.
    target.diaryBookV = Utils.castView(view, 2131296556, "field 'diaryBookV'", TextView.class);
    diaryBookView = view;
    // DebouncingOnClickListener drops clicks on debounced views until the main thread re-enables
    // them, so a quick double tap runs showDiaryBookList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDiaryBookList();
      }
    });
    target.drawerLayout = Utils.findRequiredViewAsType(source, 2131296587, "field 'drawerLayout'", DrawerLayout.class);
    target.mainBottomSheetLayout = Utils.findRequiredViewAsType(source, 2131296802, "field 'mainBottomSheetLayout'", BottomSheetLayout.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, 2131296425, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.editBtn = Utils.findRequiredViewAsType(source, 2131296604, "field 'editBtn'", SpeedDialView.class);
    view = Utils.findRequiredView(source, 2131296833, "field 'moreV' and method 'onMoreBtnClick'");
    target.moreV = Utils.castView(view, 2131296833, "field 'moreV'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onMoreBtnClick receives the clicked view, passed straight
        // through from doClick.
        target.onMoreBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297259, "field 'todayV' and method 'onTodayClick'");
    target.todayV = Utils.castView(view, 2131297259, "field 'todayV'", ImageView.class);
    todayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTodayClick();
      }
    });
    target.lastYearTodayLayout = Utils.findRequiredView(source, 2131296766, "field 'lastYearTodayLayout'");
    target.lastYearTodayCardV = Utils.findRequiredViewAsType(source, 2131296764, "field 'lastYearTodayCardV'", CardView.class);
    target.lastYearTodayContentV = Utils.findRequiredViewAsType(source, 2131296765, "field 'lastYearTodayContentV'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, 2131297337, "field 'viewPager'", ViewPager2.class);
    // The arrow ids come from a library's resource class rather than the app's numbered ids, so
    // the layout must use those same ids or this lookup throws.
    view = Utils.findRequiredView(source, R.id.left, "field 'preDiaryV' and method 'onLeftClick'");
    target.preDiaryV = Utils.castView(view, R.id.left, "field 'preDiaryV'", ImageView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'nextDiaryV' and method 'onRightClick'");
    target.nextDiaryV = Utils.castView(view, R.id.right, "field 'nextDiaryV'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    target.horScrollNotifyFrameLayout = Utils.findRequiredViewAsType(source, 2131297338, "field 'horScrollNotifyFrameLayout'", HorScrollNotifyFrameLayout.class);
    view = Utils.findRequiredView(source, 2131296337, "field 'addDiaryV' and method 'onAddDiaryClick'");
    target.addDiaryV = Utils.castView(view, 2131296337, "field 'addDiaryV'", ImageView.class);
    addDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddDiaryClick();
      }
    });
    // The container id also comes from a library resource class and is checked to be a
    // FrameLayout.
    target.containerV = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.container, "field 'containerV'", FrameLayout.class);
    target.noticeTipV = Utils.findRequiredView(source, 2131296882, "field 'noticeTipV'");
    target.openBackupLayout = Utils.findRequiredView(source, 2131296898, "field 'openBackupLayout'");
    // This view gets a click handler but no activity field, so menuView holds the only reference
    // the binding keeps to it.
    view = Utils.findRequiredView(source, 2131296811, "method 'onMenuBtnClick'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() finds target already null and throws, since the listener fields below
    // would already be null as well.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the field before anything else is what makes any later call fail fast.
    this.target = null;

    target.toolbar = null;
    target.diaryBookV = null;
    target.drawerLayout = null;
    target.mainBottomSheetLayout = null;
    target.bottomSheetLayout = null;
    target.editBtn = null;
    target.moreV = null;
    target.todayV = null;
    target.lastYearTodayLayout = null;
    target.lastYearTodayCardV = null;
    target.lastYearTodayContentV = null;
    target.viewPager = null;
    target.preDiaryV = null;
    target.nextDiaryV = null;
    target.horScrollNotifyFrameLayout = null;
    target.addDiaryV = null;
    target.containerV = null;
    target.noticeTipV = null;
    target.openBackupLayout = null;

    // Each listener captures the activity through the final constructor parameter, so detaching
    // them stops the views from holding the activity.
    diaryBookView.setOnClickListener(null);
    diaryBookView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    todayView.setOnClickListener(null);
    todayView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    addDiaryView.setOnClickListener(null);
    addDiaryView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
