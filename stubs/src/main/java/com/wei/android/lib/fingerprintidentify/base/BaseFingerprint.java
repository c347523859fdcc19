// Stand-in for com.wei.android.lib:fingerprintidentify (FingerprintIdentify, served by no registry):
// BaseFingerprint, here only its IdentifyListener, the callback of FingerprintIdentify.startIdentify.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface IdentifyListener {
        void onAuthenticated();

        void onLockout(int duration);

        void onSucceeded();

        void onResult(boolean success);
    }
}
