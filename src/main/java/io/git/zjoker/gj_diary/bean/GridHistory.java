/*
 * A Room entity holding a snapshot of a grid's title and content under its own id, linked back
 * through gridId and diaryId.
 */
package io.git.zjoker.gj_diary.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class GridHistory {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long   gridId;
    public long   diaryId;
    public String title;
    public String content = "";
    public long   createTime;

    public GridHistory(String title) {
        this.title = title;
    }

    /**
     * Copies the grid's ids, title and content but no time; createTime stays 0 until the caller
     * sets it.
     */
    public GridHistory(Grid grid) {
        this.gridId = grid.id;
        this.diaryId = grid.diaryId;
        this.title = grid.title;
        this.content = grid.content;
    }
}
