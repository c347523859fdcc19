package io.git.zjoker.gj_diary.backup;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.main.Home;

/** For the backup tests: waits for the work the screens run in the background. */
public final class BackupScreens {

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            Home.idle(50);
        }
    }

    /**
     * Clicks the backup screen's "back up now", confirms the suggested name and waits for the
     * success message (the file shows in the workspace before its bytes are written).
     */
    static void backUpNow(BackUpActivity screen) throws InterruptedException {
        Home.click(screen.findViewById(R.id.backup_local));
        Home.confirm();
        waitUntil(() -> App.getResString(2131755155).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The .gjd files of a workspace folder once there are count of them, newest name first. */
    static File[] waitForFiles(File folder, int count) throws InterruptedException {
        waitUntil(() -> list(folder).length == count);
        return list(folder);
    }

    static File[] list(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".gjd"));
        files = files == null ? new File[0] : files;
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        return files;
    }
}
