package io.git.zjoker.gj_diary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import io.git.zjoker.gj_diary.utils.ViewUtils;

@Entity
public class Tip implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A tip picked in TipLibActivity goes back to its caller in the result Intent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.content);
        dest.writeString(this.group);
        dest.writeLong(this.templateId);
        dest.writeString(this.contentTemplate);
        dest.writeInt(this.type);
        dest.writeByte(this.isCustom ? (byte) 1 : (byte) 0);
    }

    @Ignore
    protected Tip(Parcel in) {
        this.id = in.readLong();
        this.content = in.readString();
        this.group = in.readString();
        this.templateId = in.readLong();
        this.contentTemplate = in.readString();
        this.type = in.readInt();
        this.isCustom = in.readByte() != 0;
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel source) {
            return new Tip(source);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };
}
