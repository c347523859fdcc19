package unnamed;

import android.content.pm.ApplicationInfo;

import io.git.zjoker.gj_diary.App;

/**
 * Build configuration: a release build is one that is not debuggable.
 */
public class ConfigUtils {
    public static boolean isRelease() {
        return (App.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
