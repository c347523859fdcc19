package unnamed;

import org.greenrobot.eventbus.EventBus;

import io.git.zjoker.gj_diary.bean.Diary;

/**
 * EventBus event: a diary was saved or changed; subscribers swap in the new copy.
 */
public class DiaryChangedEvent {
    public Diary diary;

    public DiaryChangedEvent(Diary diary) {
        this.diary = diary;
    }

    public static void post(Diary diary) {
        EventBus.getDefault().post(new DiaryChangedEvent(diary));
    }
}
