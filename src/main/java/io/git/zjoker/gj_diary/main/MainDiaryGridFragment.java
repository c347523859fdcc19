/*
 * Shows one diary as a grid of content cells, with its title, weather, mood and tag views, inside
 * a screen that hosts several such pages. onViewCreated reads the Diary and its index from the
 * arguments, binds views, builds the grid adapter and renders through updateDiary. Picker dialogs
 * and the edit activity change the held diary, save it through DiaryDataManager and post a
 * DiaryChangedEvent. The static MainActivity.targetIndex is shared with the host and the
 * transition code, so scrolling, opening and shared-element mapping all act on the cell last
 * chosen.
 */
package io.git.zjoker.gj_diary.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.export.DiaryTextFormatter;
import io.git.zjoker.gj_diary.help.ScoreDialog;
import io.git.zjoker.gj_diary.main.dialog.MoodPickDialog;
import io.git.zjoker.gj_diary.main.dialog.WeatherPickDialog;
import io.git.zjoker.gj_diary.utils.EventBusLifecycle;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import app.calendar.widget.digits.utils.TransitionUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.bean.TransitionHolder;
import io.git.zjoker.gj_diary.widget.HeightChangeRV;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.DiaryChangedEvent;
import unnamed.VipEvent;
import unnamed.LanguageHelper;
import unnamed.PreferenceUtils;

public class MainDiaryGridFragment extends Fragment {

    /**
     * Implemented by the host activity; onAttach picks it up only when the context implements it,
     * so both calls are skipped otherwise.
     */
    public static interface Callback {
        void onTagsClicked();
        void onGridsChanged();
    }

    @BindView(R.id.diary_title)
    public TextView dateV;
    @BindView(R.id.diary_time)
    public TextView timeV;

    @BindView(R.id.main_container)
    LinearLayout mainRooV;
    @BindView(R.id.tag_Layout)
    LinearLayout tagLayout;
    @BindView(R.id.tag_icon)
    ImageView tagIconV;
    @BindView(R.id.grid_rv)
    public HeightChangeRV gridRv;

    @BindView(R.id.weather_btn)
    ImageView weatherV;
    @BindView(R.id.mood_btn)
    ImageView moodV;

    /**
     * JSON of the diary at the last grid refresh; setGrids compares against it to skip redundant
     * adapter refreshes.
     */
    private String lastGridKey;

    private GridLayoutManager layoutManager;
    private MainGridAdapter adapter;
    private Diary diary;
    /**
     * Position of this diary in the host's list, passed to the adapter and to the edit activity.
     */
    private int diaryIndex;
    private Callback callback;

    public MainDiaryGridFragment() {
    }

    private void setWeatherIcon(int weather) {
        // Zero means no weather chosen, so a fixed placeholder drawable is shown instead of asking
        // ViewUtils for an icon.
        if (weather == 0) {
            weatherV.setImageResource(2131231033);
        } else {
            weatherV.setImageResource(ViewUtils.getWeatherIcon(weather));
        }
    }

    private void setMoodIcon(int mood) {
        // Zero means no mood chosen; a fixed placeholder drawable is used, as for weather.
        if (mood == 0) {
            moodV.setImageResource(2131230966);
        } else {
            moodV.setImageResource(ViewUtils.getMoodIcon(mood));
        }
    }

    private void openDiaryWithTransition(int index) {
        MainActivity.targetIndex = index;
        // The holder is null when the cell is not laid out; then no shared element is passed and
        // startEditActivity gets null options, giving a plain launch.
        MainGridAdapter.GridVH vh = (MainGridAdapter.GridVH) gridRv.findViewHolderForLayoutPosition(index);
        final Pair[] transitions = TransitionUtils.getTransitionPairs(getActivity(), false,
                vh == null ? new Pair[0] : new Pair[]{new Pair<>(vh.itemView, vh.getTransitionName())});

        TransitionHolder transitionHolder = vh != null ? vh.createTransitionHolder() : null;
        startEditActivity(index, transitionHolder,
                transitionHolder != null ? ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), transitions) : null);
    }

    void updateSpanCount() {
        // Up to two cells use one column, three or more use two; for example 2 cells give span 1
        // and 5 cells give span 2.
        layoutManager.setSpanCount(adapter.getItemCount() <= 2 ? 1 : 2);
    }

    public void scrollToCurrentPosition() {
        View v = layoutManager.findViewByPosition(MainActivity.targetIndex);
        // Scrolls when no view is laid out at the target position or when the partial-visibility
        // test passes, so the chosen cell is brought into place before a return transition.
        if (v == null || layoutManager.isViewPartiallyVisible(v, false, true)) {
            layoutManager.scrollToPosition(MainActivity.targetIndex);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            this.callback = (MainDiaryGridFragment.Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131492965, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must hold "Diary" and "DiaryIndex"; newInstance copies them from the caller's
        // bundle.
        this.diary = getArguments().getParcelable("Diary");
        this.diaryIndex = getArguments().getInt("DiaryIndex");

        // Views are bound before registering for events, because the handlers update views.
        ButterKnife.bind(this, view);

        EventBusLifecycle.register(this);

        layoutManager = new GridLayoutManager(getContext(), 2);
        gridRv.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) gridRv.getItemAnimator()).setSupportsChangeAnimations(false);
        gridRv.setItemAnimator(null);

        // A long press opens the template editor for that cell; a tap goes through
        // scrollToPositionAnimated to the content editor.
        adapter = new MainGridAdapter(diaryIndex, new MainGridAdapter.OnGridActionListener() {
            @Override
            public void onItemLongClick(int position) {
                DiaryFragment.startTemplateEditor(MainDiaryGridFragment.this.getActivity(), diary, position, true);
            }

            @Override
            public void onItemClick(int position) {
                scrollToPositionAnimated(position);
            }
        });

        gridRv.addItemDecoration(new RVItemDecoration(1, 1, ViewUtils.getThemeColor(getContext(), 2130969052), true));

        gridRv.setAdapter(adapter);

        // Renders right away; updateDiary returns early only while views are unbound, which cannot
        // happen here after bind.
        updateDiary(diary);

        // The adapter receives the list's measured height whenever it changes, so cell sizing
        // follows the container.
        gridRv.setHeightChangeCallback(height -> {
            adapter.setContainerHeight(height);
        });
    }

    @Subscribe
    public void onVipEvent(VipEvent event) {
        adapter.refresh(true);
    }

    @Subscribe
    public void onDiaryChanged(DiaryChangedEvent event) {
        // Only the event matching this page's diary (by Diary.equals) is taken; its instance
        // replaces the held one and is written back into the arguments so a recreated fragment
        // starts from the latest data.
        if (event.diary.equals(diary)) {
            this.diary = event.diary;

            getArguments().putParcelable("Diary", diary);

            updateDiary(diary);
        }
    }

    public static MainDiaryGridFragment newInstance(Bundle data) {
        Bundle args = new Bundle(data);
        MainDiaryGridFragment mainDiaryGridFragment = new MainDiaryGridFragment();
        mainDiaryGridFragment.setArguments(args);
        return mainDiaryGridFragment;
    }

    @OnClick({R.id.tag_Layout, R.id.tag_icon})
    public void onTagLayoutClick() {
        if (callback != null) {
            callback.onTagsClicked();
        }
    }

    @OnClick(R.id.mood_btn)
    public void onMoodBtnClick() {
        new MoodPickDialog(getContext(), diary.mood).showPicker(mood -> {
            diary.mood = mood;
            // Saves when the diary already exists in storage or the picked mood is non-zero, so
            // clearing the mood of an unsaved diary does not create a record; saveDiary's return
            // becomes the id.
            if (diary.id != 0 || diary.mood != 0) {
                diary.id = DiaryDataManager.saveDiary(diary);
                DiaryChangedEvent.post(diary);
            }
            setMoodIcon(mood);
        });
    }

    @OnClick(R.id.weather_btn)
    public void onWeatherBtnClick() {
        new WeatherPickDialog(getContext(), diary.weather).pickWeather(weather -> {
            diary.weather = weather;
            // Same save rule as mood: an unsaved diary is stored only when a real weather value is
            // picked.
            if (diary.id != 0 || diary.weather != 0) {
                diary.id = DiaryDataManager.saveDiary(diary);
                DiaryChangedEvent.post(diary);
            }
            setWeatherIcon(weather);
        });
    }

    public void scrollToPositionAnimated(int index) {
        MainActivity.targetIndex = index;
        // The "UseAnimEnterEdit" preference defaults to true; when off, the editor opens without
        // any transition.
        if (PreferenceUtils.get("UseAnimEnterEdit", true)) {
            final View v = layoutManager.findViewByPosition(MainActivity.targetIndex);
            // When the cell needs scrolling, the open is posted so it runs after the next layout,
            // when the view holder for targetIndex exists.
            if (v == null || layoutManager.isViewPartiallyVisible(v, false, true)) {
                layoutManager.scrollToPosition(MainActivity.targetIndex);
                gridRv.post(() -> {
                    openDiaryWithTransition(MainActivity.targetIndex);
                });
            } else {
                //点击的是可见的item
                openDiaryWithTransition(MainActivity.targetIndex);
            }
        } else {
            startEditActivity(index, null, null);
        }
    }


    private void updateTags(Diary diary) {
        // Clears and rebuilds the row each time, so repeated calls never duplicate tag views.
        tagLayout.removeAllViews();
        if (!TextUtils.isEmpty(diary.tagIds)) {
            // Each tag becomes an inflated view with a 14sp label and a 16dp icon tinted with that
            // tag's color; tapping any tag view acts like tapping the tag area.
            List<Tag> tags = Tag.getNameList(new ArrayList<>(diary.toTagIdList()));
            for (Tag tag : tags) {
                View tagView = LayoutInflater.from(getContext()).inflate(2131492988, tagLayout, false);
                ((TextView) tagView.findViewById(R.id.tag_text)).setText(tag.name);
                ((TextView) tagView.findViewById(R.id.tag_text)).setTextSize(14);
                ((ImageView) tagView.findViewById(R.id.icon)).getLayoutParams().width = ViewUtils.dpToPx(getContext(), 16);
                ((ImageView) tagView.findViewById(R.id.icon)).getLayoutParams().height = ViewUtils.dpToPx(getContext(), 16);
                ((ImageView) tagView.findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(tag.getTagColor(getContext())));
                tagLayout.addView(tagView);
                tagView.setOnClickListener(v -> {
                    onTagLayoutClick();
                });
            }
        } else {
            // With no tags, the bound tag icon is put back alone, since removeAllViews detached
            // it, and tinted with a theme color.
            tagLayout.addView(tagIconV);
            tagIconV.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(getContext(), 2130969047)));
        }
    }

    private void startEditActivity(int index, TransitionHolder transitionHolder, ActivityOptionsCompat options) {
        ((BaseActivity) getActivity()).startActivityWithCallback(new Intent(getContext(), GridContentEditActivity.class)
                .putExtra("Diary", diary)
                .putExtra("Index", index)
                .putExtra("DiaryIndex", diaryIndex)
                .putExtra("TransitionHolder", transitionHolder), options != null ? options.toBundle() : null, (resCode, data) -> {
            // Only an OK result whose content differs from the held diary is applied; it is then
            // saved, the grid refreshed, a rating prompt may show and a change event goes out.
            if (resCode == Activity.RESULT_OK) {
                Diary newDiary = data.getParcelableExtra("Diary");
                if (!this.diary.isContentEquals(newDiary)) {
                    this.diary = newDiary;
                    DiaryDataManager.saveDiary(diary);
                    // If that event reaches onDiaryChanged, updateDiary calls setGrids again, and
                    // the lastGridKey check skips the second refresh when the JSON matches.
                    setGrids(diary.grids);
                    ScoreDialog.showIfDue(getContext(), ScoreDialog.Trigger.EditDiary);
                    DiaryChangedEvent.post(diary);
                }
            }
        });
    }

    public static CharSequence getDiaryTitle(Diary diary) {
        String title = "";
        String subtitle;
        Calendar calendar = ViewUtils.getCalendar();
        // getCalendarByType supplies the timestamp the title is built from; Calendar.MONTH is
        // zero-based, hence the +1 below.
        calendar.setTimeInMillis(diary.getCalendarByType());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // diary type: 0 day, 1 week, 2 month, 3 year
        switch (diary.type) {
            // Type 3 shows only the year, so no second line is added; type 2 gives the formatted
            // month over the year, for example March with subtitle 2024.
            case 3:
                title = String.valueOf(year);
                subtitle = "";
                break;
            case 2:
                title = ViewUtils.formatMonth(month, !LanguageHelper.isChinese());
                subtitle = String.valueOf(year);
                break;
            case 1:
                // Week diaries show the week number and the start–end range from
                // DiaryTextFormatter; day diaries show the day of month and a date formatted with
                // a string resource pattern.
                title = ViewUtils.formatWeek(calendar.get(Calendar.WEEK_OF_YEAR), true);
                android.util.Pair<String, String> range = DiaryTextFormatter.getWeekRange(calendar.getTimeInMillis());
                subtitle = range.first + " - " + range.second;
                break;
            case 0:
                title = ViewUtils.formatDay(dayOfMonth);
                subtitle = ViewUtils.format(calendar.getTimeInMillis(), App.getResString(2131755399));
                break;
            default:
                subtitle = "";
                break;
        }
        //span builder
        SpanTextBuilder builder = SpanTextBuilder.create();

        // The bold title is followed, if a subtitle exists, by a newline and the subtitle at 0.43
        // of the title's size.
        builder.append(title, new StyleSpan(Typeface.BOLD));
        if (!TextUtils.isEmpty(subtitle)) {
            builder.append("\n");
            builder.append(subtitle, new RelativeSizeSpan(0.43f));
        }
        return builder.build();
    }

    public void updateDiary(Diary diary) {
        // Views are null until ButterKnife binds them in onViewCreated, so calls made before then
        // are ignored.
        if (mainRooV == null) return;

        timeV.setText(getDiaryTitle(diary));

        setGrids(diary.grids);
        setWeatherIcon(diary.weather);
        setMoodIcon(diary.mood);
        updateTags(diary);
    }

    public void setTagIds(List<Long> tagIds) {
        // Tags are stored and saved only when the diary already has an id or had no tag string
        // yet; otherwise just the tag views are redrawn from the existing tagIds.
        if (diary.id != 0 || TextUtils.isEmpty(diary.tagIds)) {
            diary.tagIds = Tag.toTagIdStr(tagIds);
            diary.id = DiaryDataManager.saveDiary(diary);
            DiaryChangedEvent.post(diary);
        }
        updateTags(diary);
    }

    public void setGrids(List<Grid> grids) {
        // skip the refresh when the diary content has not changed
        String key = JsonUtils.toJson(diary);
        if (TextUtils.equals(key, lastGridKey)) return;
        lastGridKey = key;
        adapter.setGrids(grids);
        // Column count must follow the new item count before the adapter redraws.
        updateSpanCount();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onGridsChanged();
        }
    }

    public void fillTransitionNames(List<String> names, Map<String, View> sharedElements) {
        // Used for shared-element mapping; when the target cell is not bound, the given names and
        // map are left as they are.
        RecyclerView.ViewHolder vh = gridRv.findViewHolderForAdapterPosition(MainActivity.targetIndex);
        if (vh == null) return;
        // Both collections are replaced by the single item view, keyed by its transition name.
        names.clear();
        sharedElements.clear();

        View v = vh.itemView;
        names.add(v.getTransitionName());
        sharedElements.put(v.getTransitionName(), v);
    }
}
