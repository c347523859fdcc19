/*
 * Room entity for one tip that belongs to a template. The Tip-based constructor copies only group,
 * content and contentTemplate, which leaves templateId, sequence and isRandomModel at their
 * defaults until the caller sets them.
 */
package io.git.zjoker.gj_diary.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class TemplateTip {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long templateId;
    public int sequence;
    public String content;
    public String group;
    /**
     * Starts as an empty string, so the no-arg constructor used by Room never leaves it null.
     */
    public String contentTemplate = "";
    public boolean isRandomModel;
    public TemplateTip() {
    }
    @Ignore
    public TemplateTip(String group, String content, String contentTemplate){
        this.group = group;
        this.content = content;
        this.contentTemplate = contentTemplate;
    }
    @Ignore
    public TemplateTip(Tip tip){
        this.group = tip.group;
        this.content = tip.content;
        this.contentTemplate = tip.contentTemplate;
    }
}
