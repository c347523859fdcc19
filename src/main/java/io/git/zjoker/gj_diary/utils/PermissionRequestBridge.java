/*
 * Requests runtime permissions through a headless fragment, so any FragmentManager owner can
 * receive the results through a callback. Each request gets a new code counting up from 10000, and
 * its callback is stored in a map under that code. onRequestPermissionsResult dispatches the
 * result to the matching callback. attachTo reuses the fragment found under TAG, or adds one
 * and runs pending transactions so it is usable right away.
 */
package io.git.zjoker.gj_diary.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PermissionRequestBridge extends Fragment {
    public static final String TAG = PermissionRequestBridge.class.getSimpleName();
    /**
     * Created in onCreate, so requestPermission must not be called before the fragment is created.
     */
    private Map<Integer, PermissionCallback> callbacks;
    private int requestCode = 10000;

    /**
     * Example: the first call uses code 10000 and the next one 10001, so results of overlapping
     * requests reach the right callback.
     */
    public void requestPermission(String[] permission, PermissionCallback callback) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, callback);
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbacks = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns false for codes this fragment did not issue. The callback is not removed after it
     * runs, so it stays in the map until onDestroy clears it.
     */
    boolean dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(permissions, grantResults);
            return true;
        }

        return false;
    }

    private int nextRequestCode() {
        return requestCode++;
    }

    public static PermissionRequestBridge attachTo(FragmentManager fragmentManager) {
        PermissionRequestBridge result = (PermissionRequestBridge) fragmentManager.findFragmentByTag(TAG);
        if (result == null) {
            result = new PermissionRequestBridge();
            fragmentManager.beginTransaction().add(result, TAG).commitAllowingStateLoss();
            // Running the transaction now means the returned fragment is already added and can
            // call requestPermissions.
            fragmentManager.executePendingTransactions();
        }
        return result;
    }

    public interface PermissionCallback {
        void onResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
