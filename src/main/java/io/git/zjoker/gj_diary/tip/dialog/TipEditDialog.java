/*
 * Accepts a Context in its constructor, keeps no state and performs no work.
 */
package io.git.zjoker.gj_diary.tip.dialog;

import android.content.Context;

public class TipEditDialog {
    public TipEditDialog(Context context) {

    }
}
