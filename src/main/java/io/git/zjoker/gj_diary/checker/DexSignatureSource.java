/*
 * Reads the classes.dex entry from the app's own installed package file and returns its bytes as a
 * hex string from ViewUtils.toHex. Any failure, such as an unreadable package or a missing entry,
 * prints the stack trace and returns an empty string.
 */
package io.git.zjoker.gj_diary.checker;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DexSignatureSource implements SignatureSource {
    @Override
    public String getSignature() {
        String sourceDir = App.instance.getPackageCodePath();
        try {
            final ZipFile zipFile = new ZipFile(sourceDir);
            // Only this one entry is read; if it is absent, getEntry gives null and the next call
            // fails into the catch.
            ZipEntry ze = zipFile.getEntry("classes.dex");
            InputStream is = zipFile.getInputStream(ze);
            byte[] bytes = FileUtils.readAllBytes(is);
            return ViewUtils.toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
