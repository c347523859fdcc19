/*
 * Previews the main diary grid screen on top of MainDiaryGridFragment, using a sample diary so a
 * theme can be shown with content. newInstance puts the theme id, the alpha and the sample diary
 * into the arguments. The sample has eight identical grids and at most two tags. viewToBitmap
 * renders the laid-out view into an ARGB bitmap.
 */
package io.git.zjoker.gj_diary.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.MainDiaryGridFragment;

import java.util.ArrayList;

public class ThemePreviewMainFragment extends MainDiaryGridFragment {

    @BindView(R.id.diary_book)
    TextView diaryBookV;
    @BindView(R.id.edit_btn)
    SpeedDialView editBtn;
    @BindView(R.id.weather)
    ImageView weatherV;
    @BindView(R.id.mood)
    ImageView moodV;
    @BindView(R.id.tagScrollLayout)
    View tagScrollLayoutView;
    @BindView(R.id.time)
    public TextView timeV;
    @BindView(R.id.date)
    public TextView dateV;

    /**
     * 得到实例
     */
    public static ThemePreviewMainFragment newInstance(long id, float alpha) {
        Bundle args = new Bundle();
        args.putLong(ThemePreviewActivity.EXTRA_THEME_ID, id);
        args.putFloat(ThemePreviewActivity.EXTRA_THEME_ALPHA, alpha);
        Diary diary = new Diary();
        diary.diaryBookName = App.getResString(2131755563);
        // Creation and edit times are taken when the instance is built, not when it is displayed.
        diary.createTime = System.currentTimeMillis();
        diary.type = 0;
        diary.weather = 1;
        diary.mood = 1;
        // Takes at most the first two known tags: min(2, size) gives one tag when size is 1 and an
        // empty sublist when there are none.
        diary.tagIds = Tag.tagToIdStr(DiaryDataManager.allTags.subList(0, Math.min(2, DiaryDataManager.allTags.size())));
        diary.grids = new ArrayList<>();
        // Eight grids, each with the same title resource and content that starts with a newline.
        for (int i = 0; i < 8; i++) {
            Grid grid = new Grid(App.getResString(2131755488));
            grid.content = "\n" + App.getResString(2131755886);
            grid.editTime = System.currentTimeMillis();
            diary.grids.add(grid);
        }
        args.putParcelable("Diary", diary);
        ThemePreviewMainFragment fragment = new ThemePreviewMainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 将当前布局转成bitmap
     */
    public Bitmap viewToBitmap() {
        // Needs a created view with non-zero width and height; otherwise getView is null or
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);

        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);

        Canvas canvas = new Canvas(bitmap);
        getView().draw(canvas);
        return bitmap;
    }

    public ThemePreviewMainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131493138, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same string resource as the sample diary's book name.
        diaryBookV.setText(2131755563);
    }
}
