/*
 * Room entity for a diary book, holding one template id for each diary type and the selected
 * diary; position and diaryCount are not stored. Type numbers choose which template field is read
 * or written, and two books are equal when their ids match.
 */
package io.git.zjoker.gj_diary.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

@Entity
public class DiaryBook {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String description;
    @Ignore
    public int position;
    /**
     * Not stored; DiaryDataManager.getAllBooks counts the book's diaries into it.
     */
    @Ignore
    public int diaryCount;
    public long selectedDiaryId;
    /**
     * Template ids of the day, week, month and year diaries: -1 random, 0 none, above 0 a stored
     * template.
     */
    public long templateId;
    public long weekTemplateId;
    public long monthTemplateId;
    public long yearTemplateId;

    /**
     * Types 1 to 3 map to week, month and year; 0 and any other value fall through to the day
     * templateId.
     */
    public long getTemplateId(int type) {
        switch (type) {
            case 1:
                return weekTemplateId;
            case 2:
                return monthTemplateId;
            case 3:
                return yearTemplateId;
            default:
                return templateId;
        }
    }

    public void setTemplateIdByType(int type, long id) {
        switch (type) {
            case 1:
                weekTemplateId = id;
                break;
            case 2:
                monthTemplateId = id;
                break;
            case 3:
                yearTemplateId = id;
                break;
            default:
                templateId = id;
                break;
        }
    }

    /**
     * The diary types 0 to 3 whose template id is not 0.
     */
    public List<Integer> getAvalibleTypes() {
        List<Integer> types = new ArrayList<>();
        // Example: templateId 5, week 0, month -1 and year 0 give [0, 2].
        for (int type = 0; type <= 3; type++) {
            if (getTemplateId(type) != 0) {
                types.add(type);
            }
        }
        return types;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        // The exact class test keeps subclass instances unequal to a DiaryBook.
        if(obj == null || obj.getClass() != DiaryBook.class) return false;

        DiaryBook diaryBook = (DiaryBook) obj;

        return id == diaryBook.id;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of id into the lower ones, matching equals, which compares only
        // id.
        return (int) (id ^ (id >>> 32));
    }
}
