/*
 * Room DAO through which the app reads and writes diary books, diaries, templates, tips and grids;
 * Room generates the implementation from the SQL in each annotation. The :name placeholders bind
 * to the method parameters of the same name. Each insert method replaces an existing row with the
 * same primary key and returns the row id.
 */
package app.diary.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Tip;

import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;

import java.util.List;

@Dao
public interface DiaryDaoImpl {

    @Query("Select * From DiaryBook Where DiaryBook.id = :id")
    DiaryBook getDiaryBookById(long id);

    @Query("Select * From Diary Where Diary.id = :id")
    Diary getDiaryById(long id);

    @Query("Select * From Template")
    List<Template> getAllTemplates();

    /**
     * Both time bounds are inclusive; Limit 1 returns a single matching diary of that book, with
     * no Order By deciding which one.
     */
    @Query("Select * From Diary Where Diary.createTime >= :timeStart And Diary.createTime <= :timeEnd And Diary.diaryBookId = :diaryBook Limit 1")
    Diary getDiaryInRange(long timeStart, long timeEnd, long diaryBook);

    @Query("Select Tip.content From Tip Where Tip.templateId = :templateId")
    List<String> getTipContentsByTemplate(long templateId);

    @Query("Select * From Tip Where Tip.templateId == 0")
    List<Tip> getTipsWithoutTemplate();

    /**
     * The inner query keeps only tips with templateId 0, newest id first; the outer one returns at
     * most count contents, one per distinct group, with group quoted because GROUP is an SQL
     * keyword.
     */
    @Query("Select TipTable.content From (Select * From Tip Where Tip.templateId == 0 Order By Tip.id  Desc) As TipTable Group By TipTable.`group` Limit :count")
    List<String> getTopTipContents(int count);

    /**
     * Grouping by id leaves one row per tip, and RANDOM() shuffles those rows before the limit is
     * applied.
     */
    @Query("Select Tip.content From Tip Group By Tip.Id ORDER BY RANDOM()  LIMIT :count")
    List<String> getRandomTipContents(int count);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTips(List<Tip> tips);

    @Query("Select Count(Tip.id) From Tip")
    int getTipCount();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTip(Tip tip);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDiaryBook(DiaryBook diaryBook);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDiary(Diary diary);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertGrid(Grid grid);

    @Query("Select * From Grid Where diaryId = :diaryId")
    List<Grid> getGridsByDiaryId(long diaryId);

    @Delete
    public void deleteGrids(List<Grid> grids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTemplate(Template template);

    @Query("Select Max(Template.id) From Template")
    long getMaxTemplateId();

    @Query("Select Template.id From Template Limit 1")
    long getFirstTemplateId();

    @Query("Delete From Tip Where Tip.templateId = :id")
    void deleteTipsByTemplateId(long id);
}
