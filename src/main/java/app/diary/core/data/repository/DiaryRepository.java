/*
 * Static data layer that joins the app database (AppDataDB and its dao) with SharedPrefs and keeps
 * the current diary book and the loaded diaries in static fields. The init method seeds data in a
 * fixed order: the current book first, then tips read from assets, then the default template built
 * from those tips, and last the full diary list. The book must come first because getTodayDiary,
 * createDiary and saveDiary all read currentBook. Tips must come before templates because
 * initTemplates builds its grids from tip names. Diaries, templates and their grids are read back
 * from rows tagged with a diary id or a template id.
 */
package app.diary.core.data.repository;

import app.diary.core.data.Globals;
import app.diary.core.data.model.DiaryBook;
import app.diary.core.data.model.Tip;
import app.diary.core.data.util.CursorUtils;
import app.diary.core.data.util.DateUtils;
import app.diary.core.data.util.SharedPrefs;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.db.AppDataDB;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DiaryRepository {

    /**
     * Book that new diaries are created in and whose id keys the last shown diary preference; it
     * stays null until initCurrentBook runs.
     */
    public static DiaryBook currentBook;
    /**
     * Every diary across all books, filled by initDiaries in ascending creation time.
     */
    public static List<Diary> diaries;

    /**
     * Must run before any other method here, since each later step reads what the earlier one
     * wrote.
     */
    public static void init(){
        initCurrentBook();
        insertTips();
        initTemplates();
        initDiaries();
    }

    public static void initDiaries() {
        diaries = queryDiaries();
    }

    public static void insertTips() {

        // The whole asset is buffered in memory first so it can be decoded as one GBK string;
        // decoding each 4096-byte chunk separately could split a multi-byte character.
        try(ByteArrayOutputStream baos = new ByteArrayOutputStream()){
            try(InputStream in = App.instance.getAssets().open("tips.json")) {
                int len;
                byte[] buffer = new byte[4096];
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                JSONArray jsonArray = JSON.parseArray(new String(baos.toByteArray(), "GBK"));
                // Tips are inserted only while the tips table is empty, so running this at every
                // start adds no duplicates. The asset is still parsed on each call.
                if(AppDataDB.getInstance().dao().countTips() == 0){
                    List<Tip> tips = new ArrayList<>();
                    for (int i = 0, n = jsonArray.size(); i < n; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String groupName = jsonObject.getString("groupName");
                        JSONArray tipArray = jsonObject.getJSONArray("tips");
                        // Each group in the file becomes one Tip per string in its "tips" array,
                        // all sharing the group's name.
                        for (int j = 0, tipCount = tipArray.size(); j < tipCount; j++) {
                            String content = tipArray.getString(j);
                            tips.add(new Tip(groupName, content));
                        }
                    }
                    AppDataDB.getInstance().dao().insertAll(tips);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initTemplates() {
        // The template count is stored here first. If any template exists, this count stays in the
        // field and nothing is inserted. createDiary reads the DefaultTemplateId preference first
        // and falls back to this field.
        Globals.defaultTemplateId = (int) AppDataDB.getInstance().dao().countTemplates();
        if(Globals.defaultTemplateId == 0){
            // The template row and its tip rows are written in one transaction so the default
            // template never exists without its grids.
            AppDataDB.getInstance().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    Template template = new Template();
                    template.name = "内置初始格子模板";
                    long templateId = AppDataDB.getInstance().dao().insert(template);
                    // The new id goes to both the preference and the global field, because
                    // createDiary reads the preference first.
                    SharedPrefs.put("DefaultTemplateId", templateId);
                    template.id = templateId;
                    Globals.defaultTemplateId = template.id;
                    // the built-in template gets eight tip names as its grids
                    List<String> names = AppDataDB.getInstance().dao().getTipNames(8);
                    List<Tip> tips = new ArrayList<>(names.size());
                    for (int i = 0; i < names.size(); i++) {
                        Tip tip = new Tip("", names.get(i));
                        tip.templateId = templateId;
                        tips.add(tip);
                    }
                    AppDataDB.getInstance().dao().insertAll(tips);
                }
            });

        }
    }

    public static void initCurrentBook() {
        // With no saved choice the book id defaults to 1. If no book with the looked-up id exists,
        // a book with id 1 is created, whatever id the preference held.
        long currentBookId = SharedPrefs.getLong("CurSelectDiaryBookId", 1);
        currentBook = AppDataDB.getInstance().dao().getDiaryBookById(currentBookId);
        if(currentBook == null) {
            currentBook = new DiaryBook();
            currentBook.id = 1;
            currentBook.name = "我的日记本";
            currentBook.description = "我的日记本";
            AppDataDB.getInstance().dao().insert(currentBook);
        }
    }

    /**
     * Three lookups in order: the last shown diary if it was created today, then any diary of the
     * current book within today, and finally a new unsaved diary.
     */
    public static Diary getTodayDiary(){
        // The key includes the book id, so each book remembers its own last diary; saveDiary
        // writes this key.
        long diaryId = SharedPrefs.getLong("LastShowDiaryId_" + currentBook.id, 0);
        Diary todayDiary = getDiary(diaryId);
        if(todayDiary != null && DateUtils.isSameDay(Calendar.getInstance().getTimeInMillis(), todayDiary.createTime)){
            return todayDiary;
        }

        long dayStart = DateUtils.startOfDay(Calendar.getInstance().getTimeInMillis());
        // The window runs from local midnight for 86,400,000 ms, which is
        // TimeUnit.DAYS.toMillis(1). For example, a start of 1000 gives an end of 86,401,000.
        todayDiary = getDiaryInRange(dayStart, dayStart + TimeUnit.DAYS.toMillis(1), currentBook.id);
        if(todayDiary != null) {
            return todayDiary;
        }

        // Passing false means the returned diary and its grids are not stored; the caller must
        // hand it to saveDiary to keep it.
        return createDiary(Calendar.getInstance().getTimeInMillis(), false);
    }

    public static List<Template> getTemplates() {
        // Templates and their grid names are read in one transaction so they come from the same
        // state of the database.
        return AppDataDB.getInstance().runInTransaction(new Callable<List<Template>>(){
            @Override
            public List<Template> call() throws Exception {
                List<Template> templates = AppDataDB.getInstance().dao().getAllTemplates();
                for (int i = 0; i < templates.size(); i++) {
                    Template template = templates.get(i);
                    template.grids = createGrids(AppDataDB.getInstance().dao().getGridNames(template.id));
                }
                return templates;
            }
        });
    }

    public static List<Diary> queryDiaries(){
        final List<Diary> diaries = new ArrayList<>();
        AppDataDB.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                // The inner join drops diaries whose book row is missing, and the book name comes
                // along in the same row.
                Cursor cursor = AppDataDB.getInstance().query("Select Diary.*, DiaryBook.name as diaryBookName From Diary Inner Join DiaryBook On Diary.diaryBookId = DiaryBook.id Order By Diary.createTime Asc", null);
                if(cursor != null){
                    try{
                        while (cursor.moveToNext()){
                            Diary diary = new Diary();
                            diary.id = CursorUtils.getLong(cursor, "id");
                            diary.createTime = CursorUtils.getLong(cursor, "createTime");
                            diary.diaryBookId = CursorUtils.getLong(cursor, "diaryBookId");
                            diary.mood = CursorUtils.getInt(cursor, "mood");
                            diary.weather = CursorUtils.getInt(cursor, "weather");
                            // Grids are loaded with one extra dao query per diary, inside the same
                            // transaction as the cursor.
                            diary.grids = AppDataDB.getInstance().dao().queryByDiaryId(diary.id);
                            diary.diaryBookName = CursorUtils.getString(cursor, "diaryBookName");

                            diaries.add(diary);
                        }
                    }finally {
                        // The cursor is closed in finally so an exception while reading rows does
                        // not leave it open.
                        cursor.close();
                    }
                }
            }
        });

        return diaries;
    }

    /**
     * Inserts the diary, then each grid linked to the new id, and writes the generated grid ids
     * back onto the grid objects. It does all of this in one transaction.
     */
    public static long saveDiary(final Diary diary) {
        return AppDataDB.getInstance().runInTransaction(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                long diaryId = AppDataDB.getInstance().dao().insert(diary);
                for (int i = 0; i < diary.grids.size(); i++) {
                    Grid grid = diary.grids.get(i);
                    grid.diaryId = diaryId;
                    grid.id = AppDataDB.getInstance().dao().insert(grid);
                }
                // The last shown key uses currentBook.id rather than diary.diaryBookId, so the
                // diary counts as last shown for the book that is current at save time.
                SharedPrefs.put("LastShowDiaryId_" + currentBook.id, diaryId);
                return diaryId;
            }
        });
    }

    /**
     * Grid names are stored as Tip rows tagged with the new template id, the same form
     * initTemplates writes, so getTemplates can rebuild them by template id.
     */
    public static long saveTemplate(final Template template) {
        return AppDataDB.getInstance().runInTransaction(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                long templateId = AppDataDB.getInstance().dao().insert(template);
                for (int i = 0; i < template.grids.size(); i++) {
                    Grid grid = template.grids.get(i);
                    Tip tip = new Tip();
                    tip.name =grid.name;
                    tip.templateId = templateId;
                    AppDataDB.getInstance().dao().insert(tip);
                }
                return templateId;
            }
        });
    }

    /**
     * Returns null when no row has this id. Otherwise it adds the diary's grids and its book name,
     * read in the same transaction.
     */
    public static Diary getDiary(final long id) {
        return AppDataDB.getInstance().runInTransaction(new Callable<Diary>(){
            @Override
            public Diary call() throws Exception {
                Diary diary = AppDataDB.getInstance().dao().getDiaryById(id);
                if(diary!=null){
                    diary.grids = AppDataDB.getInstance().dao().queryByDiaryId(diary.id);
                    diary.diaryBookName = AppDataDB.getInstance().dao().getDiaryBookById(diary.diaryBookId).name;
                }
                return diary;
            }
        });
    }

    /**
     * Same filling as getDiary, for whatever single diary the dao's range query returns for this
     * book.
     */
    public static Diary getDiaryInRange(final long start, final long end, final long diaryBookId) {
        return AppDataDB.getInstance().runInTransaction(new Callable<Diary>(){
            @Override
            public Diary call() throws Exception {
                Diary diary = AppDataDB.getInstance().dao().getInRange(start, end, diaryBookId);
                if(diary!=null){
                    diary.grids = AppDataDB.getInstance().dao().queryByDiaryId(diary.id);
                    diary.diaryBookName = AppDataDB.getInstance().dao().getDiaryBookById(diary.diaryBookId).name;
                }
                return diary;
            }
        });
    }


    /**
     * Grids come from the default template's names. When insert is true, the diary row is written
     * before its grids so each grid can carry the generated diary id.
     */
    public static Diary createDiary(long createTime, boolean insert) {
        Diary diary = new Diary();
        diary.diaryBookName = currentBook.name;
        diary.diaryBookId = currentBook.id;
        diary.createTime = createTime;

        // The stored preference wins over the global field, which is used only when the preference
        // is absent.
        long defaultTemplateId = SharedPrefs.getLong("DefaultTemplateId", Globals.defaultTemplateId);
        List<String> gridNames = AppDataDB.getInstance().dao().getGridNames(defaultTemplateId);
        diary.grids = new ArrayList<>(gridNames.size());
        if(insert) {
            diary.id = AppDataDB.getInstance().dao().insert(diary);
        }
        for (int i = 0; i < gridNames.size(); i++) {
            Grid grid = new Grid(gridNames.get(i));
            grid.diaryId = diary.id;
            if(insert) {
                grid.id = AppDataDB.getInstance().dao().insert(grid);
            }
            diary.grids.add(grid);
        }
        return diary;
    }

    public static List<DiaryBook> queryDiaryBooks() {
        List<DiaryBook> diaryBooks = new ArrayList<>();
        // The left join with Count gives 0 for books without diaries instead of dropping them.
        // Books come newest id first.
        String sql = "Select DiaryBook.*, Count(Diary.id) As diaryCount From DiaryBook Left Join Diary On DiaryBook.id = Diary.diaryBookId Group By DiaryBook.id Order By DiaryBook.id Desc";
        Cursor cursor = AppDataDB.getInstance().query(sql, null);
        if(cursor != null){
            try{
                while (cursor.moveToNext()){
                    DiaryBook book = new DiaryBook();
                    book.id = CursorUtils.getLong(cursor, "id");
                    book.name = CursorUtils.getString(cursor, "name");
                    book.description = CursorUtils.getString(cursor, "description");
                    book.diaryCount = CursorUtils.getInt(cursor,"diaryCount");

                    diaryBooks.add(book);
                }
            }finally {
                cursor.close();
            }
        }
        return diaryBooks;
    }

    /**
     * Makes one unsaved Grid per name, in the same order. An empty list gives an empty list.
     */
    public static List<Grid> createGrids(List<String> tipNames) {
        List<Grid> grids = new ArrayList<>();
        for (int i = 0; i < tipNames.size(); i++) {
            grids.add(new Grid(tipNames.get(i)));
        }
        return grids;
    }
}
