/*
 * A Room entity for one titled section of a diary, linked to it by diaryId and carrying a sequence
 * number and layout flags. editTime tells whether the section was edited, and hasEditedContent
 * combines that with non-empty content. A copy constructor, a Parcel round trip and a JSON helper
 * reproduce it, and newImgAssetName builds image file names from the current book, diary and grid
 * ids.
 */
package io.git.zjoker.gj_diary.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.Objects;

@Entity
public class Grid implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public  long id;
    public long   diaryId;
    public String title;
    /**
     * Starts empty so hasContent is false for a new grid; a null read from a Parcel is treated as
     * empty as well.
     */
    public String content = "";
    public boolean addIndentation;
    public boolean addEmptyLine;

    public int sequence;

    public boolean isRandomModel;

    /**
     * 0 means never edited; any other value makes edited() true.
     */
    public long   editTime;

    public Grid(String title) {
        this.title = title;
    }

    /**
     * Copies every field including id, so the copy is equal to the source under equals().
     */
    public Grid(Grid grid) {
        this.id = grid.id;
        this.diaryId = grid.diaryId;
        this.title = grid.title;
        this.content = grid.content;
        this.addIndentation = grid.addIndentation;
        this.addEmptyLine = grid.addEmptyLine;
        this.sequence = grid.sequence;
        this.isRandomModel = grid.isRandomModel;
        this.editTime = grid.editTime;
    }


    public boolean edited() {
        return editTime != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Grid.class != o.getClass()) return false;
        Grid grid = (Grid) o;
        // Only id is compared, so unsaved grids that still have id 0 all count as equal.
        return id == grid.id;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    public boolean hasEditedContent() {
        return edited() && hasContent();
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Joins the current diary book id, diaryId, this grid's id and ViewUtils.generateId(false)
     * with underscores and adds .jpg; book 2, diary 15 and grid 40 give 2_15_40_ followed by the
     * generated part. DiaryDataManager.currentDiaryBook must be set before the call.
     */
    public String newImgAssetName() {
        return String.format("%s_%s_%s_%s.jpg",
            DiaryDataManager.currentDiaryBook.id,
            diaryId,
            id,
            ViewUtils.generateId(false)
        );
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes and read back with != 0; the order must match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.diaryId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeByte(this.addIndentation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addEmptyLine ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sequence);
        dest.writeByte(this.isRandomModel ? (byte) 1 : (byte) 0);
        dest.writeLong(this.editTime);
    }

    protected Grid(Parcel in) {
        this.id = in.readLong();
        this.diaryId = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.addIndentation = in.readByte() != 0;
        this.addEmptyLine = in.readByte() != 0;
        this.sequence = in.readInt();
        this.isRandomModel = in.readByte() != 0;
        this.editTime = in.readLong();
    }

    public static final Parcelable.Creator<Grid> CREATOR = new Parcelable.Creator<Grid>() {
        @Override
        public Grid createFromParcel(Parcel source) {
            return new Grid(source);
        }

        @Override
        public Grid[] newArray(int size) {
            return new Grid[size];
        }
    };
}
