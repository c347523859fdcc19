/*
 * Opens the app's Room database file data.db as one shared instance and brings older files up to
 * schema version 10. getInstance builds it lazily through buildDatabase, which allows queries on
 * the main thread, turns write-ahead logging off each time the file is opened, and registers nine
 * migrations, each raising the schema by one version. Room runs the needed migrations in sequence,
 * so each one can rely on the tables and columns added by those before it. Many migration steps
 * catch and print their exceptions, so such a failure is logged instead of stopping the upgrade;
 * destroyInstance closes the connection and lets the next getInstance reopen it.
 */
package io.git.zjoker.gj_diary.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.TemplateTip;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.CursorUtils;

import unnamed.PreferenceUtils;

/**
 * Room checks the opened schema against these nine entities, and with exportSchema false no schema
 * file is written; version 10 must match the end version of the last migration, or Room finds no
 * upgrade path from an older file.
 */
@Database(entities = {Diary.class, Grid.class, DiaryBook.class, Tip.class, Template.class, TemplateTip.class, GridHistory.class, Theme.class, Tag.class}, version = 10, exportSchema = false)
public abstract class AppDataDB extends RoomDatabase {
    // Shared handle; the synchronized getter makes concurrent first calls build only one database.
    private static volatile AppDataDB instance;

    // Builds the database on the first call and after destroyInstance; every other call returns
    // the same object.
    public static synchronized AppDataDB getInstance() {
        if (instance == null) {
            instance = buildDatabase();
        }

        return instance;
    }

    // Goes through getInstance, so it also opens the database on first use.
    public static DiaryDao getDiaryDao() {
        return getInstance().getDao();
    }

    public abstract DiaryDao getDao();

    private static AppDataDB buildDatabase() {
        // App.instance supplies the context, so it must be set before the first getInstance call.
        return Room.databaseBuilder(App.instance,
                        AppDataDB.class, "data.db")
                .allowMainThreadQueries()
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        // Runs on every open, not only on creation, so each connection uses
                        // rollback journaling instead of a separate write-ahead log.
                        db.disableWriteAheadLogging();
                    }
                })
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3,
                        MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6,
                        MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10)
                .build();
    }

    // This closes the database and drops the reference, and the next getInstance
    // builds a new one.
    public static void destroyInstance() {
        // The null check makes a second call do nothing.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * 向Tip表添加isCustom字段
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Adds the flag with default 0, then sets it to 1 for rows whose group equals the literal;
        // both statements share one catch, so a failed ALTER also skips the update.
        private void addIsCustomColumn(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE Tip ADD  `isCustom` INTEGER NOT NULL DEFAULT 0");
                // group is an SQL keyword, so the column name is bracketed.
                database.execSQL("Update Tip Set isCustom = 1 Where [group] == '自定义'");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        public void moveTemplateTips(SupportSQLiteDatabase database) {
            // Rows with a nonzero TemplateId are copied into TemplateTip and then deleted from
            // Tip.
            Cursor tipsCursor = database.query("Select * From Tip Where Tip.TemplateId <> 0 ");

            try {
                while (tipsCursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // The bracketed key passes the keyword column name into the INSERT as written.
                    values.put("[group]", CursorUtils.getStringByColumn(tipsCursor, "group"));
                    values.put("content", CursorUtils.getStringByColumn(tipsCursor, "content"));
                    values.put("templateId", CursorUtils.getLongByColumn(tipsCursor, "templateId"));
                    // The id is not copied, so each moved tip gets a new autoincrement id in
                    // TemplateTip.
                    database.insert("TemplateTip", SQLiteDatabase.CONFLICT_REPLACE, values);
                }

                // Runs only after every row was copied; an exception during the copy skips the
                // delete and leaves those tips in Tip.
                database.delete("Tip","TemplateId <> 0", null);
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                tipsCursor.close();
            }
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // TemplateTip has to exist before the tips are moved into it, and the move runs before
            // the isCustom column is added to Tip.
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateTip` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`group` TEXT, " +
                    "`content` TEXT, " +
                    "`templateId` INTEGER NOT NULL)");
            moveTemplateTips(database);
            addIsCustomColumn(database);
        }
    };

    /**
     * 向DiaryBook表添加selectedDiaryId字段
     * 创建GridHistory表
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // Moves each book's saved preference into the new column; for book 7 the key
        // LastShowDiaryId_7 is read with default 0, written to that row's selectedDiaryId, then
        // removed.
        private void migrateLastShowDiaryId(SupportSQLiteDatabase database) {
            Cursor bookCursor = null;

            try {
                bookCursor = database.query("Select id From DiaryBook");

                if (bookCursor != null) {
                    while (bookCursor.moveToNext()) {
                        long diaryBookId = CursorUtils.getLongByColumn(bookCursor, "id");
                        String diaryIdKey = "LastShowDiaryId_" + diaryBookId;
                        // A missing key yields 0, the same value as the column default.
                        long lastShowDiaryId = PreferenceUtils.getLong(diaryIdKey, 0L);
                        ContentValues values = new ContentValues();
                        values.put("selectedDiaryId", lastShowDiaryId);
                        database.update("DiaryBook", SQLiteDatabase.CONFLICT_REPLACE, values, "id = ?", new Object[] { diaryBookId });
                        // Keys are removed one book at a time, so an exception midway leaves the
                        // later books' keys in preferences.
                        PreferenceUtils.remove(diaryIdKey);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (bookCursor != null) {
                    bookCursor.close();
                }
            }
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `GridHistory` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`gridId` INTEGER NOT NULL, " +
                    "`title` TEXT, " +
                    "`content` TEXT, " +
                    "`diaryId` INTEGER NOT NULL, " +
                    "`createTime` INTEGER NOT NULL)");

            // The column must exist before migrateLastShowDiaryId writes to it, so this ALTER
            // comes before that call.
            database.execSQL("ALTER TABLE `DiaryBook` ADD `selectedDiaryId` INTEGER NOT NULL DEFAULT 0");

            migrateLastShowDiaryId(database);
        }
    };

    /**
     * 向TemplateTip表添加sequence字段
     * 向Grid表添加sequence字段
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        // Numbers all TemplateTip rows 0, 1, 2 and so on in id order across the whole table, not
        // per template.
        private void addTemplateTipSequence(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE TemplateTip ADD  `sequence` INTEGER NOT NULL DEFAULT 0");

            // All updates share one transaction, and setTransactionSuccessful is reached only when
            // the loop completes, so an exception rolls every sequence update back while the added
            // column stays with default 0.
            database.beginTransaction();
            Cursor cursor = database.query(String.format("Select id From %s Order By id Asc", "TemplateTip"));

            try {
                int sequence = 0;

                while (cursor.moveToNext()) {
                    long id = CursorUtils.getLongByColumn(cursor, "id");
                    ContentValues values = new ContentValues();
                    values.put("sequence", sequence);
                    database.update("TemplateTip", SQLiteDatabase.CONFLICT_REPLACE, values, "id = ?", new Object[] { id });
                    sequence++;
                }

                database.setTransactionSuccessful();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                cursor.close();
                database.endTransaction();
            }
        }

        private void addGridSequence(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Grid ADD  `sequence` INTEGER NOT NULL DEFAULT 0");

            database.beginTransaction();
            // Grids are read grouped by diaryId and in id order within each diary, and the sequence
            // restarts at 0 whenever diaryId differs from the previous row's.
            Cursor cursor = database.query(String.format("Select id, diaryId From %s Order By diaryId Asc, id Asc", "Grid"));

            try {
                int sequence = 0;
                long lastDiaryId = 0;

                while (cursor.moveToNext()) {
                    long id = CursorUtils.getLongByColumn(cursor, "id");
                    long diaryId = CursorUtils.getLongByColumn(cursor, "diaryId");

                    // The query keeps a diary's grids together, so each diary is numbered 0, 1, 2...
                    // in id order.
                    if (lastDiaryId != diaryId) {
                        sequence = 0;
                    }

                    ContentValues values = new ContentValues();
                    values.put("sequence", sequence);
                    // For rows (diaryId 1, id 4), (1, 9), (3, 2) the sequences written are 0, 1,
                    // 0.
                    database.update("Grid", SQLiteDatabase.CONFLICT_REPLACE, values, "id = ?", new Object[] { id });
                    lastDiaryId = diaryId;
                    sequence++;
                }

                database.setTransactionSuccessful();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                cursor.close();
                database.endTransaction();
            }
        }


        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // TemplateTip is numbered first and Grid second, each in its own transaction.
            addTemplateTipSequence(database);
            addGridSequence(database);
        }
    };


    /**
     * 添加DiaryBook字段templateId
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        // Adds templateId to DiaryBook and sets every book to the id of the one Template row the
        // query returns; when Template is empty the books keep 0.
        private void addTemplateIdToDiaryBook(SupportSQLiteDatabase database) {
            Cursor templateCursor = null;

            try {
                database.execSQL("ALTER TABLE DiaryBook ADD  `templateId` INTEGER NOT NULL DEFAULT 0");

                database.beginTransaction();
                // Limit 1 without Order By takes whichever row SQLite returns first.
                templateCursor = database.query(String.format("Select id From %s Limit 1", "Template"));

                if (templateCursor.moveToFirst()) {
                    long id = CursorUtils.getLongByColumn(templateCursor, "id");
                    ContentValues values = new ContentValues();
                    values.put("templateId", id);
                    // A null where clause updates every DiaryBook row.
                    database.update("DiaryBook", SQLiteDatabase.CONFLICT_REPLACE, values, null, null);
                }

                database.setTransactionSuccessful();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (templateCursor != null) {
                    templateCursor.close();
                }

                database.endTransaction();
            }
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            addTemplateIdToDiaryBook(database);
        }
    };


    /**
     * 向templateTip和Grid表添加isRandomModel字段
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        // Both columns default to 0; they share one catch, so if the first ALTER fails the Grid
        // column is not added.
        private void addRandomModelColumns(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE TemplateTip ADD  `isRandomModel` INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE Grid ADD  `isRandomModel` INTEGER NOT NULL DEFAULT 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            addRandomModelColumns(database);
        }
    };


    /**
     * 添加Theme table
     */
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // IF NOT EXISTS leaves an existing Theme table as it is.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Theme` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`styleType` INTEGER NOT NULL, " +
                    "`bgRes` TEXT, " +
                    "`name` TEXT)");
        }
    };


    /**
     * add contentTemplate column to TemplateTip and Tip, editTime column to Grid
     */
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // The contentTemplate columns have no NOT NULL, and both ALTERs share one catch,
                // so a failure on TemplateTip skips the Tip column.
                database.execSQL("ALTER TABLE TemplateTip ADD  `contentTemplate` TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE Tip ADD  `contentTemplate` TEXT DEFAULT ''");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // After the column is added, one update with no where clause gives every existing
                // grid the same editTime, taken once at migration.
                database.execSQL("ALTER TABLE Grid ADD  `editTime` INTEGER NOT NULL DEFAULT 0");
                database.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("editTime", ViewUtils.getCurrentTime(false));
                database.update("Grid", SQLiteDatabase.CONFLICT_REPLACE, values, null, null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * add type column to Diary and Tip table, week/month/year template ids to DiaryBook
     */
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // All five columns share one try, so a failed ALTER stops the ones after it;
                // existing rows get type 0 and template ids 0.
                database.execSQL("ALTER TABLE Tip ADD  `type` INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE Diary ADD  `type` INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE DiaryBook ADD  `weekTemplateId` INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE DiaryBook ADD  `monthTemplateId` INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE DiaryBook ADD  `yearTemplateId` INTEGER NOT NULL DEFAULT 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * add tagIds column to Diary and new Tag table
     */
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // The Tag table is created in the same try, so a failed ALTER on Diary also skips
                // creating it.
                database.execSQL("ALTER TABLE Diary ADD  `tagIds` TEXT DEFAULT ''");

                database.execSQL("CREATE TABLE IF NOT EXISTS `Tag` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`name` TEXT, " +
                        "`color` TEXT)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
