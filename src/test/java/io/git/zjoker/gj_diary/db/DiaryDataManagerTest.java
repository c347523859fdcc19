/*
 * Exercises DiaryDataManager and DiaryDao against a real SQLite file under Robolectric. The tests
 * cover first-run setup of a default book, template and today's diary, and saving and reading back
 * diaries and grids. They also cover adding, renaming and deleting books, tags, templates and
 * tips, pruning grid history, and migrating a hand-built version-1 schema. Every test starts and
 * ends with the static database instance closed and dropped. reopen() stands for an app restart,
 * so anything asserted after it was read from the file rather than from memory. Several steps rely
 * on an insert of an object that already has an id replacing that row, which is how the renames
 * here are done.
 */
package io.git.zjoker.gj_diary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.TemplateTip;
import io.git.zjoker.gj_diary.bean.Tip;

import io.git.zjoker.gj_diary.utils.BackupManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class DiaryDataManagerTest {

    // The database instance is static: one that an earlier test's app opened is closed first.
    @Before
    @After
    public void closeDb() throws Exception {
        // The start's automatic backup opens the database on the backup thread: it ends first.
        Field executor = BackupManager.class.getDeclaredField("backupExecutor");
        // backupExecutor is a private static field, hence setAccessible and get(null). The get()
        // on the empty task blocks the test thread until the executor has reached that task.
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();
        // The connection is closed before the static instance is dropped, so the next access opens
        // the database file afresh.
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
    }

    /**
     * Closing and re-running init makes the manager reload its lists from what was written.
     */
    private void reopen() throws Exception {
        closeDb();
        DiaryDataManager.init();
    }

    @Test
    public void newInstallGivesTodayDiaryOfDefaultBookWithTemplateGrids() throws Exception {
        DiaryDataManager.init();
        DiaryBook book = DiaryDataManager.currentDiaryBook;
        // A positive id shows the default book was inserted into the database during init, not
        // only built in memory.
        assertTrue(book.id > 0);
        assertEquals(book.templateId, DiaryDataManager.getDefaultTemplateId(0));
        List<TemplateTip> templateTips = AppDataDB.getDiaryDao().getTemplateTips(book.templateId);
        // The default day template comes with eight template tips, and today's grids mirror them
        // one for one.
        assertEquals(8, templateTips.size());

        // No diary exists yet, so passing true builds one that is not yet saved (id 0), with one
        // grid per template tip and titles taken from the tip contents.
        Diary today = DiaryDataManager.getTodayDiary(0, true);
        assertEquals(0, today.id);
        assertEquals(book.id, today.diaryBookId);
        assertEquals(templateTips.size(), today.grids.size());
        assertEquals(templateTips.get(3).content, today.grids.get(3).title);
        // A second call returns the very same object, so callers share one unsaved diary until it
        // is saved.
        assertTrue(today == DiaryDataManager.getTodayDiary(0, true));
        // Nothing exists for the first argument 1, and with false nothing is built, so the result
        // is null.
        assertNull(DiaryDataManager.getTodayDiary(1, false));
    }

    @Test
    public void savedGridContentIsReadBackAfterReopen() throws Exception {
        DiaryDataManager.init();
        Diary today = DiaryDataManager.getTodayDiary(0, true);
        today.grids.get(0).content = "rain all day";
        // saveDiary returns the new row id; grid 0's content is written along with the diary.
        long id = DiaryDataManager.saveDiary(today);
        Grid second = today.grids.get(1);
        second.content = "a walk";
        // The second grid is saved on its own, after the diary already has an id.
        DiaryDataManager.saveGrid(second, true);

        reopen();
        Diary read = DiaryDataManager.getTodayDiary(0, false);
        assertEquals(id, read.id);
        assertEquals("rain all day", read.grids.get(0).content);
        assertEquals("a walk", read.grids.get(1).content);
        // Only grids whose content was changed from the template report edited content; grid 2 was
        // never touched.
        assertTrue(read.grids.get(1).hasEditedContent());
        assertFalse(read.grids.get(2).hasEditedContent());
        // The repeated getTodayDiary calls leave a single stored diary, not duplicates.
        assertEquals(1, DiaryDataManager.diaries.size());
    }

    @Test
    public void booksTagsTemplatesAndTipsAreAddedRenamedAndDeleted() throws Exception {
        DiaryDataManager.init();
        DiaryDao dao = AppDataDB.getDiaryDao();
        DiaryBook book = new DiaryBook();
        book.name = "Travel";
        book.id = dao.insertDiaryBook(book);
        DiaryBook work = new DiaryBook();
        work.name = "Work";
        work.id = dao.insertDiaryBook(work);
        book.name = "Trips";
        // Re-inserting with the id already set replaces the row, so this renames Travel to Trips
        // instead of adding a third book.
        dao.insertDiaryBook(book);
        dao.deleteDiaryBook(work);
        List<DiaryBook> books = DiaryDataManager.getAllBooks();
        // The default book plus Trips remain once Work is deleted.
        assertEquals(2, books.size());
        assertEquals("Trips", books.get(0).name);

        Tag a = new Tag();
        a.name = "a";
        Tag b = new Tag();
        b.name = "b";
        DiaryDataManager.saveTag(a);
        DiaryDataManager.saveTag(b);
        a.name = "A";
        // The second save of the same tag updates it, so only one row holds "a"/"A".
        DiaryDataManager.saveTag(a);
        DiaryDataManager.deleteTag(b);
        reopen();
        assertEquals(1, DiaryDataManager.getTags().size());
        assertEquals("A", DiaryDataManager.getTags().get(0).name);

        // The dao from before reopen belongs to the closed instance, so a fresh one is fetched.
        dao = AppDataDB.getDiaryDao();
        Template t1 = new Template();
        t1.name = "t1";
        t1.id = dao.insertTemplate(t1);
        Template t2 = new Template();
        t2.name = "t2";
        t2.id = dao.insertTemplate(t2);
        t1.name = "T1";
        dao.insertTemplate(t1);
        DiaryDataManager.deleteTemplate(t2);
        List<Template> templates = DiaryDataManager.getTemplates();
        // The default template plus T1 remain once t2 is deleted.
        assertEquals(2, templates.size());
        assertTrue(templates.contains(t1) && !templates.contains(t2));
        assertEquals("T1", dao.getTemplateName(t1.id));

        // Default tips already exist, so counts are compared against this baseline.
        int tipCount = dao.getTipCount();
        Tip x = new Tip("mine", "x");
        x.id = dao.insertTip(x);
        Tip y = new Tip("mine", "y");
        y.id = dao.insertTip(y);
        x.content = "X";
        dao.insertTip(x);
        dao.deleteTip(y);
        // One tip added, since x stays and y is deleted; x's rename did not add a row.
        assertEquals(tipCount + 1, dao.getTipCount());
        reopen();
        // The filter matches only the renamed tip, and it is found once after the restart.
        assertEquals(1, DiaryDataManager.queryTips(5, 0, tip -> tip.content.equals("X")).size());
    }

    @Test
    public void gridHistoryKeepsEarlierVersionsNewestFirstAndIsCleared() {
        DiaryDataManager.init();
        Diary today = DiaryDataManager.getTodayDiary(0, true);
        DiaryDataManager.saveDiary(today);
        Grid grid = today.grids.get(0);
        DiaryDao dao = AppDataDB.getDiaryDao();
        for (int i = 1; i <= 3; i++) {
            grid.content = "v" + i;
            GridHistory history = new GridHistory(grid);
            // Fixed times 1000, 2000 and 3000 ms give a set newest-first order whatever the clock
            // says.
            history.createTime = i * 1000L;
            dao.insertGridHistory(history);
        }
        // Keeping two of the three entries drops v1, the oldest.
        dao.deleteOldGridHistories(grid.id, 2);
        List<GridHistory> histories = dao.getGridHistories(grid.id);
        assertEquals(2, histories.size());
        assertEquals("v3", histories.get(0).content);
        assertEquals("v2", dao.getGridHistories(grid.id).get(1).content);
        assertEquals("v3", dao.getLatestGridHistory(grid.id).content);
        dao.deleteAllGridHistories();
        assertTrue(dao.getGridHistories(grid.id).isEmpty());
    }

    @Test
    public void version1DatabaseOpensAsVersion10WithRowsKept() {
        // The start's automatic backup may already have created the current database.
        App.instance.deleteDatabase("data.db");
        // The old schema is written by hand so that opening through AppDataDB has to run every
        // migration from version 1.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(App.instance.getDatabasePath("data.db"), null);
        db.execSQL("CREATE TABLE Diary (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, createTime INTEGER NOT NULL, diaryBookId INTEGER NOT NULL, mood INTEGER NOT NULL, weather INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE Grid (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, diaryId INTEGER NOT NULL, title TEXT, content TEXT, addIndentation INTEGER NOT NULL, addEmptyLine INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE DiaryBook (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, description TEXT)");
        db.execSQL("CREATE TABLE Tip (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT, `group` TEXT, templateId INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE Template (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT)");
        db.execSQL("INSERT INTO DiaryBook VALUES (1, 'Old book', '')");
        db.execSQL("INSERT INTO Template VALUES (5, 'Old template')");
        // Columns follow the CREATE TABLE order: id 7, createTime 1000, book 1, mood 2, weather 3.
        db.execSQL("INSERT INTO Diary VALUES (7, 1000, 1, 2, 3)");
        db.execSQL("INSERT INTO Diary VALUES (8, 2000, 1, 0, 0)");
        db.execSQL("INSERT INTO Grid VALUES (11, 7, 'Title', 'Kept', 0, 1)");
        // Diary 7 got its second grid after diary 8 was written.
        db.execSQL("INSERT INTO Grid VALUES (12, 8, 'Other', 'b', 0, 0)");
        // Grid ids 11 and 13 belong to diary 7 and 12 to diary 8. After migration the sequences
        // are 11→0 and 13→1 in diary 7, and 12→0 in diary 8: numbering restarts for each diary
        // rather than following global id order.
        db.execSQL("INSERT INTO Grid VALUES (13, 7, 'Second', 'c', 0, 0)");
        // Tip 21 is bound to template 5 and comes back as a template tip. Tip 22 has templateId 0
        // and stays in the tip table, where it reads back as custom.
        db.execSQL("INSERT INTO Tip VALUES (21, 'Grid of template', '', 5)");
        db.execSQL("INSERT INTO Tip VALUES (22, 'Plain tip', '自定义', 0)");
        // Marking the file as version 1 is what makes the next open run the upgrades.
        db.setVersion(1);
        db.close();

        // Fetching the dao opens the database, and that is when the migration runs.
        DiaryDao dao = AppDataDB.getDiaryDao();
        assertEquals(10, AppDataDB.getInstance().getOpenHelper().getReadableDatabase().getVersion());
        Diary diary = dao.getDiary(7);
        assertEquals(1000, diary.createTime);
        assertEquals(3, diary.weather);
        // Each diary's grids are numbered 0, 1, ... in id order.
        List<Grid> grids = dao.getGrids(7);
        assertEquals(2, grids.size());
        assertEquals("Kept", grids.get(0).content);
        assertEquals(0, grids.get(0).sequence);
        assertEquals("Second", grids.get(1).title);
        assertEquals(1, grids.get(1).sequence);
        assertEquals(0, dao.getGrids(8).get(0).sequence);
        // The old book is linked to template 5, the only template row present.
        assertEquals(5, dao.getDiaryBook(1).templateId);
        assertEquals("Grid of template", dao.getTemplateTips(5).get(0).content);
        List<Tip> tips = dao.getAllTips();
        assertEquals(1, tips.size());
        assertTrue(tips.get(0).isCustom);
    }
}
