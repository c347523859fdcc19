/*
 * Shows a full-screen fingerprint lock that closes on a successful unlock or once the app is no
 * longer locked. launch opens it at most once at a time through the shared authLaunched flag.
 * onCreate checks the last failure time stored in preferences and either shows the failure and
 * waits out the rest of the lockout, or starts listening for a fingerprint. A failure stores the
 * time and schedules resetLockoutState, which listens again; a success tints the icon and finishes
 * after 300 ms. The handler and fingerprint listener are shared by these steps, and onDestroy
 * cancels both.
 */
package io.git.zjoker.gj_diary.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import unnamed.PreferenceUtils;

public class AutoLockActivity extends AppCompatActivity {
  @BindView(R.id.root) View rootV;
  @BindView(R.id.result_tip) TextView resultTipV;
  @BindView(R.id.unlock_tip) TextView unlockTipV;
  @BindView(R.id.help) View helpV;
  @BindView(R.id.finger_icon) ImageView fingerIconV;
  @BindView(R.id.gj_bg) ImageView gjBgV;
  /**
   * Built on the first listen and reused by every later one.
   */
  private FingerprintIdentify fingerprintIdentify;
  /**
   * True while a result is on screen; onStart then skips resuming the listener.
   */
  private boolean resultShown;
  private Handler handler = new Handler();
  /**
   * Set while a lockout timer is pending, so a second failure doesn't add another timer.
   */
  boolean lockoutActive;

  /**
   * Clearing the stored time makes a reopened screen skip the lockout; the view updates are
   * skipped once the activity is destroyed.
   */
  private void resetLockoutState() {
    PreferenceUtils.putLong("UnLockFailedTime", 0);
    if (!isDestroyed()) {
      fingerIconV.setImageTintList(null);
      unlockTipV.setVisibility(View.VISIBLE);
      resultTipV.setVisibility(View.INVISIBLE);
      startFingerprintListening();
    }
  }

  private void startFingerprintListening() {
    resultShown = false;

    if (fingerprintIdentify == null) {
      fingerprintIdentify = new FingerprintIdentify(App.instance);
      fingerprintIdentify.setDebug(true);
      fingerprintIdentify.init();
      fingerprintIdentify.resumeListening();
    }

    // Both onSucceeded and onResult route through handleResult, so success and failure share one
    // path.
    fingerprintIdentify.startIdentify(5, new BaseFingerprint.IdentifyListener() {
      @Override public void onAuthenticated() {
        onUnlockSucceeded();
      }

      @Override public void onLockout(int duration) {
        showRemainingLockTime(duration);
      }

      // A failed result records the time and blocks fingerprint input for a minute; a successful
      // one unlocks
      private void handleResult(boolean success) {
        fingerprintIdentify.cancelIdentify();
        showAuthResult(success);
        if (!success) {
          // Stored with currentTimeMillis, which keeps counting across reboots, so the check in
          // onCreate compares against the same clock.
          PreferenceUtils.putLong("UnLockFailedTime", System.currentTimeMillis());
          startLockout(60000);
        } else {
          onUnlockSucceeded();
        }
      }

      @Override
      public void onSucceeded() {
        handleResult(true);
      }

      @Override
      public void onResult(boolean success) {
        handleResult(success);
      }
    });
  }

  /**
   * The 300 ms delay leaves the success state visible before finishing; clearing authLaunched lets
   * launch open the screen again later.
   */
  public void onUnlockSucceeded() {
    fingerIconV.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130969477)));
    resultTipV.setVisibility(View.VISIBLE);
    resultTipV.setText(App.getResString(2131755929));
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        AppConstants.authLaunched = false;
        finish();
      }
    }, 300);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    boolean dark = Theme.getAllPageTheme().isDarkTheme();
    // The theme must be set before super.onCreate so the inflated layout uses it.
    setTheme(dark ? 2131820773 : 2131820772);
    super.onCreate(savedInstanceState);
    setContentView(2131493124);
    ButterKnife.bind(this);

    ImmersionBar.with(this)
        .statusBarDarkFont(!dark)
        .navigationBarColorInt(ViewUtils.getThemeColor(this, 2130968656))
        .navigationBarDarkIcon(true)
        .fitsSystemWindows(false)
        .titleBar(findViewById(R.id.status_bar))
        .init();

    long startTime = PreferenceUtils.getLong("UnLockFailedTime", 0);
    long timeSinceLastUnlockRequest = System.currentTimeMillis() - startTime;
    // A stored 0 means no failure. A failure 70000 ms ago is past the 60000 ms window and also
    // resets.
    if (startTime != 0 && timeSinceLastUnlockRequest < 60000) {
      showAuthResult(false);
      // The delay passed is the time that remains: 20000 ms elapsed waits 40000 ms more. A clock
      // set back counts as no time elapsed, so the wait never exceeds 60000 ms.
      startLockout(60000 - Math.max(0, timeSinceLastUnlockRequest));
    } else {
      resetLockoutState();
    }

    gjBgV.setBackgroundColor(ViewUtils.getThemeColor(this, 2130968656));
    Theme.getThemeBGDrawable(this, Theme.getAllPageTheme(), false, true, (drawable) -> gjBgV.setImageDrawable(drawable));
  }

  /**
   * Left empty so the back key cannot dismiss the lock.
   */
  @Override public void onBackPressed() {
  }

  @Override
  protected void onDestroy() {
    // Drops pending finish and lockout callbacks so none run on the destroyed activity.
    handler.removeCallbacksAndMessages(null);
    if (fingerprintIdentify != null) {
      fingerprintIdentify.cancelIdentify();
    }
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // If the app is no longer locked, the screen closes itself and clears the launch flag.
    if (!ViewUtils.isAppLocked()) {
      AppConstants.authLaunched = false;
      finish();
    } else {
      if (fingerprintIdentify != null && !resultShown) {
        fingerprintIdentify.resumeListening();
      }
    }
  }

  public void showAuthResult(boolean success) {
    resultShown = true;
    fingerIconV.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130969047)));
    unlockTipV.setVisibility(View.INVISIBLE);
    resultTipV.setVisibility(View.VISIBLE);
    if (success) {
      resultTipV.setText(2131755386);
    } else {
      resultTipV.setText(2131755907);
    }
  }

  private void startLockout(long duration) {
    // Ignores calls while a timer is pending, so the first duration wins.
    if (lockoutActive) return;
    lockoutActive = true;
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        lockoutActive = false;
        resetLockoutState();
      }
    }, duration);
  }

  public static void launch(Activity activity) {
    // Guards against stacking several lock screens; the flag is cleared on successful unlock or
    // when the screen closes itself.
    if (AppConstants.authLaunched) return;
    AppConstants.authLaunched = true;
    activity.startActivity(new Intent(activity, AutoLockActivity.class));
  }

  /**
   * Unlike showAuthResult, this leaves resultShown unchanged, so onStart may still resume
   * listening.
   */
  public void showRemainingLockTime(int remainingTime) {
    fingerIconV.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130968615)));
    resultTipV.setVisibility(View.VISIBLE);
    resultTipV.setText(String.format(App.getResString(2131755927), remainingTime));
  }
}
