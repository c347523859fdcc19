/*
 * Shows a diary in read-only form inside a NestedScrollView, building on DiaryPreviewFragment for
 * the content views. setDiary first refreshes highlighting on each TextView child of
 * contentLayout, then skips the rebuild when the diary's JSON matches the last one shown. On a
 * change it hands the diary to the parent and scrolls back to the top.
 */
package io.git.zjoker.gj_diary.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.share.DiaryPreviewFragment;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.JsonUtils;

import unnamed.ContentParser;

public class MainDiaryPreviewFragment extends DiaryPreviewFragment {
    /**
     * JSON of the diary last passed to super.setDiary; null before the first one.
     */
    private String lastContent;

    @BindView(2131297082)
    NestedScrollView scrollView;

    public static MainDiaryPreviewFragment newInstance(Bundle args) {
        // Copying into a new Bundle keeps later puts or removes on the caller's bundle out of this
        // fragment's arguments, though the stored values themselves are shared.
        Bundle cloneArg = new Bundle(args);
        MainDiaryPreviewFragment fragment = new MainDiaryPreviewFragment();
        fragment.setArguments(cloneArg);
        return fragment;
    }

    public void scrollToTop() {
        // scrollView is null before binding and after unbind, so calls made then are ignored.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Nothing happens when getContentTop() returns 0; otherwise the located blocks are flashed
     * (clearBlockHighlight) before the smooth scroll.
     */
    public void restoreScrollPosition() {
        int y = getContentTop();
        if (y != 0) {
            clearBlockHighlight();
            scrollView.smoothScrollTo(0, y);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(2131492964, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setDiary(Diary diary) {
        // With no view there is no contentLayout to update, so the diary is dropped and
        // lastContent stays as it was; a later call must supply it again.
        if (getView() == null) {
            return;
        }

        // This highlight pass runs on every call, even when the diary turns out unchanged below: a
        // TextView with a tag under that key is cleared and any other is highlighted.
        ContentParser.forEachChild(contentLayout, (view) -> {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getTag(2131296741) != null) {
                    ViewUtils.clearHighlight(textView);
                } else {
                    ViewUtils.applyHighlight(textView);
                }
            }

        });

        // Comparing serialized JSON treats two Diary objects with equal content as the same, so
        // setting an equal diary again neither rebuilds nor scrolls.
        if (TextUtils.equals(JsonUtils.toJson(diary), lastContent)) return;
        lastContent = JsonUtils.toJson(diary);

        super.setDiary(diary);
        // Jumping to the top only after a real content change keeps the reader's position when the
        // same diary is set again.
        scrollToTop();

    }

}
