/*
 * Checks under Robolectric that FileUtils.copyRecursively rebuilds a folder tree, sub-folder
 * included, in a destination that does not exist yet. The copied files are read back with java.nio
 * and with App.fileOps.
 */
package io.git.zjoker.gj_diary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.git.zjoker.gj_diary.App;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so no files are left
     * over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A restore copies the backup's image folder, sub-folders included, into a folder not made yet. */
    @Test
    public void copyRecursivelyCopiesTheTreeIntoNewFolders() throws Exception {
        File src = tmp.newFolder("img");
        App.fileOps.writeFile(new File(src, "a.png").getPath(), "A");
        App.fileOps.writeFile(new File(src, "sub/b.png").getPath(), "B");
        // Neither out nor out/images exists yet, so the copy has to create both before it writes
        // a.png and sub/b.png.
        File dest = new File(tmp.getRoot(), "out/images");

        assertTrue(FileUtils.copyRecursively(src.getPath(), dest.getPath()));
        assertEquals("A", new String(Files.readAllBytes(new File(dest, "a.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("B", App.fileOps.readFile(new File(dest, "sub/b.png").getPath()));
    }
}
