/*
 * Shows local and cloud backups in a bottom sheet list and runs per-backup actions from a popup
 * menu. The constructor inflates the sheet content and sets up the list. loadBackups asks
 * BackupManager for all backups, merges them with the rows already shown and passes them to the
 * adapter after a short delay, and it also opens the sheet. The adapter keeps one list, sorted
 * newest first, with the shared splitLine entry inserted as a divider, and deletions edit that
 * list in place. All asynchronous work goes into one CompositeDisposable, which release disposes
 * before it closes the sheet; restore, upload and delete are reported to the BackupActionListener,
 * while export and code copying are handled here.
 */
package io.git.zjoker.gj_diary.backup.backup_list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.LoadingDialog;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.PreferenceUtils;

public class BackupListBottomSheet {

    // Separator entry placed before the first backup older than the install time
    public static Backup splitLine = new Backup();

    static {
        // The divider row shows this shared instance's name, which is set once when the class
        // loads; the adapter recognises the row by identity with this object, not by equality.
        splitLine.name = App.getResString(2131755143);
    }

    private BottomSheetLayout bottomSheet;

    @BindView(R.id.title)
    TextView titleV;

    @BindView(R.id.tip)
    TextView tipV;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Read once per sheet instance; with the default of 0, only a negative backUpTime would place
     * the divider.
     */
    private long installTime = PreferenceUtils.getLong("Install_Time", 0L);

    private View contentView;

    private BackupAdapter adapter;

    /**
     * Collects every load, read, export and delete subscription so that release can cancel them
     * together.
     */
    private CompositeDisposable disposable;

    private BackupActionListener listener;

    private LoadingDialog loadingDialog;

    public BackupListBottomSheet(BottomSheetLayout bottomSheet
            , BackupListBottomSheet.BackupActionListener listener) {
        this.bottomSheet = bottomSheet;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        disposable = new CompositeDisposable();
        contentView = LayoutInflater.from(getContext())
                .inflate(2131493109, null);
        // Binding has to happen here, because titleV, tipV and recyclerView stay null until it
        // does and are used just below.
        ButterKnife.bind(this, contentView);

        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append(getContext().getString(2131755150));
        // The bracketed suffix is drawn at an absolute 13dp, whatever the size of the title text
        // before it.
        builder.append(String.format(" (%s) ", App.getResString(2131755464)), new AbsoluteSizeSpan(13, true));
        titleV.setText(builder.build());

        builder = SpanTextBuilder.create();
        builder.append(App.getResString(2131755755));
        setTip(builder.build());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RVItemDecoration(ViewUtils.dpToPx(getContext(), 1.0f), ViewUtils.dpToPx(getContext(), 1.0f)
                , ViewUtils.getThemeColor(getContext(), 2130968934), false));

        adapter = new BackupAdapter();
        recyclerView.setAdapter(adapter);

        bottomSheet.setPeekSheetTranslation(ViewUtils.dpToPx(getContext(), 500.0f));

        loadingDialog = new LoadingDialog(getContext());
    }

    @OnClick(R.id.close)
    public void onCloseBtnClick() {
        release();
    }

    private Context getContext() {
        return bottomSheet.getContext();
    }

    public void loadBackups() {
        disposable.add(BackupManager.loadAllBackups(backups -> {
            // Merge with the entries already shown: shown local entries are replaced,
            // shown cloud entries win over incoming local duplicates
            boolean dirty = false;
            // Entries are matched with indexOf, so Backup's equality decides what counts as the
            // same backup. Example: shown are local A and cloud B, incoming are local A and local
            // B. A is removed from the shown list and marked dirty, and it comes back from the
            // incoming list; the incoming B is dropped, so the cloud B row stays.
            for (Iterator iterator = adapter.backups.iterator(); iterator.hasNext(); ) {
                Backup backup = (Backup) iterator.next();
                int index = backups.indexOf(backup);

                if (index != -1) {
                    if (!backup.isCloudBackUp) {
                        dirty = true;
                        iterator.remove();
                    } else if (!backups.get(index).isCloudBackUp) {
                        // Removing from the incoming list needs the list BackupManager supplies to
                        // be modifiable.
                        backups.remove(index);
                    }
                }

            }
            // Rows removed from the shown list are announced now; the merged incoming rows arrive
            // through setData after the delay.
            if (dirty) adapter.notifyDataSetChanged();
            showBackups(backups);
        }));
        bottomSheet.showWithSheetView(contentView);
        // The view was inflated without a parent, so it has layout params only after
        // showWithSheetView has attached it; this line must follow that call.
        contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void showBackups(List<Backup> backups) {
        if (recyclerView == null) return;
        // setData runs 200 ms later through the view's message queue, after the merge above has
        // already edited the adapter's list.
        recyclerView.postDelayed(() -> adapter.setData(backups), 200);
    }

    public void release() {
        // A disposed CompositeDisposable disposes anything added to it later at once, so loading
        // and actions on a released sheet deliver nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loadingDialog.dismiss();
        bottomSheet.dismissSheet();
    }

    public void setTip(CharSequence text) {
        tipV.setText(text);
    }

    /**
     * C_Manual and C_Recovery backups get a larger bold coloured label. Any other value falls back
     * to a plain string.
     */
    private CharSequence getCreateTypeText(@Backup.CreateType int createType) {
        switch (createType) {
            case Backup.CreateType.C_Manual:
                SpanTextBuilder builder = SpanTextBuilder.create();
                builder.append(App.getResString(2131755515)
                        , new RelativeSizeSpan(1.1f)
                        , new ForegroundColorSpan(ViewUtils.getThemeColor(getContext(), 2130969045))
                        , new StyleSpan(Typeface.BOLD));
                return builder.build();
            case Backup.CreateType.C_Recovery:
                builder = SpanTextBuilder.create();
                builder.append(App.getResString(2131755166)
                        , new RelativeSizeSpan(1.1f)
                        , new ForegroundColorSpan(ViewUtils.getThemeColor(getContext(), 2130969045))
                        , new StyleSpan(Typeface.BOLD));
                return builder.build();
            default:
                // This plain String is what bindData tells apart from the styled cases, by
                // checking whether the result is Spanned.
                return App.getResString(2131755137);
        }
    }

    public interface BackupActionListener {

        void onRestore(Backup backup);

        void onUpload(Backup backup);

        void onDelete(Backup backup);

    }

    class BackupVH extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.desc)
        TextView desc;

        @BindView(R.id.type)
        TextView type;

        public BackupVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The backup is looked up by the holder's adapter position at click time, so a row
            // that moved after binding still opens its current entry.
            itemView.setOnClickListener(v -> showPopupMenu(itemView, adapter.backups.get(getAdapterPosition())));
        }

        public void bindData(Backup backup) {
            icon.setImageResource(backup.isCloudBackUp ? 2131230915
                    : 2131230953);
            long backUpTime = backup.backUpTime;
            // A time of zero or less gives an empty date, and the separators still stay in the
            // line.
            String timeStr = backUpTime > 0 ? ViewUtils.formatTime(backUpTime) : "";
            String sourceStr = App.getResString(backup.isCloudBackUp ? 2131755221 : 2131755496);
            CharSequence createTypeText = getCreateTypeText(backup.createType);
            // Styled labels would lose their spans inside String.format, so they are appended
            // after the grey line instead; plain labels are put inside it.
            boolean styledType = createTypeText instanceof Spanned;
            String extraStr = String.format("%s%s%s%s%s", timeStr, "    ",
                    sourceStr, "    "
                            , styledType ? "" : createTypeText);

            SpanTextBuilder spanTextBuilder = SpanTextBuilder.create();
            spanTextBuilder.append(backup.getDisplayName());
            spanTextBuilder.append("\n");
            spanTextBuilder.append(extraStr, new ForegroundColorSpan(ViewUtils.getThemeColor(getContext()
                    , 2130969047)), new RelativeSizeSpan(0.8f));
            desc.setText(styledType ? TextUtils.concat(spanTextBuilder.build(), createTypeText)
                    : spanTextBuilder.build());

            // The type view appears only for local backups.
            type.setVisibility(backup.isCloudBackUp ? View.GONE : View.VISIBLE);
        }
    }

    class SpliteLineVH extends RecyclerView.ViewHolder {

        @BindView(R.id.label)
        TextView labelV;

        public SpliteLineVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setLabel(String label) {
            labelV.setText(label);
        }
    }

    class BackupAdapter extends RecyclerView.Adapter {

        private List<Backup> backups;

        public BackupAdapter() {
            backups = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return backups != null ? backups.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the shared splitLine object becomes view type 2, the divider, and every other
            // entry is type 1; onCreateViewHolder relies on these two values.
            return backups.get(position) != splitLine ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BackupVH) {
                ((BackupVH) holder).bindData(backups.get(position));
            } else {
                ((SpliteLineVH) holder).setLabel(backups.get(position).name);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new BackupVH(LayoutInflater.from(parent.getContext())
                        .inflate(2131492969, parent, false));
            } else {
                return new SpliteLineVH(LayoutInflater.from(parent.getContext())
                        .inflate(2131492970, parent, false));
            }
        }

        public void setData(List<Backup> data) {
            if (data == null) return;
            // The old divider is removed before merging so that at most one is present after
            // sorting.
            backups.remove(splitLine);
            backups.addAll(data);
            // Negating the comparison sorts by backUpTime in descending order.
            Collections.sort(backups, (o1, o2) -> -Long.compare(o1.backUpTime, o2.backUpTime));
            // List is newest first: the separator goes before the first backup older than the install
            int splitIdx = -1;
            for (int idx = 0; idx < backups.size(); idx++) {
                Backup backup = backups.get(idx);
                // Example: installTime 100 and sorted times 300, 150, 90, 40 give splitIdx 2, so
                // the divider lands between 150 and 90. If no time is below the install time, no
                // divider is added.
                if (backup.backUpTime < installTime) {
                    splitIdx = idx;
                    break;
                }
            }
            if (splitIdx != -1) {
                backups.add(splitIdx, splitLine);
            }
            // adapter is this same instance, so this refreshes the list just rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    private void showPopupMenu(View v, Backup backup) {
        // The click handler compares an item's tag against these strings, so the first branch
        // whose string matches handles the click.
        final String flagRestore = App.getResString(2131755144);
        final String flagUpload = App.getResString(2131755776);
        final String flagExport = App.getResString(2131755815);
        final String flagDelete = App.getResString(2131755310);
        final String flagGetCode = App.getResString(2131755744);
        new BaseListPopupMenu(getContext(), v
                , (position, dialog) -> {
            if (flagRestore.equals(dialog.getItems().get(position).tag)) {
                loadingDialog.show(App.getResString(2131755494));
                disposable.add(BackupManager.readBackup(backup, b -> {
                    loadingDialog.dismiss();
                    listener.onRestore(b);
                }));
            } else if (flagUpload.equals(dialog.getItems().get(position).tag)) {
                listener.onUpload(backup);
            } else if (flagExport.equals(dialog.getItems().get(position).tag)) {
                loadingDialog.show(App.getResString(2131755494));
                disposable.add(BackupManager.getBackupUri(backup, uri -> {
                    loadingDialog.dismiss();
                    ViewUtils.share(getContext(), App.getResString(2131755816), uri);
                }));
            } else if (flagDelete.equals(dialog.getItems().get(position).tag)) {
                disposable.add(BackupManager.deleteBackup(backup, b -> {
                    // The row is found again by equality once the delete completes, because its
                    // position may have changed in the meantime.
                    int index = adapter.backups.indexOf(backup);
                    adapter.backups.remove(index);
                    adapter.notifyItemRemoved(index);
                    listener.onDelete(backup);
                }));
            } else if (flagGetCode.equals(dialog.getItems().get(position).tag)) {
                loadingDialog.show(App.getResString(2131755494));
                disposable.add(BackupManager.readBackup(backup, b -> {
                    loadingDialog.dismiss();
                    // A null or empty active code shows a notice instead of copying.
                    if (TextUtils.isEmpty(b.activeCode)) {
                        ToastUtils.show(getContext(), App.getResString(2131755581));
                    } else {
                        ViewUtils.copyText(b.activeCode);
                        ToastUtils.show(getContext(), App.getResString(2131755052));
                    }
                }));
            }
        }) {
            @Override
            protected void setupPopup() {
                // The popup is 160dp wide, raised by a quarter of the anchor row's height and
                // shifted 50dp from the start edge.
                setWidth(ViewUtils.dpToPx(context, 160.0f));
                setVerticalOffset(-v.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(context, 50.0f));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                // Items are shown in this order, and each is built from the same string twice,
                // which is the value the click handler matches on.
                items.add(new DialogConfig(flagRestore, flagRestore, 0));
                items.add(new DialogConfig(flagUpload, flagUpload, 0));
                items.add(new DialogConfig(flagExport, flagExport, 0));
                items.add(new DialogConfig(flagDelete, flagDelete, 0));
                items.add(new DialogConfig(flagGetCode, flagGetCode, 0));
                return items;
            }
        }.show();

    }
}
