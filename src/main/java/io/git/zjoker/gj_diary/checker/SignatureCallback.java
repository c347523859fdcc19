/*
 * Contract for acting on a signature string, with a continuation that implementations run when it
 * is not null.
 */
package io.git.zjoker.gj_diary.checker;

public interface SignatureCallback {
    void handle(String signature, Runnable r);
}
