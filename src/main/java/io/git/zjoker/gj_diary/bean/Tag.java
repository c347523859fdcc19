package io.git.zjoker.gj_diary.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A diary tag; diaries keep the ids of their tags as a comma separated string in Diary.tagIds.
 */
@Entity
public class Tag {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    /**
     * A color string such as "#FF5722"; empty means the theme's accent color.
     */
    public String color;

    public int getTagColor(Context context) {
        return TextUtils.isEmpty(color) ? ViewUtils.getThemeColor(context, R.attr.colorAccent) : Color.parseColor(color);
    }

    /**
     * The tags of DiaryDataManager.allTags with the given ids, in the order of the ids; unknown ids
     * are skipped.
     */
    public static List<Tag> getNameList(List<Long> tagIds) {
        List<Tag> tags = new ArrayList<>();
        for (Long tagId : tagIds) {
            Tag tag = getTagEntry(tagId);
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    public static Tag getTagEntry(Long tagId) {
        for (Tag tag : DiaryDataManager.allTags) {
            if (tag.id == tagId) {
                return tag;
            }
        }
        return null;
    }

    public static String toTagIdStr(List<Long> tagIds) {
        return TextUtils.join(",", tagIds);
    }

    public static String tagToIdStr(List<Tag> tags) {
        List<Long> tagIds = new ArrayList<>();
        for (Tag tag : tags) {
            tagIds.add(tag.id);
        }
        return toTagIdStr(tagIds);
    }
}
