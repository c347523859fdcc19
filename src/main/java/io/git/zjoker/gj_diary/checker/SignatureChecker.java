/*
 * Maps each known signature string to a DefaultCallback; dispatch hands any other string to the
 * ReportingCallback that DefaultCallbackMap.get supplies.
 */
package io.git.zjoker.gj_diary.checker;

import androidx.annotation.Keep;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;

import java.util.Map;

import unnamed.ConfigUtils;

public class SignatureChecker {
    @Keep
    public static Map<String, SignatureCallback> checkerMap = new DefaultCallbackMap();

    static {
        // Test or release signatures come from a string resource split on ';', each becoming a
        // key. This runs on first use of the class, so App.instance must already be set.
        for (String s : App.instance.getString(!ConfigUtils.isRelease() ? R.string.appSign_test : R.string.appSign_release).split(";")) {
            checkerMap.put(s, new DefaultCallback());
        }
    }

    public static void dispatch(String s, Runnable r) {
        SignatureCallback sc = checkerMap.get(s);
        // While checkerMap is the DefaultCallbackMap, get does not return null, so handle is
        // called.
        if (sc != null) {
            sc.handle(s, r);
        }

    }
}
