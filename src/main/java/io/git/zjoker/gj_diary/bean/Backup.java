/*
 * Describes one backup of the diary data: its name, md5 and creation type, book and diary counts,
 * database and app version codes, backup time, and the selected book and default template ids.
 * Fields marked LocalOnly hold device-side state such as the file path and the cloud flag.
 */
package io.git.zjoker.gj_diary.bean;

import android.text.TextUtils;

import io.git.zjoker.gj_diary.utils.LocalOnly;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.Objects;

public class Backup {
    public long       selectedDiaryBookId;
    public int        dbVersion;
    public int        versionCode;
    public int        diaryBookCount;
    public int        diaryCount;
    public long       backUpTime;
    public long       defaultDayTemplateId;
    public long       defaultWeekTemplateId;
    public long       defaultMonthTemplateId;
    public long       defaultYearTemplateId;
    public String     name;
    public String     activeCode;
    public int        createType = CreateType.C_Auto;
    public String     md5;

    @LocalOnly
    public String  filePath;
    @LocalOnly
    public boolean recoveryApplyActiveCode;
    @LocalOnly
    public boolean isCloudBackUp;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the name decides equality and the hash, so two backups with the same name, or both
        // with a null name, count as one in sets and maps.
        if (o == null || Backup.class != o.getClass()) return false;
        Backup backup = (Backup) o;
        return Objects.equals(name, backup.name);
    }

    public String getDisplayName() {
        // Falls back to the file name of filePath when name is null or empty.
        return !TextUtils.isEmpty(name) ? name : ViewUtils.getFileName(filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    /**
     * Integer constants for createType; a new Backup starts as C_Auto.
     */
    public @interface CreateType {
        int C_Auto     = 0;
        int C_Manual   = 1;
        int C_Recovery = 2;
    }
}
