/*
 * Reports the signature check through ViewUtils, then runs the continuation if one is given.
 */
package io.git.zjoker.gj_diary.checker;

import io.git.zjoker.gj_diary.utils.ViewUtils;

public class ReportingCallback implements SignatureCallback {
    @Override
    public void handle(String sign, Runnable r) {
        ViewUtils.reportSignatureCheck();
        if (r != null) r.run();
    }
}
