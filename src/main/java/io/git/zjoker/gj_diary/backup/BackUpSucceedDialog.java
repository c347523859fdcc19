/*
 * An empty class whose constructor accepts a Context but keeps nothing from it.
 */
package io.git.zjoker.gj_diary.backup;

import android.content.Context;

public class BackUpSucceedDialog  {

    public BackUpSucceedDialog(Context context) {
    }
}
