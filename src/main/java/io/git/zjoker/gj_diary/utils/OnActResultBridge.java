/*
 * Runs startActivityForResult through a headless fragment and routes each result to a callback
 * given per call. Each call gets a new request code, and the callback is stored under that code.
 * onActivityResult then looks it up, removes it and invokes it once. of reuses the fragment
 * found under TAG, or adds one and runs pending transactions so it is added before being returned.
 */
package io.git.zjoker.gj_diary.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class OnActResultBridge extends Fragment {
    public static final String TAG = OnActResultBridge.class.getSimpleName();
    /**
     * Codes count up from 10000 per call: 10000, then 10001, and so on; the counter lives only as
     * long as this fragment instance.
     */
    private int requestCode = 10000;
    private SparseArray<ResultCallback> callbacks;

    public void startForResult(Intent intent, Bundle options, ResultCallback callback) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created here, so startForResult is usable only after onCreate has run.
        callbacks = new SparseArray<>();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.clear();
    }

    boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // Removing before invoking means each callback fires at most once per request code.
            callbacks.remove(requestCode);
            callback.onResult(resultCode, data);
            return true;
        }

        return false;
    }

    private int nextRequestCode() {
        return requestCode++;
    }


    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public interface Callback extends ResultCallback {
    }

    public static OnActResultBridge of(FragmentManager fragmentManager) {
        OnActResultBridge result = (OnActResultBridge) fragmentManager.findFragmentByTag(TAG);
        if (result == null) {
            result = new OnActResultBridge();
            fragmentManager.beginTransaction().add(result, TAG).commitAllowingStateLoss();
            // Executing now makes the new fragment findable by TAG on the next call to of.
            fragmentManager.executePendingTransactions();
        }
        return result;
    }
}
