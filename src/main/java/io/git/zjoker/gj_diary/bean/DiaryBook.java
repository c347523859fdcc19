package app.diary.db.entity.extra;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class DiaryBook {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String description;
    /**
     * Not stored. It must be set after loading and is lost on reload.
     */
    @Ignore
    public int position;

    /**
     * Equality and hash use only id, so unsaved books, all with id 0, compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || obj.getClass() != DiaryBook.class) return false;

        DiaryBook diaryBook = (DiaryBook) obj;

        return id == diaryBook.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
