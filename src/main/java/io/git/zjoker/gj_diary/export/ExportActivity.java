/*
 * Exports the diaries that match a user-built filter into one zip archive. The screen holds the
 * filter, the chosen format and the merge, asset and theme switches, and onCreate fills every
 * label from an empty filter. Export runs through confirm dialogs and then exportBooksToFile:
 * per-book diary lists are gathered on an io worker and written as text or markdown, or for PDF
 * each diary is laid out in a DiaryPreviewFragment inside pdfContainer and drawn into
 * PdfDocuments. The temp folder is then zipped, the zip is copied out through FileSaver, and the
 * temp folder is deleted. PDF work is sequential: exportBookGroups and renderDiariesToPdf each
 * handle one item and recurse from their completion callbacks, using the size of the growing set
 * as the next index.
 */
package io.git.zjoker.gj_diary.export;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.BackUpConfirmDialog;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.dialog.CommonFilterBottomSheet;
import io.git.zjoker.gj_diary.share.DiaryPreviewFragment;
import io.git.zjoker.gj_diary.share.SharePreviewActivity;
import io.git.zjoker.gj_diary.share.SharePreviewActivity.PreviewPage;
import io.git.zjoker.gj_diary.share.SharePreviewActivity.PreviewSlice;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.user.LoadingStatusDialog;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.FileSaver;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.StorageUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.TagConsumer;

public class ExportActivity extends BaseActivity {
    /**
     * The order of this array does not matter; updateFormatSelection walks all three and puts the
     * check icon only on the one whose id matches.
     */
    @BindViews({R.id.fileFormatTxt, R.id.fileFormatMarkdown, R.id.fileFormatPDF})
    TextView[] formatVArr;
    @BindView(R.id.filterTagArrow)
    TextView filterTagArrowV;
    @BindView(R.id.filterTimeName)
    TextView filterTimeNameV;
    @BindView(R.id.filterTagName)
    LinearLayout filterTagNameV;
    @BindView(R.id.filterTypeName)
    TextView filterTypeV;
    @BindView(R.id.bottomSheetLayout)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.filterDiaryBookNames)
    TextView filterDiaryBookNames;
    @BindView(R.id.fileFormatTxt)
    TextView formatTextV;
    @BindView(R.id.diaryLabel)
    TextView diaryLabel;
    @BindView(R.id.mergeFileSwitcher)
    TextView mergeFileV;
    @BindView(R.id.exportAssetsSwitcher)
    TextView exportAssetsV;
    @BindView(R.id.exportBtn)
    FloatingActionButton exportBtn;
    @BindView(R.id.useThemeSwitcher)
    TextView useThemeV;

    /**
     * Only the view's checked state is flipped; renderPdfWithTheme reads
     * ViewUtils.isChecked(useThemeV) directly, so no field mirrors this switch.
     */
    @OnClick(R.id.useThemeSwitcher)
    public void onUseThemeSwitch(TextView view) {
        ViewUtils.setCheckIcon(view, !ViewUtils.isChecked(view));
    }

    @BindView(R.id.pdfContainer)
    FrameLayout pdfContainer;

    /**
     * The new value is derived from the view's current state, so the mergeFile field and the
     * checkbox stay equal after every click.
     */
    @OnClick(R.id.mergeFileSwitcher)
    public void onMergeFileSwitch(TextView view) {
        mergeFile = !ViewUtils.isChecked(view);
        ViewUtils.setCheckIcon(view, mergeFile);
    }

    /**
     * Starts false; onCreate pushes it into mergeFileV. saveBooksAsFiles reads it, and
     * exportBooksToFile passes it into exportBookGroups for PDF.
     */
    private boolean mergeFile;
    /**
     * Created lazily by getDiaryFilter and replaced whole by the filter sheet callback.
     * updateDiaryCountLabel in onCreate already creates it, so showFilterSheet never passes null
     * after onCreate.
     */
    private DiaryFilter filterState;
    /**
     * Holds one of three keys. getFileExtension and updateFormatSelection treat any value other
     * than the PDF and MD keys as plain text.
     */
    private String formatType = "ShareFormatTxt";
    /**
     * Only saveBooksAsFiles reads this, so it affects text and markdown exports only; the PDF path
     * never copies assets.
     */
    private boolean exportAssets;

    @OnClick(R.id.exportAssetsSwitcher)
    public void onExportAssetsSwitch(TextView view) {
        // The switch flips only inside the confirm callback, so dismissing the asset tip leaves
        // exportAssets and the view unchanged.
        AlertHelper.getInstance().showConfirm(AlertHelper.TIP_EXPORT_ASSETS, this, () -> {
            exportAssets = !ViewUtils.isChecked(view);
            ViewUtils.setCheckIcon(view, exportAssets);
        });
    }

    /**
     * Bound to the activity lifecycle in onCreate. The PDF pre-draw listener posts and cancels its
     * delayed emit on it.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        LifecycleBinder.bindHandler(this, handler);

        // Each initial label is seeded with an "all" value: an empty book list, a (0, 0) period
        // and a null tag filter all show the common "all" text.
        ViewUtils.setCheckIcon(mergeFileV, mergeFile);

        refreshFilterBookNames(new ArrayList<>());
        refreshFilterTimeText(new Pair<>(0, 0));
        updateDiaryCountLabel();
        updateFilterTypeText();
        refreshFilterTags(null);
        // Selecting the txt view also sets formatType and shows or hides the theme and asset
        // switches, so it must run after the views are bound.
        updateFormatSelection(R.id.v_format_txt);
    }

    /**
     * The count is found by running the full query plus the date filter and taking the list size,
     * then formatting it into the share_diaries_tips template.
     */
    private void updateDiaryCountLabel() {
        String label = App.getResString(R.string.share_diaries_tips);
        diaryLabel.setText(String.format(label, filterDiaries(getDiaryFilter()).size()));
    }

    private void updateFilterTypeText() {
        DiaryFilter filter = getDiaryFilter();
        // Copying filter.types into an ArrayList gives getTypeNames the List it expects.
        ArrayList<Integer> types = new ArrayList<>(filter.types);
        String typeName = getTypeNames(types);
        filterTypeV.setText(typeName);
    }

    private DiaryFilter getDiaryFilter() {
        if (filterState == null) {
            filterState = new DiaryFilter();
        }
        return filterState;
    }

    private String getFileExtension() {
        String extension;
        if (TextUtils.equals(formatType, "ShareFormatPDF")) {
            extension = ".pdf";
        } else if (TextUtils.equals(formatType, "ShareFormatMD")) {
            extension = ".md";
        } else {
            extension = ".txt";
        }
        return extension;
    }

    /**
     * The path is shown in the backup dialog. Its last part is built from EXPORT_NAME_FORMAT and a
     * timestamp, so each export gets a fresh name.
     */
    private String getExportPath() {
        return StorageUtils.getDocumentFolder() + File.separator +
                AppConstants.EXPORT_FOLDER + File.separator +
                String.format(AppConstants.EXPORT_NAME_FORMAT, ViewUtils.getTimestamp(false));
    }

    /**
     * Walks every book in the order getAllBooks returns them. An empty filter book list keeps all
     * books; otherwise only the listed ones are kept. For example, all books A, B, C with filter
     * books {A, C} give two pairs, (A, …) and (C, …). A kept book with no matching diaries still
     * gets a pair with an empty list.
     */
    private List<Pair<DiaryBook, List<Diary>>> collectBookDiaries() {
        List<Pair<DiaryBook, List<Diary>>> diaryLists = new ArrayList<>();

        List<DiaryBook> allBooks = DiaryDataManager.getAllBooks();
        List<DiaryBook> filterBooks = getDiaryFilter().books;
        for (int i = 0; i < allBooks.size(); i++) {
            DiaryBook book = allBooks.get(i);
            if (!filterBooks.isEmpty() && !filterBooks.contains(book)) {
                continue;
            }
            // Each query runs on a new DiaryFilter built from the current one, with its books
            // narrowed to this single book, so the result holds only this book's diaries.
            DiaryFilter diaryFilter = new DiaryFilter(getDiaryFilter());
            diaryFilter.books.clear();
            diaryFilter.books.add(book);
            List<Diary> diaries = filterDiaries(diaryFilter);
            diaryLists.add(new Pair<>(book, diaries));
        }
        return diaryLists;
    }

    private void showBackUpDialog() {
        BackUpConfirmDialog shareDialog = new BackUpConfirmDialog(this);
        // pair.first from the dialog becomes the zip file name passed to exportBooksToFile.
        shareDialog.showBackUpConfirm(getString(R.string.share_exp_str), getExportPath(), false, (pair) -> {
            // A one-element array lets the cancel listener, which is created first, reach the task
            // that is assigned afterwards. Cancelling disposes the task only if it exists and is
            // still live.
            Disposable[] work = new Disposable[1];
            LoadingStatusDialog statusDialog = new LoadingStatusDialog(this);
            statusDialog.showLoading(getString(R.string.archive));
            statusDialog.setActionClickListener(v -> {
                if (work[0] != null && !work[0].isDisposed()) {
                    work[0].dispose();
                }
            });
            // The callback gets the copied DocumentFile, or null on any failure. The loading
            // dialog is dismissed 500 ms later, and then either the share dialog with the file's
            // Uri or a failure toast is shown.
            work[0] = exportBooksToFile(pair.first, exportedFile -> {
                exportBtn.postDelayed(() -> {
                    statusDialog.dismiss();
                    if (exportedFile != null) {
                        new ExportShareDialog(this).showShareDialog(getString(R.string.ok2share), exportedFile.getUri());
                    } else {
                        ToastUtils.show(this, getString(R.string.un_exp_failed));
                    }
                }, 500);
            });
        });
    }

    /**
     * All four filter rows open the same sheet, which edits books, time, types and tags together.
     */
    @OnClick({R.id.selectDiary, R.id.tagArrow, R.id.timeArrow, R.id.diaryBookArrow})
    public void onDiaryBookFilterClick() {
        showFilterSheet();
    }

    private void showFilterSheet() {
        // The sheet starts from the current filterState. Its callback installs the returned filter
        // and redraws every filter label, with the diary count last so it reflects the new filter.
        CommonFilterBottomSheet shareSheet = new CommonFilterBottomSheet(bottomSheetLayout, filterState, true,
                filter -> {
                    this.filterState = filter;
                    refreshFilterBookNames(filter.books);
                    refreshFilterTimeText(new Pair<>(filter.minValue, filter.maxValue));
                    updateFilterTypeText();
                    refreshFilterTags(filter);
                    updateDiaryCountLabel();
                });
        shareSheet.show();
    }

    private void refreshFilterTags(DiaryFilter filterState) {
        // Existing chips are removed first, so repeated refreshes never stack duplicate tag views.
        filterTagNameV.removeAllViews();
        // A null filter (as in onCreate) or an empty tag set shows "all" and no chips. Otherwise
        // the arrow text is cleared and one chip per tag is added, tinted with that tag's colour.
        if (filterState == null || filterState.tagIds.isEmpty()) {
            filterTagArrowV.setText(R.string.common_all);
            return;
        }
        filterTagArrowV.setText("");
        List<Tag> tags = Tag.getNameList(new ArrayList<>(filterState.tagIds));
        for (Tag tag : tags) {
            View child = LayoutInflater.from(this).inflate(R.layout.share_simple_name_item_2, filterTagNameV, false);
            TextView nameView = child.findViewById(R.id.tagName);
            nameView.setText(tag.name);
            ((ImageView) child.findViewById(R.id.icon)).setImageResource(R.drawable.icon_tag);
            ((ImageView) child.findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(tag.getTagColor(this)));
            filterTagNameV.addView(child);
            // Tapping any tag chip reopens the full filter sheet rather than editing a single tag.
            child.setOnClickListener(v -> {
                showFilterSheet();
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export;
    }

    @OnClick(R.id.exportBtn)
    public void export(View v) {
        // PDF export first shows an extra confirm with the PDF backup tip; the other formats go
        // straight to the backup dialog.
        if ("ShareFormatPDF".equals(formatType)) {
            AlertHelper.getInstance().showConfirm(AlertHelper.TIP_PDF_EXPORT, App.getResString(R.string.pdf_file_backup_tips), this, () -> {
                showBackUpDialog();
            });
        } else {
            showBackUpDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open bottom sheet first, and leaves the screen only when no sheet is
        // showing.
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * Static, so it can be used without an activity. The database query applies the filter first;
     * when the filter reports itself unfiltered, that result is returned as is.
     */
    public static List<Diary> filterDiaries(DiaryFilter filter) {
        List<Diary> diaries = DiaryDataManager.getDiariesByFilter(filter);

        if (!filter.isFiltered()) {
            return diaries;
        }
        // Year diaries are dropped when the time range does not span whole years
        boolean filterYearRange = false;
        // This check runs only when a start time is set. Example: a full-year range has startMonth
        // 0, equal to the minimum, and endMonth 11, equal to the maximum, so type 3 diaries stay.
        // A March-only range has startMonth 2 > 0, so they are removed.
        if (filter.startTime != 0) {
            Calendar calendar = ViewUtils.getCalendar();
            calendar.setTimeInMillis(filter.startTime);
            int startMonth = calendar.get(Calendar.MONTH);
            int startMin = calendar.getActualMinimum(Calendar.MONTH);
            calendar.setTimeInMillis(filter.endTime);
            int endMonth = calendar.get(Calendar.MONTH);
            int endMax = calendar.getActualMaximum(Calendar.MONTH);
            if (startMonth > startMin || endMonth < endMax) {
                filterYearRange = true;
            }
        }

        List<Diary> filteredModels = new ArrayList<>();
        for (Diary diary : diaries) {
            boolean notInRange = diary.type == 3 && filterYearRange;
            if (!notInRange) {
                filteredModels.add(diary);
            }
        }
        return filteredModels;
    }

    /**
     * Creates one folder per book under exportRoot, named after the book, and returns those
     * folders for zipping. The write results are not checked, so a folder is returned even if some
     * writes failed.
     */
    private List<File> saveBooksAsFiles(List<Pair<DiaryBook, List<Diary>>> diaryLists, File exportRoot) {
        List<File> files = new ArrayList<>();
        for (Pair<DiaryBook, List<Diary>> bookList : diaryLists) {
            List<Diary> diaries = bookList.second;
            File bookRoot = new File(exportRoot, bookList.first.name);
            if (!App.fileOps.isFileExists(bookRoot.getAbsolutePath())) {
                App.fileOps.mkdirs(bookRoot.getAbsolutePath());
            }
            // Merge mode writes one file holding all of the book's diaries; otherwise each diary
            // gets its own file named by buildDiaryFileName.
            if (mergeFile) {
                writeTextFile(bookRoot, bookList.first.name, diaries);
            } else {
                writeDiaryFiles(bookRoot, diaries);
            }
            if (exportAssets) {
                copyDiaryAssets(bookList.first.id, bookRoot);
            }
            files.add(bookRoot);
        }
        return files;
    }

    /**
     * The zip and the temp folder both live under EXPORT_ROOT, the temp folder named fileName plus
     * "tmp". The text path emits its folders synchronously; the PDF path emits only when the whole
     * exportBookGroups recursion has finished.
     */
    private Disposable exportBooksToFile(String fileName, TagConsumer<DocumentFile> exportFileCall) {
        File zipFile = new File(AppConstants.EXPORT_ROOT, fileName);
        File tmpRoot = new File(AppConstants.EXPORT_ROOT, fileName + "tmp");
        Disposable work = Flowable.<List<File>>create(emitter -> {
            List<Pair<DiaryBook, List<Diary>>> diaryLists = collectBookDiaries();
            if ("ShareFormatPDF".equals(formatType)) {
                exportBookGroups(diaryLists, new LinkedHashSet<>(), tmpRoot, mergeFile, bookFiles -> {
                    emitter.onNext(new ArrayList<>(bookFiles));
                    emitter.onComplete();
                });
            } else {
                List<File> bookFiles = saveBooksAsFiles(diaryLists, tmpRoot);
                emitter.onNext(bookFiles);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST).map(subFiles -> {
            // A failed zip maps to null, and any error in the chain reaches the error consumer,
            // which reports null to the caller.
            return FileUtils.zipFiles(zipFile.getAbsolutePath(), subFiles.toArray(new File[0])) ? zipFile : null;
        }).map(zipF -> {
            return FileSaver.copyFile(zipF.getAbsolutePath(), AppConstants.EXPORT_FOLDER, true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> App.fileOps.deleteDir(tmpRoot.getAbsolutePath()))
                .subscribe(exportedFile -> {
                    exportFileCall.accept(exportedFile);
                }, t -> {
                    exportFileCall.accept(null);
                });
        // Binding to the lifecycle ties the task to this activity; the caller also keeps it so the
        // loading dialog can cancel it.
        LifecycleBinder.bindRxJava(this, work);
        return work;
    }

    private void refreshFilterTimeText(Pair<Integer, Integer> period) {
        String timeStr;
        // A (0, 0) period shows "all". Otherwise the year, padded to width 4, and the month,
        // padded to width 2, are joined with no separator, and a zero part is left out.
        if (period.first == 0 && period.second == 0) {
            timeStr = App.getResString(R.string.common_all);
        } else {
            timeStr = "";
            if (period.first != 0) {
                timeStr += String.format("%s", ViewUtils.padNumber(period.first, 4));
            }
            if (period.second != 0) {
                timeStr += String.format("%s", ViewUtils.padNumber(period.second, 2));
            }
        }

        filterTimeNameV.setText(timeStr);
    }

    /**
     * An empty list shows "all"; otherwise book names are joined with ", " and no trailing
     * separator.
     */
    private void refreshFilterBookNames(List<DiaryBook> books) {
        StringBuilder stringBuilder = new StringBuilder();
        if (books.isEmpty()) {
            stringBuilder.append(App.getResString(R.string.common_all));
        } else {
            for (int i = 0; i < books.size(); i++) {
                stringBuilder.append(books.get(i).name);
                if (i < books.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
        }
        filterDiaryBookNames.setText(stringBuilder.toString());
    }

    @OnClick(R.id.fileFormatTxt)
    public void onTxtFormatClick(TextView v) {
        updateFormatSelection(v.getId());
    }

    @OnClick(R.id.fileFormatMarkdown)
    public void onMarkdownFormatClick(TextView v) {
        updateFormatSelection(v.getId());
    }

    @OnClick(R.id.fileFormatPDF)
    public void onPDFFormatClick(TextView v) {
        updateFormatSelection(v.getId());
    }

    private void updateFormatSelection(int vid) {
        // Every format view is redrawn, with the check icon only on the view whose id equals vid
        // and no end drawable on the others.
        for (TextView tv : formatVArr) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, tv.getId() == vid ? R.drawable.icon_check : 0, 0);
        }
        if (vid == R.id.v_pdf) {
            formatType = "ShareFormatPDF";
        } else if (vid == R.id.v_markdown) {
            formatType = "ShareFormatMD";
        } else {
            formatType = "ShareFormatTxt";
        }

        // The theme switch applies only to PDF and the asset switch only to text and markdown, so
        // each is shown only for its formats.
        boolean isPDF = vid == R.id.v_pdf;
        useThemeV.setVisibility(isPDF ? View.VISIBLE : View.GONE);
        exportAssetsV.setVisibility(isPDF ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns quietly when TIP_FOLDER does not exist. Errors are printed and never stop the
     * export.
     */
    private void copyDiaryAssets(long bookId, File bookRoot) {
        try {
            if (!App.fileOps.isFileExists(AppConstants.TIP_FOLDER)) {
                return;
            }
            File assetsDir = new File(bookRoot, AppConstants.ASSETS_FOLDER);
            App.fileOps.mkdirs(assetsDir.getAbsolutePath());
            // The list filter callback is used only to visit each entry. Entries whose names start
            // with the book id plus "_" or with "tip_" are copied into the book's assets folder,
            // and returning false keeps the returned array empty.
            new File(AppConstants.TIP_FOLDER).list((dir, name) -> {
                if (name.startsWith(bookId + "_") || name.startsWith("tip_")) {
                    FileUtils.copyRecursively(new File(dir, name).getAbsolutePath(), new File(assetsDir, name).getAbsolutePath());
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plain-text flag is true only for the txt format, so markdown output gets the other
     * formatting from DiaryTextFormatter.
     */
    private boolean writeDiaryFile(File bookRoot, Diary diary) {
        File file = new File(bookRoot, buildDiaryFileName(diary.type, diary.getCalendarByType()) + getFileExtension());
        String text = DiaryTextFormatter.format(diary, false, TextUtils.equals(formatType, "ShareFormatTxt"));
        return App.fileOps.writeFile(file.getAbsolutePath(), text);
    }

    private void writeDiaryFiles(File bookRoot, List<Diary> diaries) {
        for (int i = 0; i < diaries.size(); i++) {
            Diary diary = diaries.get(i);
            writeDiaryFile(bookRoot, diary);
        }
    }

    /**
     * The value is formatted once by type and then again as HH:mm:ss:SSS, so diaries in the same
     * period still get distinct names when their values differ.
     */
    public String buildDiaryFileName(int type, long value) {
        String fileName = StatisticsDiaryListActivity.formatTimeByType(type, value);
        SimpleDateFormat dateFormat = ViewUtils.getDateFormat();
        dateFormat.applyPattern("HH:mm:ss:SSS");
        fileName += "-" + dateFormat.format(new Date(value));
        return fileName;
    }

    /**
     * Diaries are joined with a separator line placed before every diary except the first. The
     * file name comes from the R.string.总段落 format with the diary count and the extension; an
     * empty list writes an empty file.
     */
    private boolean writeTextFile(File bookRoot, String name, List<Diary> diaries) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < diaries.size(); i++) {
            Diary diary = diaries.get(i);
            if (i != 0) {
                builder.append("================================================\n\n");
            }
            builder.append(DiaryTextFormatter.format(diary, false, TextUtils.equals(formatType, "ShareFormatTxt")));
        }

        File file = new File(bookRoot, String.format(App.getResString(R.string.总段落), diaries.size(), getFileExtension()));
        return App.fileOps.writeFile(file.getAbsolutePath(), builder.toString());
    }

    /**
     * An empty list, or four or more distinct types, shows "all". For example, [1, 1, 2] has two
     * distinct values, so the two type names are joined with "、".
     */
    public static String getTypeNames(List<Integer> types) {
        String selectedText;
        if (types.isEmpty() || (new HashSet<>(types).size() >= 4)) {
            selectedText = App.getResString(R.string.common_all);
        } else {
            selectedText = ViewUtils.join(types, "、", type -> TipLibActivity.typeName(type));
        }
        return selectedText;
    }

    /**
     * A zero year gives (0, 0), meaning no time filter. The month is 1-based, so month 3 sets
     * Calendar.MONTH to 2, and the range runs from the start of that month's first day to the end
     * of its last day.
     */
    public static Pair<Long, Long> computeTimeRange(DiaryFilter filterState, Pair<Integer, Integer> value) {
        long startTime = 0, endTime = 0;
        if (value.first != 0) {
            Calendar calendar = ViewUtils.getCalendar();
            calendar.set(Calendar.YEAR, value.first);
            if (value.second != 0) {
                calendar.set(Calendar.MONTH, value.second - 1);
            } else {
                // With month 0 the range covers the whole year: the start uses the minimum month
                // and day 1, then the month is moved to the maximum and the day to that month's
                // last day, so the end is the final day of the year.
                calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
            }
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
            startTime = DiaryFilter.startOfDay(calendar.getTimeInMillis());

            if (value.second == 0) {
                calendar.set(Calendar.MONTH, calendar.getActualMaximum(Calendar.MONTH));
            }
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            endTime = DiaryFilter.endOfDay(calendar.getTimeInMillis());
        }
        return new Pair<>(startTime, endTime);
    }

    private void renderDiariesToPdf(File rootDir, String fileName, List<Diary> diaries, Set<PreviewPage> pages, TagConsumer<Set<PreviewPage>> completeCall) {
        // pages.size() serves as the next diary index, so each completed or failed diary moves on
        // by one; completeCall fires once every diary has an entry.
        if (pages.size() >= diaries.size()) {
            completeCall.accept(pages);
        } else {
            Diary diary = diaries.get(pages.size());
            LifecycleBinder.bindRxJava(ExportActivity.this, Flowable.create(new FlowableOnSubscribe<DiaryPreviewFragment>() {
                        @Override
                        public void subscribe(FlowableEmitter<DiaryPreviewFragment> emitter) throws Exception {
                            // One preview fragment is reused across diaries. It is found by tag
                            // and given the next diary, or created and committed with commitNow so
                            // it is attached before the listener below is added.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(DiaryPreviewFragment.TAG);
                            if (!(fragment instanceof DiaryPreviewFragment)) {
                                Bundle args = new Bundle();
                                args.putParcelable("Diary", diary);
                                args.putBoolean("RenderRichText", true);
                                fragment = DiaryPreviewFragment.newInstance(args);
                                getSupportFragmentManager().beginTransaction().add(pdfContainer.getId(), fragment, DiaryPreviewFragment.TAG).commitNow();
                            } else {
                                ((DiaryPreviewFragment) fragment).setDiary(diary);
                            }
                            DiaryPreviewFragment finalFragment = (DiaryPreviewFragment) fragment;
                            pdfContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                // rendered and removeCallbacks keep postAction from emitting
                                // twice. After content is reported rendered, the emit waits 500 ms
                                // on handler, and the listener removes itself.
                                private boolean rendered;
                                private final Runnable postAction = () -> {
                                    rendered = true;
                                    emitter.onNext(finalFragment);
                                    emitter.onComplete();
                                };

                                @Override
                                public boolean onPreDraw() {
                                    if (finalFragment.isContentRendered()) {
                                        // renderingDone is reset on the fragment before the
                                        // listener detaches, because the same fragment is reused
                                        // for later diaries.
                                        finalFragment.renderingDone = false;
                                        handler.removeCallbacks(postAction);
                                        if (!rendered) {
                                            handler.postDelayed(postAction, 500);
                                        }
                                        pdfContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                                    }
                                    return true;
                                }
                            });
                        }
                    }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map(contentFragment -> {
                        // Pages are built on the io worker from the container's current height
                        // with 16 dp passed for each of the two padding values.
                        return contentFragment.buildSharePages(true, pdfContainer.getHeight(), ViewUtils.dpToPx(ExportActivity.this, 16F), ViewUtils.dpToPx(ExportActivity.this, 16F));
                    })
                    .subscribe(page -> {
                        pages.add(page);
                        renderDiariesToPdf(rootDir, fileName, diaries, pages, completeCall);
                    }, (e) -> {
                        PreviewPage previewPage = new PreviewPage();
                        previewPage.diary = diary;
                        pages.add(previewPage);
                        renderDiariesToPdf(rootDir, fileName, diaries, pages, completeCall);
                    })
            );
        }
    }

    /**
     * The document is closed in finally even when writing fails; errors are only printed, so a
     * partial or missing file does not stop the export.
     */
    private void writePdfFile(File file, PdfDocument doc) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            doc.writeTo(fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            doc.close();
        }
    }

    /**
     * files.size() is the index of the next book, and finishGroup adds the book's folder and
     * recurses until every group has a folder. Each book's folder is created before its diaries
     * are rendered.
     */
    private void exportBookGroups(List<Pair<DiaryBook, List<Diary>>> dataGroup, Set<File> files, File parent, boolean merge, TagConsumer<Set<File>> fileGroup) {
        if (files.size() >= dataGroup.size()) {
            fileGroup.accept(files);
            return;
        }
        Pair<DiaryBook, List<Diary>> dataPair = dataGroup.get(files.size());
        File bookFile = new File(parent, dataPair.first.name);
        if (!App.fileOps.isFileExists(bookFile.getAbsolutePath())) {
            App.fileOps.mkdirs(bookFile.getAbsolutePath());
        }
        renderDiariesToPdf(bookFile, dataPair.first.name, dataPair.second, new LinkedHashSet<>(), new TagConsumer<Set<PreviewPage>>() {
            @Override
            public void accept(Set<PreviewPage> pages) {
                // Merge mode draws all of the book's pages into one PDF named from the
                // R.string.总段落 format and the diary count.
                if (merge) {
                    renderPdfWithTheme(new ArrayList<>(pages), document -> {
                        File diaryFile = new File(bookFile, String.format(App.getResString(R.string.总段落), dataPair.second.size(), getFileExtension()));
                        App.fileOps.mkdirs(diaryFile.getParent());
                        writePdfFile(diaryFile, document);
                        finishGroup();
                    });
                } else if (pages.isEmpty()) {
                    finishGroup();
                } else {
                    // The counter is kept in an array so the callbacks can change it. finishGroup
                    // runs only after the last of the pages.size() documents has been written.
                    int[] writeFileCount = new int[]{0};
                    for (PreviewPage page : pages) {
                        renderPdfWithTheme(Collections.singletonList(page), document -> {
                            writeFileCount[0]++;
                            File diaryFile = new File(bookFile, buildDiaryFileName(page.diary.type, page.diary.getCalendarByType()) + getFileExtension());
                            App.fileOps.mkdirs(diaryFile.getParent());
                            writePdfFile(diaryFile, document);
                            if (writeFileCount[0] == pages.size()) {
                                finishGroup();
                            }
                        });
                    }
                }
            }

            void finishGroup() {
                files.add(bookFile);
                exportBookGroups(dataGroup, files, parent, merge, fileGroup);
            }
        });
    }

    /**
     * Each slice becomes its own PDF page, and every slice of one PreviewPage gets page number i +
     * 1. The finished document is handed to complete without being written or closed.
     */
    public void drawPagesToPdf(List<PreviewPage> pages, Drawable bgDrawable, TagConsumer<PdfDocument> complete) {
        PdfDocument pdfDocument = new PdfDocument();
        for (int i = 0; i < pages.size(); i++) {
            PreviewPage page = pages.get(i);
            for (PreviewSlice slice : page.slices) {
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(page.width, page.height, i + 1).create();
                PdfDocument.Page pdfPage = pdfDocument.startPage(pageInfo);
                int bgWidth = page.width, bgHeight = page.height;
                // The background is scaled to cover the page. Example: page 1000x2000 with a
                // 500x500 drawable gives scale max(2, 4) = 4, so 2000x2000; translateX = -(2000 -
                // 1000) / 2 = -500 and translateY = 0 centre the crop. Without an intrinsic size
                // the drawable is stretched to the page.
                if (bgDrawable.getIntrinsicWidth() > 0 && bgDrawable.getIntrinsicHeight() > 0) {
                    float scale = Math.max(page.width * 1F / bgDrawable.getIntrinsicWidth(), page.height * 1F / bgDrawable.getIntrinsicHeight());
                    bgWidth = (int) (bgDrawable.getIntrinsicWidth() * scale);
                    bgHeight = (int) (bgDrawable.getIntrinsicHeight() * scale);
                }
                bgDrawable.setBounds(0, 0, bgWidth, bgHeight);

                // The background and slice are drawn into an RGB_565 bitmap first, so the composed
                // page has no alpha. The slice sits at padding.top, and the bitmap is then drawn
                // onto the PDF page canvas.
                Bitmap contentBackGround = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.RGB_565);
                contentBackGround.setDensity(getResources().getDisplayMetrics().densityDpi);
                Canvas contentBgCanvas = new Canvas(contentBackGround);
                contentBgCanvas.save();
                float translateX = -(bgWidth - contentBackGround.getWidth()) / 2F;
                float translateY = -(bgHeight - contentBackGround.getHeight()) / 2F;
                contentBgCanvas.translate(translateX, translateY);
                bgDrawable.draw(contentBgCanvas);
                contentBgCanvas.restore();

                contentBgCanvas.drawBitmap(slice.bitmap, 0, page.padding.top, null);

                pdfPage.getCanvas().drawBitmap(contentBackGround, 0, 0, null);
                pdfDocument.finishPage(pdfPage);
            }
        }
        complete.accept(pdfDocument);
    }

    private void renderPdfWithTheme(List<PreviewPage> bookPages, TagConsumer<PdfDocument> documentConsumer) {
        // A checked theme switch loads the theme background asynchronously; otherwise the default
        // preview background is used at once. Both paths draw with a new Drawable from the
        // constant state, whose alpha, divided by 255 (255 gives 1.0), goes to applyThemeAlpha
        // with the surface colour.
        if (ViewUtils.isChecked(useThemeV)) {
            Theme.getThemeBGDrawable(this, getPageTheme(), true, true, false, drawable -> {
                Drawable copy = drawable.getConstantState().newDrawable();
                Theme.applyThemeAlpha(copy, copy.getAlpha() / 255F, ViewUtils.getThemeColor(this, R.attr.colorSurface));
                drawPagesToPdf(bookPages, copy, documentConsumer);
            });
        } else {
            Drawable defaultBackground = SharePreviewActivity.getPlainBgDrawable(this);
            Drawable copy = defaultBackground.getConstantState().newDrawable();
            Theme.applyThemeAlpha(copy, copy.getAlpha() / 255F, ViewUtils.getThemeColor(this, R.attr.colorSurface));
            drawPagesToPdf(bookPages, copy, documentConsumer);
        }
    }
}
