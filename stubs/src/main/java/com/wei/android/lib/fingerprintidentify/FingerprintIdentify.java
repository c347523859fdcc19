// Stand-in for com.wei.android.lib:fingerprintidentify (FingerprintIdentify, served by no registry):
// the fingerprint reader of a device that has no fingerprint hardware. Nothing is enabled, and an
// identification reports at once that it failed, so no lock is ever passed through it.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.util.Log;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private static final String TAG = "FingerprintIdentify";

    private final Context context;
    private boolean debug;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Looks for fingerprint hardware; this device has none. */
    public void init() {
        if (debug) {
            Log.d(TAG, "no fingerprint hardware: " + context.getPackageName());
        }
    }

    public boolean isHardwareEnable() {
        return false;
    }

    /** Hardware present and a fingerprint enrolled. */
    public boolean isFingerprintEnable() {
        return isHardwareEnable();
    }

    /**
     * Starts identifying with up to maxAvailableTimes attempts. Without a usable reader nothing can
     * be identified: the listener gets a failed result.
     */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            listener.onResult(false);
        }
    }

    /** Listens again after an interruption; without a reader there is nothing to listen to. */
    public void resumeListening() {
    }

    /** Stops identifying; without a reader nothing is running. */
    public void cancelIdentify() {
    }
}
