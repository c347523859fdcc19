package app.diary.db.entity.extra;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Tip {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String content;
    /**
     * Room builds rows through the no-argument constructor. The category argument is stored as
     * group.
     */
    @Ignore
    public Tip(String content , String category){
        this.content = content;
        this.group = category;
    }
    public Tip(){

    }
    /**
     * Group is an SQL keyword, so queries must quote this column in backticks.
     */
    public String group;
    public long templateId;
}
