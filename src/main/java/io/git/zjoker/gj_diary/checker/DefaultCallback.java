/*
 * Callback for known signatures: it only runs the given continuation, if one is passed.
 */
package io.git.zjoker.gj_diary.checker;

public class DefaultCallback implements SignatureCallback {
    @Override
    public void handle(String sign, Runnable r) {
        if (r != null) r.run();
    }
}
