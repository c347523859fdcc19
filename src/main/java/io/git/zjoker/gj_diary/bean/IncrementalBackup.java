/*
 * Carries one sync's changes: for each kind of record, a list of edited objects and a list of
 * deleted ids, plus config entries as string pairs and the time of the sync.
 */
package io.git.zjoker.gj_diary.bean;

import java.util.List;
import java.util.Map;

public class IncrementalBackup {
    public Map<String, String> configs;

    public List<Diary>  editDiarys;
    public List<Long>   deletedDiarys;

    public List<Grid>   editGrids;
    public List<Long>   deletedGrids;

    public List<Tip>    editTips;
    public List<Long>   deletedTips;
    public List<Template> editTemplates;
    public List<Long>     deletedTemplates;
    public List<TemplateTip> editTemplateTips;
    public List<Long>        deletedTemplateTips;

    public List<DiaryBook> editDiaryBooks;
    public List<Long>      deletedDiaryBooks;
    public long syncTime;

}
