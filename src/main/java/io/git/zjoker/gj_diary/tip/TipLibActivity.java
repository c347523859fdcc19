/*
 * Shows a library of tips taken from DiaryDataManager.tips, filtered by the current type and
 * sorted so custom tips come first, with each row under a sticky group header that collapses or
 * expands that group's cards. In select mode, tapping a row returns that tip to the caller. A long
 * press marks a row and swaps the search and type controls for delete and edit. Add and edit open
 * GridContentEditActivity with a one-grid Diary, and the result is written to the database, the
 * shared list and the adapter. longPressPosition, selectedPosition and collapsedGroups are shared
 * state that the view holders read on every bind.
 */
package io.git.zjoker.gj_diary.tip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.GJMarkdownTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ContentParser;

public class TipLibActivity extends BaseActivity {
    @BindView(R.id.delete)
    ImageView deleteV;
    @BindView(R.id.edit)
    ImageView editV;
    @BindView(R.id.typeV)
    TextView typeV;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search)
    ImageView searchV;
    @BindView(R.id.searchLayout)
    View searchLayout;
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    /**
     * 是否是选择模式
     */
    private boolean selectMode;
    /**
     * 选中模式下, 记录单击的位置
     */
    private int selectedPosition = -1;
    /**
     * Adapter position of the long-pressed row, or -1 when none is marked. The delete and edit
     * buttons read the tip at this position, and the edit button is shown only while it is not -1.
     */
    private int longPressPosition = -1;
    private TipAdapter tipAdapter;
    /**
     * Type whose tips are listed. It starts at 0, is changed through the type popup, and is also
     * stamped on new tips and on the Diary sent to the editor.
     */
    private int filterType;
    private PowerfulStickyDecoration stickyDecoration;
    /**
     * 记录收起的分类
     */
    private List<String> collapsedGroups = new ArrayList<>();
    /**
     * Attached only while the search bar is open, so text set in searchEdit at other times never
     * triggers a search.
     */
    private TextWatcher searchWatcher;

    /**
     * Rebuilds the adapter list from the shared tips for filterType and updates the type label.
     * The decoration is null on the first call from onCreate, because it is built after this runs;
     * the guard covers that case.
     */
    private void refreshList() {
        typeV.setText(typeName(filterType));
        tipAdapter.setData(filterTips());
        if (stickyDecoration != null) {
            stickyDecoration.clearCache();
            recyclerView.invalidateItemDecorations();
        }
        tipAdapter.notifyDataSetChanged();
    }

    private boolean isSearchShowing() {
        return ViewUtils.isVisible(searchLayout);
    }

    private boolean isDeleteShowing() {
        return ViewUtils.isVisible(deleteV);
    }

    /**
     * Unlike refreshList, keeps the adapter's current list, such as search results, and does not
     * null-check the decoration, so it must only be called after onCreate has built it.
     */
    public void refreshData() {
        stickyDecoration.clearCache();
        tipAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list each time, so the adapter's list is separate from DiaryDataManager.tips
     * and changes must be applied to both. A null shared list yields an empty result. With
     * filterType 2, only tips whose type is 2 are kept.
     */
    public List<Tip> filterTips() {
        List<Tip> filtered = new ArrayList<>();
        List<Tip> tips = DiaryDataManager.tips;
        if (tips != null) {
            for (Tip tip : tips) {
                if (tip.type == filterType) {
                    filtered.add(tip);
                }
            }
        }
        sortTips(filtered);
        return filtered;
    }

    @OnClick(R.id.addBtn)
    public void onAddBtnClick() {
        openTipEditor(null);
    }

    @OnClick(R.id.navgitionBtn)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first closes search, then cancels a long-press mark, and only then leaves the
        // screen.
        if (isSearchShowing()) {
            onSearchCancelClick();
        } else if (isDeleteShowing()) {
            clearSelection(false);
            tipAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Select mode is off unless the caller passes true under the key isSelectedModel.
        selectMode = getIntent().getBooleanExtra("isSelectedModel", false);
        tipAdapter = new TipAdapter();
        // Runs before the decoration exists, so refreshList skips its decoration step here.
        refreshList();
        recyclerView.setAdapter(tipAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        PowerGroupListener groupCallback = new PowerGroupListener() {
            private int iconSize = ViewUtils.dpToPx(TipLibActivity.this, 18);

            @Override
            public View getGroupView(int position) {
                View view = null;
                // Positions past the end of the data get a null header view and, below, a null
                // title.
                if (tipAdapter.getData().size() > position) {
                    view = getLayoutInflater().inflate(2131493140, null, false);
                    view.setBackgroundColor(ViewUtils.getThemeColor(TipLibActivity.this, 2130968657));
                    ((TextView) view).setText(tipAdapter.getData().get(position).group);
                    // The header icon depends on whether this row's group is currently collapsed.
                    Drawable drawable = ViewUtils.getDrawable(TipLibActivity.this, collapsedGroups.contains(tipAdapter.getData().get(position).group) ? 2131230891 : 2131230889);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    ((TextView) view).setCompoundDrawables(drawable, null, null, null);
                    ViewUtils.setTextColor((TextView) view, ViewUtils.getThemeColor(TipLibActivity.this, 2130969042));
                }
                return view;
            }

            @Override
            public String getGroupName(int position) {
                String groupName = null;
                if (tipAdapter.getData().size() > position) {
                    groupName = tipAdapter.getData().get(position).group;
                }
                return groupName;
            }
        };
        PowerfulStickyDecoration.Builder builder = PowerfulStickyDecoration.Builder.init(groupCallback);
        builder.setGroupHeight(ViewUtils.dpToPx(this, 40));
        // Tapping a header toggles its group. For example, tapping a header whose group is
        // expanded adds the group to collapsedGroups. Rebinding then hides the cards in that group,
        // and the header is redrawn with a view built from the new state so its icon changes too.
        builder.setOnClickListener((position, id) -> {
            String group = tipAdapter.getData().get(position).group;
            if (collapsedGroups.contains(group)) {
                collapsedGroups.remove(group);
            } else {
                collapsedGroups.add(group);
            }
            tipAdapter.notifyDataSetChanged();
            stickyDecoration.notifyRedraw(recyclerView,
                    groupCallback.getGroupView(position), position);
        });
        builder.setCacheEnable(true);
        stickyDecoration = builder.build();
        recyclerView.addItemDecoration(stickyDecoration);
        // Only afterTextChanged acts. Each edit reruns the search over the full filterTips result,
        // so deleting characters widens the matches again.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchTips(s.toString());
            }
        };
    }

    @OnClick(R.id.delete)
    public void onDeleteBtnClick() {
        // The tip is read before clearSelection resets longPressPosition. It is then removed from
        // the shared list, from the database and from the adapter's separate list, and the headers
        // are recomputed for the shorter list.
        Tip tip = tipAdapter.getData().get(longPressPosition);
        DiaryDataManager.tips.remove(tip);
        AppDataDB.getInstance().getDao().deleteTip(tip);
        clearSelection(false);
        tipAdapter.getData().remove(tip);
        stickyDecoration.clearCache();
        recyclerView.invalidateItemDecorations();
        tipAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.edit)
    public void onEditBtnClick() {
        // Reads the tip before clearSelection sets longPressPosition to -1; reversing these two
        // steps would read index -1.
        openTipEditor(tipAdapter.getData().get(longPressPosition));
        clearSelection(true);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen loses the foreground, for example while the
        // editor is open.
        ViewUtils.hideKeyboard(this);
        super.onPause();
    }

    @OnClick(R.id.searchCancel)
    public void onSearchCancelClick() {
        // The watcher is removed before setText(null), so clearing the field does not run a
        // search. The list is then restored to every tip of the current type.
        searchEdit.removeTextChangedListener(searchWatcher);
        searchEdit.clearFocus();
        ViewUtils.hideKeyboard(this);
        searchEdit.setText(null);
        searchLayout.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        tipAdapter.setData(filterTips());
        refreshData();
    }

    @OnClick(R.id.search)
    public void onSearchVClick() {
        // Any long-press mark is dropped before the search bar opens, and long presses are ignored
        // while searching.
        clearSelection(true);
        searchLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.GONE);
        searchEdit.requestFocus();
        ViewUtils.showKeyboard(searchEdit);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @OnClick(R.id.typeV)
    public void onTypeClick(View v) {
        // The chosen item's tag, the type number as a string, becomes filterType and the list is
        // rebuilt.
        BaseListPopupMenu menu = new BaseListPopupMenu(this, v, (position, popup) -> {
            filterType = ViewUtils.parseInt(popup.getItems().get(position).tag);
            refreshList();
        }) {
            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> types = new ArrayList<>();
                // Type 0 has no case of its own in typeName, so it shows the default label.
                types.add(new DialogConfig(String.valueOf(0), typeName(0), 0));
                types.add(new DialogConfig(String.valueOf(1), typeName(1), 0));
                types.add(new DialogConfig(String.valueOf(2), typeName(2), 0));
                types.add(new DialogConfig(String.valueOf(3), typeName(3), 0));
                for (int i = 0; i < types.size(); i++) {
                    DialogConfig config = types.get(i);
                    // Marks the item whose tag equals the current filterType so the popup shows it
                    // as chosen.
                    config.selected = ViewUtils.parseInt(config.tag) == filterType;
                }
                return types;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    public void finishWithTip(Tip tip) {
        // The caller must read the result under the key SeletedTip, spelled as it stands here.
        setResult(Activity.RESULT_OK, new Intent().putExtra("SeletedTip", tip));
        finish();
    }

    /**
     * With true, search and type are hidden and delete is shown; edit is shown only if a row is
     * actually long-pressed.
     */
    private void setToolbarState(boolean showDeleteAndEdit) {
        searchV.setVisibility(showDeleteAndEdit ? View.GONE : View.VISIBLE);
        typeV.setVisibility(showDeleteAndEdit ? View.GONE : View.VISIBLE);
        deleteV.setVisibility(showDeleteAndEdit ? View.VISIBLE : View.GONE);
        boolean edit = showDeleteAndEdit && longPressPosition != -1;
        editV.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the old position so only that row is rebound. For example, with longPressPosition 3
     * and 5 items, row 3 is notified and its card loses the highlight. The bounds check skips
     * positions no longer in the adapter.
     */
    private void clearSelection(boolean updateUI) {
        int oldPosition = longPressPosition;
        longPressPosition = -1;
        setToolbarState(false);
        if (updateUI && oldPosition >= 0 && oldPosition <= tipAdapter.getItemCount() - 1) {
            tipAdapter.notifyItemChanged(oldPosition);
        }
    }

    /**
     * Only -1, 1, 2 and 3 have their own labels; every other value, including 0, gets the default
     * label.
     */
    public static String typeName(int type) {
        String name;
        switch (type) {
            case -1:
                name = App.getResString(2131755101);
                break;
            case 1:
                name = App.getResString(2131755952);
                break;
            case 2:
                name = App.getResString(2131755523);
                break;
            case 3:
                name = App.getResString(2131755968);
                break;
            default:
                name = App.getResString(2131755295);
                break;
        }
        return name;
    }

    /**
     * A null tip means a new tip. The tip is passed to the editor as a Diary with one grid, title
     * from content and content from contentTemplate, and classType set to Tip's class name. On
     * RESULT_OK, the first grid of the returned Diary carries the edited values.
     */
    public void openTipEditor(Tip tip) {
        Diary diary = new Diary();
        diary.grids = new ArrayList<>();
        Grid grid = new Grid("");
        if (tip != null) {
            grid.title = tip.content;
            grid.content = tip.contentTemplate;
        }
        diary.grids.add(grid);
        diary.classType = Tip.class.getName();
        diary.type = filterType;
        PermissionUtils.startForResult(TipLibActivity.this,
                new Intent(this, GridContentEditActivity.class).putExtra("Diary", diary),
                (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        Diary diaryResult = data.getParcelableExtra("Diary");
                        Grid newGrid = diaryResult.grids.get(0);
                        // Expands the group named by the same string resource that createTip uses
                        // as the group of new tips.
                        collapsedGroups.remove(getString(2131755282));
                        // The tip captured here is the same object held in the adapter list and
                        // the shared list, so the index lookups find it after its fields change.
                        if (tip != null) {
                            tip.content = newGrid.title;
                            tip.contentTemplate = newGrid.content;
                            tip.id = AppDataDB.getInstance().getDao().insertTip(tip);
                            tipAdapter.getData().set(tipAdapter.getData().indexOf(tip), tip);
                            List<Tip> tips = DiaryDataManager.tips;
                            tips.set(tips.indexOf(tip), tip);
                            refreshData();
                        } else {
                            // New tips are appended and the list is sorted again to keep custom
                            // tips first. Scrolling is posted so it runs after the list has been
                            // laid out with the new row.
                            Tip newTip = createTip(newGrid, filterType);
                            tipAdapter.getData().add(newTip);
                            sortTips(tipAdapter.getData());
                            refreshData();
                            recyclerView.post(() -> recyclerView.scrollToPosition(tipAdapter.getData().indexOf(newTip)));
                        }
                    }
                });
    }

    /**
     * Compares only isCustom. Collections.sort is stable, so each half keeps its prior order. For
     * example, adding custom tip n to [c1, c2, s1] gives [c1, c2, n, s1].
     */
    private void sortTips(List<Tip> tips) {
        // 自定义在前, 系统的在后面
        Collections.sort(tips, (o1, o2) -> {
            int result;
            if (o1.isCustom == o2.isCustom) {
                result = 0;
            } else {
                result = o1.isCustom ? -1 : 1;
            }
            return result;
        });
    }

    /**
     * Builds a custom tip of the given type in the fixed group, stores it in the database with the
     * returned id, and appends it to DiaryDataManager.tips. The caller must add it to any adapter
     * list itself.
     */
    public static Tip createTip(Grid newGrid, int filterType) {
        Tip newTip = new Tip(App.getResString(2131755282), newGrid.title);
        newTip.contentTemplate = newGrid.content;
        newTip.isCustom = true;
        newTip.type = filterType;
        newTip.id = AppDataDB.getInstance().getDao().insertTip(newTip);
        DiaryDataManager.tips.add(newTip);
        return newTip;
    }

    /**
     * Matching is a case-sensitive substring test on the title or the template. An empty keyword
     * matches every tip with a non-null content or template. Collapsed groups are cleared so no
     * match stays hidden.
     */
    public void searchTips(String keyword) {
        List<Tip> tips = new ArrayList<>();
        List<Tip> source = filterTips();
        for (Tip tip : source) {
            if ((tip.content != null && tip.content.contains(keyword))
                    || (tip.contentTemplate != null && tip.contentTemplate.contains(keyword))) {
                tips.add(tip);
            }
        }
        tipAdapter.setData(tips);
        collapsedGroups.clear();
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return 2131492922;
    }

    @Override
    public void loadThemeBackground(Theme theme) {
        super.loadThemeBackground(theme);
        // The list background uses one theme attribute for the default theme and another for all
        // other themes.
        if (theme.isDefault()) {
            recyclerView.setBackgroundColor(ViewUtils.getThemeColor(this, 2130968657));
        } else {
            recyclerView.setBackgroundColor(ViewUtils.getThemeColor(this, 2130969600));
        }
    }

    /**
     * setData keeps the given list itself, and getData returns that same list, so callers edit it
     * in place. setData does not notify, so callers must refresh the list afterwards.
     */
    class TipAdapter extends RecyclerView.Adapter<TipViewHolder> {

        private List<Tip> tips = new ArrayList<>();

        @NonNull
        @Override
        public TipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TipViewHolder(LayoutInflater.from(TipLibActivity.this).inflate(2131493000, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TipViewHolder holder, int position) {
            holder.bind(tips.get(position));
        }

        public List<Tip> getData() {
            return tips;
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }

        public void setData(List<Tip> data) {
            this.tips = data;
        }
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        TextView titleV;
        GJMarkdownTextView contentV;
        View divider;
        CardView cardV;

        public TipViewHolder(@NonNull View itemView) {
            super(itemView);
            titleV = itemView.findViewById(R.id.title);
            contentV = itemView.findViewById(R.id.content);
            divider = itemView.findViewById(R.id.divider);
            cardV = itemView.findViewById(R.id.card);
            contentV.setHighlightColor(Color.TRANSPARENT);
            // While a row is long-pressed, a tap anywhere only clears that mark. In select mode,
            // the tapped row is highlighted, the previously selected row is rebound, and the tip
            // is returned. Outside select mode, a tap does nothing else.
            itemView.setOnClickListener(v -> {
                if (longPressPosition != -1) {
                    clearSelection(true);
                    return;
                }

                if (selectMode) {
                    int lastPos = TipLibActivity.this.selectedPosition;
                    TipLibActivity.this.selectedPosition = getAdapterPosition();
                    updateCardColor();
                    if (lastPos != -1) {
                        tipAdapter.notifyItemChanged(lastPos);
                    }
                    finishWithTip(tipAdapter.getData().get(TipLibActivity.this.selectedPosition));
                }
            });
            // Long presses are ignored during search. If a different row is already marked, the
            // first long press only clears that mark and a second one marks the new row. Returning
            // true consumes the event so no click follows.
            itemView.setOnLongClickListener(v -> {
                if (isSearchShowing()) {
                    return true;
                }
                if (TipLibActivity.this.longPressPosition != -1 && TipLibActivity.this.longPressPosition != getAdapterPosition()) {
                    clearSelection(true);
                    return true;
                }
                longPressPosition = getAdapterPosition();
                setToolbarState(true);
                updateCardColor();
                return true;
            });
        }

        public void bind(Tip tip) {
            titleV.setText(tip.content);

            if (!TextUtils.isEmpty(tip.contentTemplate)) {
                contentV.setText(ContentParser.parse(tip.contentTemplate, true, false), TextView.BufferType.SPANNABLE);
            } else {
                contentV.setText(null);
            }
            // The content area and divider are hidden when the template is empty or parses to no
            // text.
            contentV.setVisibility(contentV.length() > 0 ? View.VISIBLE : View.GONE);
            divider.setVisibility(contentV.length() > 0 ? View.VISIBLE : View.GONE);
            // Every row gets its padding set, 100dp for the last row and 0 for the rest, so reused
            // holders never keep the last row's padding.
            ViewUtils.setBottomPadding(itemView, getAdapterPosition() == tipAdapter.getItemCount() - 1 ? ViewUtils.dpToPx(itemView.getContext(), 100) : 0);

            boolean collapsed = collapsedGroups.contains(tip.group);
            cardV.setVisibility(collapsed ? View.GONE : View.VISIBLE);
            updateCardColor();
        }

        private void updateCardColor() {
            // A card is highlighted if its row is either long-pressed or the selected row in
            // select mode.
            boolean selected = getAdapterPosition() == TipLibActivity.this.longPressPosition ||
                    getAdapterPosition() == TipLibActivity.this.selectedPosition;
            cardV.setCardBackgroundColor(ViewUtils.getThemeColor(TipLibActivity.this, selected ? 2130969228 : 2130969569));
        }
    }
}
