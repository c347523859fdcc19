/*
 * Holds ButterKnife-bound views for a diary list panel, namely a RecyclerView, a time label,
 * delete and add icons and an empty-state label, plus click handlers bound by resource id.
 */
package io.git.zjoker.gj_diary.time_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import io.git.zjoker.gj_diary.bean.Diary;

import java.util.List;

public class TimeLIneListBottomSheet {
    @BindView(2131297027)
    RecyclerView diaryBookRV;

    @BindView(butterknife.R.id.time)
    TextView timeV;

    @BindView(2131296538)
    ImageView deleteV;

    @BindView(R.id.add)
    ImageView addV;

    @BindView(2131297240)
    TextView emptyV;

    public void showDiaries(List<Diary> diaries) {
        // Shows the empty label only when the list has no diaries; diaries must not be null.
        emptyV.setVisibility(!diaries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @OnClick(2131296483)
    public void onCloseBtnClick() {
    }

    @OnClick(2131296538)
    public void onDeleteBtnClick() {
    }

    @OnClick(2131296335)
    public void onAddBtnClick() {
    }
}
