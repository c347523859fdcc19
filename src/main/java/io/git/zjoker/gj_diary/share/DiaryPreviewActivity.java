/*
 * Shows a swipeable, read-only preview of one or more diaries, one page per diary, and lets the
 * user open the visible diary for editing or sharing. The diary list, start index and any extra
 * options come in through the launching intent. Each page's fragment gets those same extras plus
 * its own diary. After an edit returns, the changed diary replaces its list entry and is
 * broadcast, and it is passed back as this screen's result.
 */
package io.git.zjoker.gj_diary.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.main.MainDiaryPreviewFragment;
import io.git.zjoker.gj_diary.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DiaryChangedEvent;

public class DiaryPreviewActivity extends BaseActivity {
    @BindView(R.id.btn_edit_diary)
    FloatingActionButton editBtn;
    @BindView(R.id.diary_preview_fragment_container)
    ViewPager2 fragmentContainer;
    private List<Diary> diaries;

    /**
     * Finds the page fragment by the tag ViewPager2's FragmentStateAdapter gives it: "f" plus the
     * item id from getItemId. Returns null when that fragment is not attached yet or is of another
     * type.
     */
    private MainDiaryPreviewFragment currentFragment() {
        int currentItem = fragmentContainer.getCurrentItem();
        Fragment result = getSupportFragmentManager().findFragmentByTag("f" + fragmentContainer.getAdapter().getItemId(currentItem));
        if (result instanceof MainDiaryPreviewFragment) {
            return (MainDiaryPreviewFragment) result;
        }
        return null;
    }

    /**
     * Expects at least one diary; with an empty list, get throws IndexOutOfBoundsException.
     */
    private Diary currentDiary() {
        return diaries.get(fragmentContainer.getCurrentItem());
    }

    @OnClick(R.id.btn_back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra becomes an empty list, so the adapter reports zero pages instead of
        // failing.
        diaries = getIntent().getParcelableArrayListExtra("DiaryList");
        if (diaries == null) {
            diaries = new ArrayList<>();
        }
        if (getIntent().getBooleanExtra("FromSearchModel", false)) {
            editBtn.show();
        } else {
            editBtn.hide();
        }

        // getItemId and containsItem are overridden together so pages are keyed by diary id rather
        // than by position.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @Override
            public boolean containsItem(long itemId) {
                // Builds a Diary from the bare id and relies on List.contains, so matching follows
                // whatever Diary.equals compares.
                return diaries.contains(new Diary(itemId));
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Bundle args = new Bundle();
                // Every launch extra except the full list is passed on to the page, with that
                // page's own diary stored under "Diary".
                args.putAll(getIntent().getExtras());
                args.remove("DiaryList");
                args.putParcelable("Diary", diaries.get(position));
                DiaryPreviewFragment fragment = MainDiaryPreviewFragment.newInstance(args);
                fragment.setRenderRichText(true);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return diaries.size();
            }

            @Override
            public long getItemId(int position) {
                return diaries.get(position).id;
            }
        };
        fragmentContainer.setAdapter(adapter);
        int index = getIntent().getIntExtra("Index", 0);
        // false jumps straight to the requested page without a scroll animation. An Index past the
        // end is left to ViewPager2.
        fragmentContainer.setCurrentItem(index, false);

        // The page fragment may not exist yet right after the adapter is set. The lookup is
        // delayed 500 ms and skipped if the fragment is still missing.
        fragmentContainer.postDelayed(() -> {
            MainDiaryPreviewFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.restoreScrollPosition();
            }
        }, 500);
    }

    @OnClick(R.id.btn_edit_diary)
    public void onEditBtnClick() {
        // On RESULT_OK this screen's result is always set to the edited diary, even when the list
        // below is left unchanged.
        PermissionUtils.startForResult(this, new Intent(this, GridContentEditActivity.class).putExtra("Diary", currentDiary()), (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                Diary newDiary = data.getParcelableExtra("Diary");
                setResult(RESULT_OK, new Intent().putExtra("Diary", newDiary));
                int indexOfDiary = diaries.indexOf(newDiary);
                // The list is updated and the event posted only when the diary is found by indexOf
                // and its content differs from the visible diary. For example, if indexOf returns
                // -1, only the result is set.
                if (indexOfDiary != -1 && !currentDiary().isContentEquals(newDiary)) {
                    diaries.set(indexOfDiary, newDiary);
                    DiaryChangedEvent.post(newDiary);
                }
            }
        });
    }

    @OnClick(R.id.btn_share)
    public void onShareClick(View shareBtnV) {
        SharePreviewActivity.launch(this, currentDiary());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_diary_preview;
    }


    /**
     * @param context target page context.
     * @param diary   target diary.
     * @param args    extras passed on to the preview fragments.
     */
    public static void launch(Context context, Diary diary, Intent args) {
        // Wraps the single diary in a one-item list shown at index 0.
        startWithDiaryList(context, Collections.singletonList(diary), 0, args);
    }

    /**
     * @param context target page context.
     * @param diaries target diaries.
     * @param index   index of the diary shown first.
     * @param args    extras passed on to the preview fragments.
     */
    public static void startWithDiaryList(Context context, List<Diary> diaries, int index, Intent args) {
        // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type.
        Intent data = new Intent()
                .putParcelableArrayListExtra("DiaryList", new ArrayList<>(diaries))
                .putExtra("Index", index);
        // Extras from args are merged after DiaryList and Index, so args can overwrite those keys.
        if (args != null)
            data.putExtras(args);
        launch(context, data);
    }

    public static void launch(Context context, Intent args) {
        Intent intent = new Intent(context, DiaryPreviewActivity.class);
        if (args != null) intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected boolean isEditPage() {
        return true;
    }
}
