/*
 * Final holder for static helpers used by the time-line list adapter.
 */
package io.git.zjoker.gj_diary.time_line;

/**
 * 时间轴列表适配器用到的一些静态方法
 */
public final class TimeLineUtils {
    public static void bindHolder(TimeLineAdapter.TimeLineListener listener, int title) {



    }
}
