/*
 * Room data-access interface that maps each method to SQL over the Template, Tip, TemplateTip,
 * DiaryBook, Tag, Diary, Theme, GridHistory and Grid tables. Room supplies the implementation,
 * binding each :name in a query to the method parameter of that name. Every insert uses REPLACE,
 * so a row whose key already exists is swapped for the new one. The long that an insert returns is
 * the row id that was written.
 */
package io.git.zjoker.gj_diary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.TemplateTip;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.Tip;

import java.util.List;

@Dao
public interface DiaryDao {

    @Query("Select Template.id From Template Limit 1")
    long getFirstTemplateId();

    @Query("Select Template.name From Template Where id = :templateId")
    String getTemplateName(long templateId);

    @Query("Select * From Template  Where id = :id")
    Template getTemplate(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTemplate(Template template);

    @Delete
    void deleteTemplate(Template template);

    /**
     * Selects templates whose id is zero or negative, leaving every positive-id template out.
     */
    @Query("Select * From Template Where id <= 0")
    List<Template> getDefaultTemplates();

    @Query("Select * From Template")
    List<Template> getAllTemplates();

    /**
     * Max over the template ids. An empty table gives SQL NULL rather than a number.
     */
    @Query("Select Max(Template.id) From Template")
    long getMaxTemplateId();

    /**
     * IfNull turns the NULL from an empty table into 0, so the first id handed out is 1. With ids
     * -2, 0 and 7 the query returns 8. Ids at or below zero never raise the result above 1.
     */
    @Query("Select IfNull(Max(Template.id), 0) + 1 From Template")
    long getNextTemplateId();

    @Query("Select Count(Template.id) From Template")
    int getTemplateCount();

    // customs: isCustom == 1 || group == '自定义'
    @Query("Select * From Tip Where Tip.isCustom = 1 Or Tip.[group]  == '自定义'")
    List<Tip> getCustomTips();


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    void insertTips(List<Tip> tips);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTip(Tip tip);

    @Query("Select * From Tip")
    List<Tip> getAllTips();

    @Delete
    void deleteTip(Tip tip);

    @Query("Delete From Tip")
    void deleteAllTips();

    @Query("Select * From Tip Where type = :type Limit :limit")
    List<Tip> getTipsByType(int type, int limit);

    @Query("Select Count(Tip.id) From Tip")
    int getTipCount();

    /**
     * The inner query yields one row per distinct group value, so the outer count is the number of
     * groups. Tips with the values A, A and B give 2.
     */
    @Query("Select Count(T.id) From (Select Tip.id  From Tip Group By Tip.`group`) As T ")
    int countTipGroups();

    /**
     * Rows come back in ascending sequence order, which is the order the template's tips are meant
     * to follow.
     */
    @Query("Select * From TemplateTip Where TemplateTip.templateId = :templateId Order By TemplateTip.sequence Asc")
    List<TemplateTip> getTemplateTips(long templateId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTemplateTips(List<TemplateTip> templateTips);

    /**
     * Removes only the links for this template. The Template row and the Tip rows are left
     * untouched.
     */
    @Query("Delete From TemplateTip Where TemplateTip.templateId = :templateId")
    void deleteTemplateTips(long templateId);

    @Query("Delete From TemplateTip")
    void deleteAllTemplateTips();

    /**
     * The inner query picks the highest id of each group, so each group yields its highest-id tip;
     * the Limit caps the number of groups, not tips.
     */
    @Query("Select * From Tip Where type = :type And Tip.id In (Select Max(T.id) From Tip As T Where T.type = :type Group By T.`group`) Order By Tip.`group` Limit :count")
    List<Tip> getLatestTipsPerGroup(int type, int count);

    @Query("Select Count(DiaryBook.id) From DiaryBook")
    int getDiaryBookCount();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDiaryBook(DiaryBook diaryBook);

    @Query("Select * From DiaryBook Where DiaryBook.id = :id")
    DiaryBook getDiaryBook(long id);

    @Delete
    void deleteDiaryBook(DiaryBook diaryBook);

    /**
     * Newest books first, assuming ids grow as books are added.
     */
    @Query("Select * From DiaryBook Order By DiaryBook.id Desc")
    List<DiaryBook> getAllDiaryBooks();

    @Query("Select Count(Diary.id) From Diary Where Diary.diaryBookId = :diaryBookId")
    int getDiaryCountOfBook(long diaryBookId);

    @Query("Select * From Tag")
    List<Tag> getAllTags();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTag(Tag tag);

    @Delete
    void deleteTag(Tag tag);

    /**
     * Leaves out diaries whose diaryBookId is 0, so the result can be lower than the full row
     * count of Diary.
     */
    @Query("Select Count(Diary.id) From Diary Where Diary.diaryBookId <> 0")
    int getDiaryCount();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDiary(Diary diary);

    /**
     * Rewrites only the tagIds column of one diary, leaving its other columns as they are.
     */
    @Query("Update Diary Set tagIds = :tagIds Where id = :id")
    void updateDiaryTagIds(long id, String tagIds);

    @Query("Select * From Diary Where Diary.id = :id")
    Diary getDiary(long id);

    @Query("Select * From Diary Where Diary.diaryBookId = :diaryBookId Order By Diary.createTime Asc")
    List<Diary> getDiaries(long diaryBookId);

    @Query("Select * From Diary Order By Diary.createTime Asc")
    List<Diary> getAllDiaries();

    @Delete
    void deleteDiaries(List<Diary> diaries);

    @Query("Select * From Theme Where id = :id")
    Theme getTheme(long id);

    @Query("Select * From Theme")
    List<Theme> getAllThemes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTheme(Theme theme);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertThemes(List<Theme> themes);

    @Delete
    void deleteTheme(Theme theme);

    @Query("Delete From Theme")
    void deleteAllThemes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertGridHistory(GridHistory gridHistory);

    /**
     * Newest history first. getLatestGridHistory uses the same ordering and keeps just the top
     * row.
     */
    @Query("Select * From GridHistory Where GridHistory.gridId = :gridId Order By GridHistory.createTime Desc")
    List<GridHistory> getGridHistories(long gridId);

    /**
     * Room expands the list so that each id becomes its own bind argument inside In (...).
     */
    @Query("Delete From GridHistory Where gridId In (:gridIds)")
    void deleteGridHistoriesByGridIds(List<Long> gridIds);


    /**
     * strftime('%s','now') is the current Unix time in seconds, and times 1000 turns it into
     * milliseconds. The comparison therefore treats createTime as epoch milliseconds. With timeOut
     * 86400000, rows more than one day old are deleted.
     */
    @Query("Delete  From GridHistory  WHere strftime('%s','now') * 1000 - createTime > :timeOut")
    void deleteExpiredGridHistories(long timeOut);

    // keeps only the newest :limit histories of the grid
    @Query("Delete From GridHistory Where id In (Select id From GridHistory Where gridId = :gridId Order By createTime Desc  Limit -1 offset :limit)")
    void deleteOldGridHistories(long gridId, int limit);

    @Query("Delete From GridHistory")
    void deleteAllGridHistories();


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertGrid(Grid grid);

    @Query("Select * From Grid Where diaryId = :diaryId Order By Grid.sequence")
    List<Grid> getGrids(long diaryId);

    @Query("Delete From Grid Where id In (:gridIds) ")
    void deleteGridsByIds(List<Long> gridIds);

    @Query("Select DiaryBook.templateId From DiaryBook Where id = :diaryBookId")
    long getDiaryBookTemplateId(long diaryBookId);

    @Query("Select selectedDiaryId From DiaryBook Where id = :diaryBookId")
    long getSelectedDiaryId(long diaryBookId);

    /**
     * Stores which diary a book has selected. getSelectedDiaryId reads the same column back.
     */
    @Query("Update DiaryBook Set selectedDiaryId = :diaryId Where id = :diaryBookId")
    void updateSelectedDiaryId(long diaryBookId, long diaryId);

    /**
     * Room returns null for this entity when the grid has no history.
     */
    @Query("Select * From GridHistory Where GridHistory.gridId = :gridId Order By GridHistory.createTime Desc Limit 1")
    GridHistory getLatestGridHistory(long gridId);
}
