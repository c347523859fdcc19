/*
 * Hosts a two-page ViewPager2 for one diary, kept in the fragment arguments under "Diary". Page 0
 * is a grid fragment and page 1 a preview fragment, and both are created from that same arguments
 * bundle. Diary change events replace the stored diary when it equals the incoming one. Child
 * pages are found by the tag FragmentStateAdapter gives them, so calls that reach into a page do
 * nothing until that page exists. startTemplateEditor opens template editing and, on an OK result,
 * merges the edited grids back into the diary in one database transaction and posts a change
 * event.
 */
package io.git.zjoker.gj_diary.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.share.DiaryPreviewFragment;
import io.git.zjoker.gj_diary.template.TemplateEditActivity;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.EventBusLifecycle;
import io.git.zjoker.gj_diary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DiaryChangedEvent;
import unnamed.QuickReadEvent;

public class DiaryFragment extends Fragment {
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    /**
     * Set when selectStartPage moves the pager in code, so that jump shows no swipe hint; every
     * page selection clears it.
     */
    private boolean suppressPageToast;

    /**
     * Returns null when page 1 has not been created yet or holds another fragment type.
     */
    private MainDiaryPreviewFragment getPreviewFragment() {
        Fragment fragment = getFragmentAt(1);
        return fragment instanceof MainDiaryPreviewFragment ?
                (MainDiaryPreviewFragment) fragment : null;
    }

    private MainDiaryGridFragment getGridFragment() {
        Fragment fragment = getFragmentAt(0);

        return fragment instanceof MainDiaryGridFragment ?
                (MainDiaryGridFragment) fragment : null;

    }

    public void refreshGrid() {
        MainDiaryGridFragment gridFragment = getGridFragment();
        if (gridFragment != null) {
            gridFragment.updateSpanCount();
        }
    }

    /**
     * Empties the content of every grid of the stored diary, saves it, keeps the id that saveDiary
     * returns, and posts the change to subscribers.
     */
    public void resetDiaryAsNew() {
        Diary diary = getArguments().getParcelable("Diary");
        List<Grid> grids = diary.grids;
        for (int i = 0; i < grids.size(); i++) {
            Grid grid = grids.get(i);
            grid.content = "";
        }
        diary.id = DiaryDataManager.saveDiary(diary);
        DiaryChangedEvent.post(diary);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diary, container, false);
    }

    /**
     * Uses Diary.equals to accept only events for this fragment's diary; the replaced argument is
     * what later createFragment calls receive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiaryChanged(DiaryChangedEvent event) {
        Diary diary = getArguments().getParcelable("Diary");
        if (event.diary.equals(diary)) {
            getArguments().putParcelable("Diary", event.diary);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickReadEvent(QuickReadEvent event) {
        viewPager.setUserInputEnabled(event.userInputEnabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before registering, so subscriber methods such as onQuickReadEvent find
        // viewPager set.
        ButterKnife.bind(this, view);
        EventBusLifecycle.register(this);
        super.onViewCreated(view, savedInstanceState);
        // Exactly two pages; the adapter manages them through this fragment's child fragment
        // manager.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return MainDiaryGridFragment.newInstance(getArguments());
                } else {
                    return MainDiaryPreviewFragment.newInstance(getArguments());
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The hint shows only when page 1 is reached without selectStartPage moving there.
                // Example: on page 0 with filterOn true, selectStartPage sets the flag,
                // setCurrentItem fires onPageSelected(1), no toast appears, and the flag clears.
                if (!suppressPageToast && position == 1) {
                    ToastUtils.showToast(getContext(), 0, App.getResString(R.string.swipe_to_delete));
                }
                suppressPageToast = false;
            }
        });
        selectStartPage();
        // Applies the latest quick-read state now instead of waiting for the next event.
        onQuickReadEvent(QuickReadEvent.latest());
    }


    public static DiaryFragment newInstance(Bundle args) {
        // Copies the caller's bundle, so later putParcelable calls in onDiaryChanged change the
        // copy, not the caller's bundle.
        Bundle arguments = new Bundle(args);
        DiaryFragment fragment = new DiaryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void openTemplateEditor(final int pos, boolean fromFastModel) {
        startTemplateEditor(getActivity(), getArguments().getParcelable("Diary"), pos, fromFastModel);
    }

    /**
     * Updates the stored diary through onDiaryChanged, selects the start page again, then forwards
     * the same event to whichever child pages exist.
     */
    public void updateDiary(Diary diary) {
        DiaryChangedEvent event = new DiaryChangedEvent(diary);
        onDiaryChanged(event);
        selectStartPage();
        MainDiaryGridFragment gridFragment = getGridFragment();
        if (gridFragment != null) {
            gridFragment.onDiaryChanged(event);
        }
        DiaryPreviewFragment previewFragment = getPreviewFragment();
        if (previewFragment != null) {
            previewFragment.onDiaryChanged(event);
        }
    }

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, which by default is the position,
     * giving "f0" and "f1"; viewPager must already be bound.
     */
    private Fragment getFragmentAt(int pos) {
        return this.getChildFragmentManager().findFragmentByTag(String.format("f%s", viewPager.getAdapter().getItemId(pos)));
    }

    public static void startTemplateEditor(final FragmentActivity activity, final Diary diary, final int pos, final boolean fromFastModel) {
        // The template takes the diary book's template id and a new list holding the diary's Grid
        // objects, so edits in the editor can reach those objects.
        Template template = new Template();
        template.id = AppDataDB.getInstance().getDao().getDiaryBookTemplateId(diary.diaryBookId);
        template.grids = new ArrayList<>(diary.grids);
        template.diaryTime = diary.getCalendarByType();
        template.name = DiaryDataManager.templates.getTemplateName(0);

        PermissionUtils.startForResult(activity,
                new Intent(activity, TemplateEditActivity.class).putExtra("Template", template)
                        .putExtra("Index", pos).putExtra("FromFastModel", fromFastModel).putExtra("TemplateType", diary.type),
                ((resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A diary that was never saved (id 0) is saved first, so its grids get a
                        // real diaryId below.
                        if (diary.id == 0) {
                            diary.id = DiaryDataManager.saveDiary(diary);
                        }
                        // Grid saves and deletes run in one transaction, so they are committed
                        // together.
                        AppDataDB.getInstance().runInTransaction(() -> {
                            Template newTemplate = data.getParcelableExtra("Template");

                            // When the editor sends no ApplyRange, the remaining-range rule
                            // applies.
                            int range = data.getIntExtra("ApplyRange", R.id.apply_range_remaining);
                            List<Grid> preGrids = new ArrayList<>(diary.grids);
                            // Old grids with no equal grid in the edited template are left here
                            // and deleted after the loop.
                            preGrids.removeAll(newTemplate.grids);
                            for (int i = 0; i < newTemplate.grids.size(); i++) {
                                Grid newGrid = newTemplate.grids.get(i);
                                int index = diary.grids.indexOf(newGrid);
                                newGrid.diaryId = diary.id;
                                Grid oldGrid = null;
                                if (index != -1) {
                                    oldGrid = diary.grids.get(index);
                                }
                                // Under the apply-all range an existing grid keeps its old
                                // content.
                                if (range == R.id.apply_range_all && oldGrid != null) {
                                    newGrid.content = oldGrid.content;
                                }

                                // Random-model grids are always saved; one that has just become
                                // random gets its title from the first tip whose content matches
                                // no title among the new grids, if there is any such tip.
                                if (newGrid.isRandomModel) {

                                    if (oldGrid == null || oldGrid.isRandomModel != newGrid.isRandomModel) {
                                        List<Tip> tips = DiaryDataManager.queryTips(1, diary.type, tip -> {
                                            for (Grid grid : newTemplate.grids) {
                                                if (TextUtils.equals(grid.title, tip.content)) {
                                                    return false;
                                                }
                                            }
                                            return true;
                                        });
                                        if (!tips.isEmpty()) {
                                            newGrid.title = tips.get(0).content;
                                        }
                                    }

                                    newGrid.id = DiaryDataManager.saveGrid(newGrid, true);
                                } else if (oldGrid == null ||
                                        !TextUtils.equals(newGrid.title, oldGrid.title) ||
                                        (range != R.id.apply_range_all
                                                && !TextUtils.equals(newGrid.content, oldGrid.content))
                                        || newGrid.sequence != oldGrid.sequence) {
                                    newGrid.id = DiaryDataManager.saveGrid(newGrid, true);
                                }
                            }
                            if(!preGrids.isEmpty()) DiaryDataManager.deleteGrids(preGrids);
                            // The diary now holds the edited grid list before the change is
                            // posted.
                            diary.grids = newTemplate.grids;
                            DiaryChangedEvent.post(diary);
                        });
                    }
                }));
        // Passing 0 and 0 turns off the activity's enter and exit animations.
        activity.overridePendingTransition(0, 0);
    }

    public void selectStartPage() {
        if (getView() == null) {
            return;
        }
        // Page 1 is the start page while MainActivity.filterOn is set, page 0 otherwise; without a
        // view there is no pager to move.
        int target = MainActivity.filterOn ? 1 : 0;
        suppressPageToast = viewPager.getCurrentItem() != target;
        viewPager.setCurrentItem(target, false);
    }

    /**
     * Fills the shared-element names and views from the grid page; nothing is added while that
     * page does not exist.
     */
    public void mapSharedElements(List<String> names, Map<String, View> sharedElements) {
        MainDiaryGridFragment fragment = getGridFragment();
        if (fragment != null) {
            fragment.fillTransitionNames(names, sharedElements);
        }
    }

    /**
     * Tag ids are dropped when the grid page has not been created yet.
     */
    public void setTagIds(List<Long> tagIds) {
        MainDiaryGridFragment gridFragment = getGridFragment();
        if (gridFragment != null) {
            gridFragment.setTagIds(tagIds);
        }
    }

}
