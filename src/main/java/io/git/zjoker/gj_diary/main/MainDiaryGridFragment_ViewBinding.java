/*
 * Binds a MainDiaryGridFragment's views from source into its fields and routes taps on the
 * weather, mood and tag views to the fragment's handlers, with unbind() undoing both. The tag row
 * and its icon each get their own listener, and both call onTagLayoutClick. Every lookup is
 * required, so a missing id or a view of the wrong type throws during construction.
 */
package io.git.zjoker.gj_diary.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.widget.HeightChangeRV;

public class MainDiaryGridFragment_ViewBinding implements Unbinder {
  private MainDiaryGridFragment target;

  /**
   * Held only so unbind() can remove the listener; the same holds for the three View fields below.
   */
  private View weatherView;

  private View moodView;

  private View tagLayoutView;

  private View tagIconView;

  @UiThread
  public MainDiaryGridFragment_ViewBinding(final MainDiaryGridFragment target, View source) {
    this.target = target;

    View view;
    target.timeV = Utils.findRequiredViewAsType(source, 2131296566, "field 'timeV'", TextView.class);
    target.dateV = Utils.findRequiredViewAsType(source, 2131296561, "field 'dateV'", TextView.class);
    // gridRv must be a HeightChangeRV; any other view type at that id throws here.
    target.gridRv = Utils.findRequiredViewAsType(source, 2131296682, "field 'gridRv'", HeightChangeRV.class);
    target.mainRooV = Utils.findRequiredViewAsType(source, 2131296803, "field 'mainRooV'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131297354, "field 'weatherV' and method 'onWeatherBtnClick'");
    target.weatherV = Utils.castView(view, 2131297354, "field 'weatherV'", ImageView.class);
    weatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeatherBtnClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296832, "field 'moodV' and method 'onMoodBtnClick'");
    target.moodV = Utils.castView(view, 2131296832, "field 'moodV'", ImageView.class);
    moodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoodBtnClick();
      }
    });
    view = Utils.findRequiredView(source, 2131297188, "field 'tagLayout' and method 'onTagLayoutClick'");
    target.tagLayout = Utils.castView(view, 2131297188, "field 'tagLayout'", LinearLayout.class);
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagLayoutClick();
      }
    });
    // A tap on the icon reaches onTagLayoutClick through its own listener, the same handler that
    // tagLayout's listener calls.
    view = Utils.findRequiredView(source, 2131297187, "field 'tagIconV' and method 'onTagLayoutClick'");
    target.tagIconV = Utils.castView(view, 2131297187, "field 'tagIconV'", ImageView.class);
    tagIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagLayoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDiaryGridFragment target = this.target;
    // Throws on a second call, because the first call sets target to null just below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.timeV = null;
    target.dateV = null;
    target.gridRv = null;
    target.mainRooV = null;
    target.weatherV = null;
    target.moodV = null;
    target.tagLayout = null;
    target.tagIconV = null;

    // Detaching removes the listeners' hold on the fragment, captured through the final target
    // parameter.
    weatherView.setOnClickListener(null);
    weatherView = null;
    moodView.setOnClickListener(null);
    moodView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    tagIconView.setOnClickListener(null);
    tagIconView = null;
  }
}
