/*
 * Shows a read-only mock of the diary edit screen so a theme can be previewed, and can render the
 * current view into a bitmap. newInstance stores the theme id and alpha in the arguments. When the
 * view is created, the fragment binds its views and fills a disabled title and one disabled
 * content block with fixed string resources. It also writes a sample counter line.
 */
package io.git.zjoker.gj_diary.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;

public class ThemePreviewEditFragment extends Fragment {
    @BindView(R.id.title)
    EditText editTitle;

    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;

    @BindView(R.id.chatCount)
    TextView chatCountV;

    @BindView(R.id.edit_btn)
    View editBtn;

    @BindView(R.id.grid_change)
    View gridChangeLayout;


    /**
     * Stores id and alpha in the arguments under the activity's extra keys, so they are restored
     * when the fragment is re-created.
     */
    public static ThemePreviewEditFragment newInstance(long id, float alpha) {
        Bundle args = new Bundle();
        args.putLong(ThemePreviewActivity.EXTRA_THEME_ID, id);
        args.putFloat(ThemePreviewActivity.EXTRA_THEME_ALPHA, alpha);
        ThemePreviewEditFragment fragment = new ThemePreviewEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public ThemePreviewEditFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131493136, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the annotated fields are null until this call.
        ButterKnife.bind(this, view);

        // Both the title and the content are disabled so the preview cannot be edited.
        editTitle.setText(2131755488);
        editTitle.setEnabled(false);

        // Inflated with contentLayout as the parent only for its layout params (attach is false),
        // then added explicitly at full width with wrapped height.
        ContentBlockEditText editContentText = (ContentBlockEditText) LayoutInflater.from(getContext())
                .inflate(2131492925, contentLayout, false);
        editContentText.setText(getString(2131755885));
        // Adds 6 dp of extra line spacing; the multiplier of 1 keeps the normal spacing.
        editContentText.setLineSpacing(ViewUtils.dpToPx(view.getContext(), 6.0F), 1f);
        editContentText.setEnabled(false);
        contentLayout.addView(editContentText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Produces text such as "A:1/8 • B:100", where A and B are the two resource strings and
        // the numbers are fixed sample values.
        chatCountV.setText(String.format("%s:%s/%s \u2022 %s:%s",
                App.getResString(2131755426),
                1,
                8,
                App.getResString(2131755198),
                100
        ));
    }

    /**
     * 将当前布局转成bitmap
     */
    public Bitmap viewToBitmap() {
        // Requires a created and laid-out view. getView is null outside the view's lifetime, and a
        // zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
        // Tagging the bitmap with the screen density makes it scale like screen-resolution content
        // when drawn.
        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);

        Canvas canvas = new Canvas(bitmap);
        getView().draw(canvas);
        return bitmap;
    }
}
