package io.git.zjoker.gj_diary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid template; its grids are stored as TemplateTip rows. Id -1 stands for the random template
 * and 0 for one not saved yet.
 */
@Entity
public class Template implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    /**
     * Not stored: the time of the diary the template is edited for, 0 when no diary is bound.
     */
    @Ignore
    public long diaryTime;
    @Ignore
    public List<Grid> grids = new ArrayList<>();

    public Template() {
    }

    @Ignore
    public Template(long id) {
        this.id = id;
    }

    public boolean isNewOrRandom() {
        return id == 0 || id == -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Template) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.diaryTime);
        dest.writeTypedList(this.grids);
    }

    protected Template(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.diaryTime = in.readLong();
        this.grids = in.createTypedArrayList(Grid.CREATOR);
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}
