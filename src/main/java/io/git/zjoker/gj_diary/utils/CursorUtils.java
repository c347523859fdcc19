/*
 * Reads a typed value from the cursor's current row by column name; getColumnIndexOrThrow throws
 * IllegalArgumentException when the column is absent.
 */
package io.git.zjoker.gj_diary.utils;

import android.database.Cursor;

public class CursorUtils {

    public static String getStringByColumn(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLongByColumn(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static int getIntByColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
