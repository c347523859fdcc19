/*
 * Shows the diary templates as either a horizontal card carousel or a two-column grid, and lets
 * the user pick, edit, copy, create or delete them. Both adapters read the one shared `templates`
 * list, so every change to it is followed by a notify on both lists. `selectedPosition` tracks the
 * card long-pressed for deletion, and `selectedTemplateId` tracks the template shown as chosen.
 * When the activity is opened with `IsSelectModel`, a tap returns the tapped template's id as the
 * result instead of opening the menu. New and copied templates are written to the database first
 * and then appended to the end of the list, which is not re-sorted.
 */
package io.git.zjoker.gj_diary.template;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.TemplateTip;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.card_list.CardListHelper;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ContentItem;
import unnamed.ContentParser;
import unnamed.PreferenceUtils;

public class TemplateLibActivity extends BaseActivity {

    @BindView(R.id.card_list_container)
    View recyclerViewContainer;
    @BindView(R.id.card_list)
    RecyclerView recyclerViewCard;
    @BindView(R.id.grid_list)
    RecyclerView recyclerViewGrid;
    @BindView(R.id.add)
    SpeedDialView addV;
    @BindView(R.id.bottom_sheet_layout)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.delete)
    ImageView deleteV;
    @BindView(R.id.ui_model)
    ImageView uiModelV;

    /**
     * Position of the card long-pressed for deletion; -1 means no card is marked, and delete mode
     * depends on it being a valid index.
     */
    private int selectedPosition = -1;
    /**
     * Id of the template shown with the select badge and tint, read from the intent and defaulting
     * to 0; it is sent back as the result when the user picks a template.
     */
    private long selectedTemplateId;
    private List<Template> templates;
    private TemplateLibCardAdapter cardAdapter;
    private TemplateLibAdapter gridAdapter;
    /**
     * Static, so the measured card height survives across instances of this activity; a rebuilt
     * screen only re-binds cards when the available space really changed.
     */
    private static int cardItemHeight;
    /**
     * Puts default templates first, then orders by ascending id. For example, ids 3 (default), 5
     * and 1 sort as 3, 1, 5; signum keeps the long difference from overflowing the int cast.
     */
    private Comparator<Template> templateComparator = (o1, o2) -> {
        boolean isDefaultTemplate1 = DiaryDataManager.isDefaultTemplate(o1.id);
        boolean isDefaultTemplate2 = DiaryDataManager.isDefaultTemplate(o2.id);
        if (isDefaultTemplate1 == isDefaultTemplate2) {
            return (int) Math.signum(o1.id - o2.id);
        } else {
            return isDefaultTemplate1 ? -1 : 1;
        }
    };

    @OnClick(R.id.blue_back_btn)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedTemplateId = getIntent().getLongExtra("SelectedTemplateId", 0);
        // Templates must be loaded before the lists are set up, because both adapters and the card
        // helper read this list.
        templates = loadSortedTemplates();

        setupRecyclerViews();
        // The screen starts outside delete mode: the add button is visible and the delete icon is
        // hidden.
        setDeleteMode(false);
        // Runs after `setupRecyclerViews`, since it notifies adapters that must already exist.
        setUIModel(PreferenceUtils.get("TemplateLibUIModelIsCard", true));

        // Adds four speed-dial actions, one for each template type 0 to 3; `templateType` is an
        // effectively final copy of `i` so that each lambda keeps its own type.
        for (int i = 0; i <= 3; i++) {
            int templateType = i;
            addV.addActionItem(createActionItem(View.generateViewId(), TipLibActivity.typeName(i)))
                    .setOnActionSelectedListener(speedDialActionItem -> {
                        createFromType(templateType);
                        addV.close();
                        return true;
                    });
        }
    }

    /**
     * Allows at most 8 templates unless the unlimited config is on. For example, with 8 templates
     * and the flag off, 8 < 8 is false and adding is refused.
     */
    private boolean canAddMore() {
        return templates.size() < (AlertHelper.getInstance().isEnabled(AlertHelper.KEY_UNLIMITED) ?
                Integer.MAX_VALUE : 8);
    }

    private void finishWithSelection() {
        // Refreshes first so the select badge moves to the new template, then waits 300 ms so the
        // user sees it before the result is returned and the screen closes.
        refreshAdapters();
        recyclerViewCard.postDelayed(() -> {
            setResult(RESULT_OK, new Intent().putExtra("SelectedTemplateId", selectedTemplateId));
            finish();
        }, 300);
    }

    @OnClick(R.id.delete)
    public void onDeleteBtnClick() {
        // Relies on `selectedPosition` being valid; it is only set by a long press, which also
        // turns on the delete button.
        Template removed = templates.remove(selectedPosition);
        DiaryDataManager.deleteTemplate(removed);
        Collections.sort(templates, templateComparator);
        // Clears the mark before refreshing so that no rebound card is drawn as selected.
        selectedPosition = -1;
        refreshAdapters();
        setDeleteMode(false);
    }

    @OnClick(R.id.ui_model)
    public void onUIModelSwitch(ImageView view) {
        // Flips the stored mode, saves it and applies it, so the next visit opens in the same
        // mode.
        boolean isModelCard = !PreferenceUtils.get("TemplateLibUIModelIsCard", true);
        PreferenceUtils.put("TemplateLibUIModelIsCard", isModelCard);
        setUIModel(isModelCard);

    }

    private void setUIModel(boolean isModelCard) {
        // Only the list that becomes visible is notified, so it shows the current data.
        if (isModelCard) {
            cardAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.notifyDataSetChanged();
        }
        recyclerViewCard.setVisibility(isModelCard ? View.VISIBLE : View.GONE);
        recyclerViewGrid.setVisibility(isModelCard ? View.GONE : View.VISIBLE);
        uiModelV.setImageResource(isModelCard ? R.drawable.ic_card : R.drawable.ic_grid);
    }

    private void setupRecyclerViews() {
        recyclerViewCard.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        cardAdapter = new TemplateLibCardAdapter();
        // Posted so the container has been measured before its height is read. Space is the
        // container height minus the list's vertical padding and 40 dp, and it becomes the full
        // height available to a card.
        recyclerViewCard.post(new Runnable() {
            @Override
            public void run() {
                int space = recyclerViewContainer.getHeight()
                        - recyclerViewCard.getPaddingTop()
                        - recyclerViewCard.getPaddingBottom()
                        - ViewUtils.dpToPx(TemplateLibActivity.this, 40.0F);
                recyclerViewCard.setAdapter(cardAdapter);
                CardListHelper helper = new CardListHelper();
                // A template not found gives -1, which falls back to showing the first card.
                int index = templates.indexOf(new Template(selectedTemplateId));
                helper.setCurrentIndex(index == -1 ? 0 : index);
                helper.attach(recyclerViewCard);
                // 卡片高度是根据容器剩余空间来计算的，只有在空间改变的时候才需要刷新
                if (space != cardItemHeight) {
                    cardItemHeight = space;
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });

        // Grid mode uses two columns, with a 50 dp item decoration passed to `RVItemDecoration`.
        recyclerViewGrid.setLayoutManager(new GridLayoutManager(this, 2));
        gridAdapter = new TemplateLibAdapter();
        recyclerViewGrid.setAdapter(gridAdapter);
        int padding = ViewUtils.dpToPx(this, 50.0F);
        recyclerViewGrid.addItemDecoration(new RVItemDecoration(0, padding, 0, false));
    }

    /**
     * The add button and the delete button are never visible together, and the mode switch is
     * hidden while deleting.
     */
    private void setDeleteMode(boolean isDeleteMode) {
        if (isDeleteMode) {
            addV.hide();
        } else {
            addV.show();
        }
        deleteV.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        uiModelV.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Set by the caller when this screen is opened to pick a template rather than to manage
     * templates.
     */
    private boolean isSelectModel() {
        return getIntent().getBooleanExtra("IsSelectModel", false);
    }

    /**
     * Both -1 (extra not given) and 0 count as no wanted type, so no usage check is done on
     * select.
     */
    private boolean hasWantType() {
        int wantType = getWantType();
        return wantType != -1 && wantType != 0;
    }

    private int getWantType() {
        return getIntent().getIntExtra("WantType", -1);
    }

    private void refreshAdapters() {
        cardAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Called after a template is appended, so the new last item scrolls into view in both lists.
     */
    private void refreshAndScrollToEnd() {
        cardAdapter.notifyDataSetChanged();
        recyclerViewCard.smoothScrollToPosition(templates.size() - 1);
        gridAdapter.notifyDataSetChanged();
        recyclerViewGrid.smoothScrollToPosition(templates.size() - 1);
    }



    /**
     * Updates one position in both adapters, because the card and grid lists share positions in
     * `templates`.
     */
    private void refreshItem(int pos) {
        cardAdapter.notifyItemChanged(pos);
        gridAdapter.notifyItemChanged(pos);
    }

    /**
     * On a successful edit, the returned template replaces the one at `pos` in place. The list is
     * not re-sorted, and nothing is saved here.
     */
    private void openEditor(int pos) {
        Template template = templates.get(pos);
        PermissionUtils.startForResult(this, new Intent(this,
                TemplateEditActivity.class)
                .putExtra("Template", template), (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                Template editedTemplate = data.getParcelableExtra("Template");
                templates.set(pos, editedTemplate);
                refreshAdapters();
            }

        });
    }

    private List<Template> loadSortedTemplates() {
        List<Template> templates = DiaryDataManager.getTemplates();

        Collections.sort(templates, templateComparator);
        return templates;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tmp_activity_template_lib;
    }

    /**
     * Card version of the adapter: it inflates the card layout, creates `TemplateLibCardVH`
     * holders and lets `CardListHelper` place each item by its position and the total count.
     */
    class TemplateLibCardAdapter extends TemplateLibAdapter {
        CardListHelper cardListHelper = new CardListHelper();

        @Override
        public void onBindViewHolder(@NonNull TemplateLibVH holder, int position) {
            super.onBindViewHolder(holder, position);
            cardListHelper.onBindView(holder.itemView, position, getItemCount());
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }

        @NonNull
        @Override
        public TemplateLibVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(TemplateLibActivity.this).inflate(R.layout.tmp_rv_item_template_lib_card, parent, false);
            cardListHelper.onCreateView(parent, inflate);
            return new TemplateLibCardVH(inflate);
        }
    }

    class TemplateLibAdapter extends RecyclerView.Adapter<TemplateLibVH> {

        @Override
        public void onBindViewHolder(@NonNull TemplateLibVH holder, int position) {
            // Shared by both adapters; the holder type decides how much of the template is drawn.
            holder.bindTemplate(templates.get(position));
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }

        @NonNull
        @Override
        public TemplateLibVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(TemplateLibActivity.this).inflate(R.layout.tmp_rv_item_template_lib, parent, false);
            return new TemplateLibVH(inflate);
        }

    }

    /**
     * Holds one template's preview and handles taps and long presses, which act on the activity's
     * selection state through the holder's adapter position.
     */
    class TemplateLibVH extends RecyclerView.ViewHolder {

        @BindView(R.id.grid_layout)
        GridLayout gridLayout;
        @BindView(R.id.default_label)
        TextView defaultLabelV;
        @BindView(R.id.name)
        TextView nameV;
        @BindView(R.id.card_view)
        FrameLayout cardView;
        @BindView(R.id.select_btn)
        View selectBtn;

        public TemplateLibVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Picking a template records its id and then leaves through the delayed finish.
         */
        private void setSelectedTemplateId(long id) {
            selectedTemplateId = id;
            finishWithSelection();
        }

        void setCardSelected(boolean isSelected) {
            cardView.setSelected(isSelected);
        }

        @OnClick(R.id.card_view)
        public void onCardViewClick() {

            // In select mode the tap picks the template at once when no type is wanted, or when
            // the template is used at the wanted type. Otherwise a warning confirm comes first,
            // and picking happens only if the user confirms.
            if (isSelectModel()) {
                long templateId = templates.get(getAdapterPosition()).id;
                if (!hasWantType() || DiaryDataManager.isUsedAt(templateId, getWantType())) {
                    setSelectedTemplateId(templateId);
                } else {
                    AlertHelper.getInstance().showConfirm(AlertHelper.TYPE_WARNING,
                            getString(R.string.remindMoreThanSeven), TemplateLibActivity.this, () -> setSelectedTemplateId(templateId));

                }
            } else {
                // Outside select mode, a tap cancels delete mode. If a card was marked, the tap
                // only unmarks it and redraws that card; otherwise it opens the edit/copy menu.
                setDeleteMode(false);
                if (selectedPosition != -1) {
                    int pos = selectedPosition;
                    selectedPosition = -1;
                    refreshItem(pos);
                } else {
                    showTemplateMenu(getAdapterPosition());
                }
            }

        }

        @OnLongClick(R.id.card_view)
        public boolean onCardViewLongClick() {
            // Always returns true so a long press is consumed and no click follows. Long presses
            // do nothing in select mode or on default templates, so default templates can never be
            // marked for deletion.
            if (isSelectModel()) {
                return true;
            }
            boolean isDefault = DiaryDataManager.isDefaultTemplate(templates.get(getAdapterPosition()).id);
            if (isDefault) {
                return true;
            }
            setDeleteMode(true);
            // The previously marked card is redrawn so that only one card is ever highlighted.
            int pos = selectedPosition;
            selectedPosition = getAdapterPosition();
            if (pos != -1) {
                refreshItem(pos);
            }
            setCardSelected(true);

            return true;
        }

        void bindTemplate(Template template) {
            gridLayout.removeAllViews();
            // The grid preview shows at most 8 cells in 2 columns; rows round up, so 5 cells give
            // 5/2 + 1 = 3 rows.
            int size = Math.min(8, template.grids.size());
            int colCount = 2;
            int rowCount = size / colCount + (size % colCount == 0 ? 0 : 1);
            gridLayout.setRowCount(rowCount);

            for (int i = 0; i < size; i++) {
                Grid grid = template.grids.get(i);
                View view = createGridView(grid);
                gridLayout.addView(view);
            }
            setDefaultVisible(DiaryDataManager.isDefaultTemplate(template.id));
            nameV.setText(template.name);
            // Binding restores both states from the activity fields, so recycled holders never
            // keep an old highlight or badge.
            setCardSelected(selectedPosition == getAdapterPosition());
            setSelectMode(template.id == selectedTemplateId);
        }

        /**
         * The chosen template gets the select badge and a theme-colored tint; a null tint list
         * returns the card to its normal background.
         */
        protected void setSelectMode(boolean isChosen) {
            selectBtn.setVisibility(isChosen ? View.VISIBLE : View.GONE);
            cardView.setBackgroundTintList(isChosen ?
                    ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969228))
                    : null);
        }

        protected void setDefaultVisible(boolean isDefault) {
            defaultLabelV.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        }

        protected View createGridView(Grid grid) {
            View inflate = LayoutInflater.from(TemplateLibActivity.this).inflate(R.layout.tmp_rv_item_grid, gridLayout, false);
            TextView contentV = inflate.findViewById(butterknife.R.id.text);
            TextView titleV = inflate.findViewById(butterknife.R.id.title);
            ImageView icon = inflate.findViewById(R.id.icon);
            // Random-model grids show an icon and a fixed tips title with no content; other grids
            // show their title and only the text items of their parsed content, one per line.
            if (grid.isRandomModel) {
                icon.setVisibility(View.VISIBLE);
                titleV.setText(R.string.miniTips);
                contentV.setText(null);
            } else {
                icon.setVisibility(View.GONE);
                titleV.setText(grid.title);
                if (grid.hasContent()) {
                    List<ContentItem> contents = ContentParser.parse(grid.content, true);
                    StringBuilder sb = new StringBuilder();
                    for (ContentItem content : contents) {
                        if (TextUtils.equals(content.type, "Text")) {
                            sb.append(content.content).append("\n");
                        }
                    }
                    contentV.setText(ContentParser.format(sb));
                } else {
                    contentV.setText(null);
                }

            }
            return inflate;
        }
    }

    /**
     * Card holder: it draws every grid with the editor's grid layout and sizes the cells to fill
     * the measured card height.
     */
    class TemplateLibCardVH extends TemplateLibVH {
        @BindView(R.id.scrollView)
        View scrollV;
        private int gridPadding = ViewUtils.dpToPx(TemplateLibActivity.this, 12.0F);

        public TemplateLibCardVH(@NonNull View itemView) {
            super(itemView);
            // Taps and long presses on the grid area are routed to the same card handlers as the
            // card itself.
            gridLayout.setOnClickListener(v -> onCardViewClick());
            gridLayout.setOnLongClickListener(v -> onCardViewLongClick());

        }

        @Override
        void bindTemplate(Template template) {
            gridLayout.removeAllViews();
            // Unlike the grid preview, every grid is shown here; cells that do not fit are sized
            // by `adjustCardHeight`.
            int size = template.grids.size();
            int colCount = 2;
            int rowCount = size / colCount + (size % colCount == 0 ? 0 : 1);
            gridLayout.setRowCount(rowCount);

            for (int i = 0; i < size; i++) {
                Grid grid = template.grids.get(i);
                View view = createGridView(grid);
                gridLayout.addView(view);
                adjustCardHeight(view, size);
            }
            setDefaultVisible(DiaryDataManager.isDefaultTemplate(template.id));
            nameV.setText(template.name);
            setCardSelected(selectedPosition == getAdapterPosition());
            setSelectMode(template.id == selectedTemplateId);
        }

        @Override
        protected View createGridView(Grid grid) {
            View view = LayoutInflater.from(TemplateLibActivity.this).inflate(R.layout.tmp_rv_item_template_edit_grid, gridLayout, false);
            // Reuses the editor's grid holder only to bind and draw the cell. Its click and
            // long-click are switched off so the cell does not act like an editor item, and its
            // background, foreground, drag handle and text styling are toned down for a preview.
            TemplateEditGridAdapter.GridVH vh = new TemplateEditGridAdapter.GridVH(view, null);
            vh.bind(grid, 0);
            vh.itemView.setClickable(false);
            vh.itemView.setLongClickable(false);
            vh.cardView.setBackground(null);
            vh.cardView.setForeground(null);
            vh.titleV.getPaint().setFakeBoldText(false);
            vh.titleV.setTextSize(14);
            vh.titleV.setTextColor(ViewUtils.getThemeColor(TemplateLibActivity.this, R.attr.textColor_primary_light));
            vh.contentV.setTextSize(12);
            vh.contentV.setTextColor(ViewUtils.getThemeColor(TemplateLibActivity.this, R.attr.textColor_primary_light));
            vh.drapHandler.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = vh.imgLayout.getLayoutParams();
            // Scales the image area's height to 70 percent, with the result truncated to an int.
            layoutParams.height *= 0.7;

            vh.contnentWrapper.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
            return view;
        }

        /**
         * Skipped until the first measure has set `cardItemHeight`. One grid fills the whole
         * height h and two grids take h/2 each. With more grids, each row gets h divided by the
         * number of rows, but never less than h/4. For example, with h = 800, 5 grids make 3 rows
         * of max(200, 266) = 266 each, while 9 grids make 5 rows clamped to 200, so the content
         * runs past the card height.
         */
        private void adjustCardHeight(View view, int gridCount) {
            if (cardItemHeight <= 0) {
                return;
            }
            int cardHeight = 0;
            if (cardItemHeight > 0) {
                // height when has one grid
                int h = cardItemHeight;
                if (gridCount == 1) {
                    cardHeight = h;
                } else if (gridCount == 2) {
                    cardHeight = h / 2;
                } else {
                    int totalRows = gridCount / 2;
                    if (gridCount % 2 != 0) {
                        ++totalRows;
                    }
                    cardHeight = Math.max(h / 4, h / totalRows);
                }
            }
            if (cardHeight != 0) {
                // A layout is only requested when the height changes, which avoids extra layout
                // passes when a card is rebound.
                if (view.getLayoutParams().height != cardHeight) {
                    view.getLayoutParams().height = cardHeight;
                    view.requestLayout();
                }
            }
        }

    }

    public void createFromType(int type) {
        // Over the limit, an alert is shown and nothing is created.
        if (!canAddMore()) {
            AlertHelper.getInstance().showAlert(AlertHelper.KEY_UNLIMITED, TemplateLibActivity.this);
        } else {
            Template template = new Template();
            // The default name is built from the next template id that the DAO reports.
            template.name = App.getResString(R.string.defaultTemplateName, AppDataDB.getInstance().getDao().getNextTemplateId());
            // Starts the draft with tips picked for the chosen type, up to that type's limit, and
            // sends both the type and the draft to the editor.
            List<Tip> tips = DiaryDataManager.queryTips(AppConstants.getLimitFor(type),
                    type, null);
            template.grids = convertTipsToGrids(tips);
            PermissionUtils.startForResult(this, new Intent(this,
                    TemplateEditActivity.class)
                    .putExtra("TemplateType", type)
                    .putExtra("Template", template), (resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    Template created = data.getParcelableExtra("Template");
                    // Only a confirmed edit is saved. It is appended unsorted, so a new template
                    // sits at the end until the list is next loaded and sorted.
                    saveTemplate(created);
                    templates.add(created);
                    refreshAndScrollToEnd();
                }

            });
        }
    }

    /**
     * Inserts the template and takes the returned id. It then removes any tips already stored
     * under that id and stores one tip per grid, keeping the grid's title, content and random
     * flag.
     */
    private void saveTemplate(Template template) {
        template.id = AppDataDB.getInstance().getDao().insertTemplate(template);
        AppDataDB.getInstance().getDao().deleteTemplateTips(template.id);
        List<TemplateTip> tips = new ArrayList<>();
        for (int i = 0; i < template.grids.size(); i++) {
            Grid grid = template.grids.get(i);
            TemplateTip tip = new TemplateTip("", grid.title, grid.content);
            tip.isRandomModel = grid.isRandomModel;
            tip.templateId = template.id;
            tips.add(tip);
        }
        AppDataDB.getInstance().getDao().insertTemplateTips(tips);
    }

    /**
     * Builds a speed-dial action with the add icon, using theme colors for the button, its icon
     * and its label.
     */
    private SpeedDialActionItem createActionItem(int id, String label) {
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(id, R.drawable.m_ic_add);
        builder.setFabBackgroundColor(ViewUtils.getThemeColor(this, 2130968997));
        builder.setFabImageTintColor(ViewUtils.getThemeColor(this, R.attr.textColor_primary));
        builder.setLabel(label);
        builder.setLabelColor(ViewUtils.getThemeColor(this, 2130968997));
        builder.setLabelBackgroundColor(ViewUtils.getThemeColor(this, R.attr.textColor_primary));
        return builder.create();
    }

    private void showTemplateMenu(int pos) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from((this));
        View sheetView = inflater.inflate(R.layout.tmp_dialog_template_menu, null);
        dialog.setContentView(sheetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sheetView.findViewById(R.id.edt).setOnClickListener(v -> {
            dialog.dismiss();
            Template template = templates.get(pos);
            // Editing goes straight through for non-default templates, or for templates used at
            // type 0. Otherwise a warning confirm must be accepted first.
            if (DiaryDataManager.isUsedAt(template.id, 0) || !DiaryDataManager.isDefaultTemplate(template.id)) {
                openEditor(pos);
            } else {
                AlertHelper.getInstance().showConfirm(AlertHelper.TYPE_WARNING, getString(R.string.promptConfirmReform), this, () -> openEditor(pos));
            }
        });
        sheetView.findViewById(R.id.use).setOnClickListener(v -> {
            dialog.dismiss();

            // Copying is subject to the same limit as creating.
            if (canAddMore()) {
                duplicateTemplate(pos);
            } else {
                AlertHelper.getInstance().showAlert(AlertHelper.KEY_UNLIMITED, TemplateLibActivity.this);
            }
        });
        sheetView.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();

    }

    /**
     * The copy is saved at once, without the editor. Its name is the original's name followed by
     * "_" and the copy string, and its tips copy each grid's title, content and random flag under
     * the new id.
     */
    private void duplicateTemplate(int pos) {
        Template original = templates.get(pos);
        Template clone = new Template();
        clone.name = original.name + "_" + getString(R.string.copy);
        clone.id = AppDataDB.getInstance().getDao().insertTemplate(clone);

        List<TemplateTip> tipList = new ArrayList<>();
        for (int i = 0; i < original.grids.size(); i++) {
            Grid grid = original.grids.get(i);
            TemplateTip tip = new TemplateTip("",
                    grid.title, grid.content);
            tip.isRandomModel = grid.isRandomModel;
            tip.templateId = clone.id;
            tipList.add(tip);
        }
        AppDataDB.getInstance().getDao().insertTemplateTips(tipList);
        // The in-memory grids are rebuilt from the stored tips, so the list entry matches what was
        // saved.
        clone.grids = DiaryDataManager.convertTipsToGrids(tipList);
        templates.add(clone);
        refreshAndScrollToEnd();
    }

    /**
     * Each tip becomes a grid built from the tip's content, with its content set to the tip's
     * content template and its sequence set to its index, so the order is 0..n-1. A copy of each
     * grid is what gets added.
     */
    public List<Grid> convertTipsToGrids(List<Tip> list) {
        List<Grid> grids = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            Tip tip = list.get(i);
            Grid grid = new Grid(tip.content);
            grid.content = tip.contentTemplate;
            grid.sequence = i;
            grids.add(new Grid(grid));
        }
        return grids;
    }


    @Override
    public void loadThemeBackground(Theme theme) {
        super.loadThemeBackground(theme);
        // The default theme uses theme color attributes for the title bar and lists; other themes
        // use a lighter title bar and the container color resource for both lists.
        if (theme.isDefault()) {
            getTitleBar().setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.bgColor_primary));
            recyclerViewCard.setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.bgColor_primary_light));
            recyclerViewGrid.setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.bgColor_primary_light));
        } else {
            getTitleBar().setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.bgColor_primary_light));
            recyclerViewCard.setBackgroundResource(R.color.bg_container);
            recyclerViewGrid.setBackgroundResource(R.color.bg_container);
        }
    }


}
