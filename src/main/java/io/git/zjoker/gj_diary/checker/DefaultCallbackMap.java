/*
 * HashMap whose get never yields null: a key with no stored callback gets a new ReportingCallback,
 * which is returned but not stored in the map.
 */
package io.git.zjoker.gj_diary.checker;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class DefaultCallbackMap extends HashMap {
    @Nullable
    @Override
    public Object get(@Nullable Object key) {
        Object callback = super.get(key);
        // A key stored with a null value also falls through to this branch.
        if (callback == null) {
            // unknown signatures get the reporting callback
            callback = new ReportingCallback();
        }
        return callback;
    }
}
