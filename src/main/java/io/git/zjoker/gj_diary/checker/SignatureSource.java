/*
 * Contract for producing the app's signature string, computed each time getSignature is called.
 */
package io.git.zjoker.gj_diary.checker;

public interface SignatureSource {
    String getSignature();
}
