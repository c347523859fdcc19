/*
 * Fills DiaryPreviewFragment's view fields from its inflated layout (info header, time, date,
 * weather and mood icons, book name, tag row, title and content container) and clears them again
 * on unbind. No click listeners are attached, so binding only assigns fields and unbinding only
 * nulls them.
 */
package io.git.zjoker.gj_diary.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import io.git.zjoker.gj_diary.R;

public class DiaryPreviewFragment_ViewBinding implements Unbinder {
    private DiaryPreviewFragment target;

    @UiThread
    public DiaryPreviewFragment_ViewBinding(DiaryPreviewFragment target, View source) {
        this.target = target;

        // diaryInfoV and diaryTitleLayout are taken as plain View. The other fields are checked
        // against their declared types and throw on a mismatch.
        target.diaryInfoV = Utils.findRequiredView(source, R.id.diary_date_info, "field 'diaryInfoV'");
        target.timeV = Utils.findRequiredViewAsType(source, R.id.diary_info_time, "field 'timeV'", TextView.class);
        target.dateV = Utils.findRequiredViewAsType(source, R.id.diary_info_date, "field 'dateV'", TextView.class);
        target.weatherV = Utils.findRequiredViewAsType(source, R.id.diary_info_weather, "field 'weatherV'", ImageView.class);
        target.moodV = Utils.findRequiredViewAsType(source, R.id.diary_info_record_mood, "field 'moodV'", ImageView.class);
        target.diaryBookNameV = Utils.findRequiredViewAsType(source, R.id.diary_info_book_name, "field 'diaryBookNameV'", TextView.class);
        target.preTagLayout = Utils.findRequiredViewAsType(source, R.id.layout_pre_tag, "field 'preTagLayout'", FlexboxLayout.class);
        target.diaryTitleLayout = Utils.findRequiredView(source, R.id.diary_info_title, "field 'diaryTitleLayout'");
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'contentLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiaryPreviewFragment target = this.target;
        // Throws if unbind is called a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled so the fragment holds no views after its view is destroyed.
        target.diaryInfoV = null;
        target.timeV = null;
        target.dateV = null;
        target.weatherV = null;
        target.moodV = null;
        target.diaryBookNameV = null;
        target.preTagLayout = null;
        target.diaryTitleLayout = null;
        target.contentLayout = null;
    }
}
