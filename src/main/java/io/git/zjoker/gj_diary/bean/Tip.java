package io.git.zjoker.gj_diary.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import io.git.zjoker.gj_diary.utils.ViewUtils;

@Entity
public class Tip {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String content;
    /**
     * Room builds rows through the no-argument constructor.
     */
    @Ignore
    public Tip(String group, String content){
        this.content = content;
        this.group = group;
    }
    public Tip(){

    }
    /**
     * Group is an SQL keyword, so queries must quote this column in backticks.
     */
    public String group;
    /**
     * Left from version 1, when template grids were tips; MIGRATION_1_2 moves them to TemplateTip.
     */
    public long templateId;
    public String contentTemplate = "";
    /**
     * The diary type (0 day, 1 week, 2 month, 3 year) the tip is offered for.
     */
    public int type;
    public boolean isCustom;

    public static String tipAssetImgName() {
        return String.format("tip_%s.jpg", ViewUtils.generateId(false));
    }
}
