/*
 * Shows a diary in one of four share formats ("ShareFormatTxt", "ShareFormatMD", "ShareFormatImg",
 * "ShareFormatPDF") and exports it as shared text, a Markdown file or zip, a JPEG, or a multi-page
 * PDF. onCreate reads the diary and format from the intent, and setShareFormat then sets the
 * option flags, the option row, the visible preview and the speed-dial actions. share() picks the
 * export path from shareFormat, and each file export ends with a share intent or an album copy.
 * The PDF pages are the child views that renderPdfPages builds, and writePdf draws those same
 * views again. shareCompleted carries a finished share into the next onStart so a score prompt can
 * be shown.
 */
package io.git.zjoker.gj_diary.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.export.DiaryTextFormatter;
import io.git.zjoker.gj_diary.help.ScoreDialog;
import io.git.zjoker.gj_diary.share.popup.ShareFormatPopupMenu;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.user.LoadingStatusDialog;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.BitmapUtils;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.FileSaver;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import unnamed.BlockUtils;
import unnamed.ContentParser;
import unnamed.TagConsumer;

public class SharePreviewActivity extends BaseActivity {
    /**
     * The four preview views in the same order as textPreviewV, imgPreviewWrapperV, mdPreviewV and
     * pdfPreviewLayout; showOnlyPreview keeps exactly one of them visible.
     */
    @BindViews({2131296938, 2131296933, 2131296935, 2131296937})
    View[] previewVArr;

    @BindView(2131296422)
    View bottomLayout;
    @BindView(2131296413)
    TextView bgModelV;

    @BindView(2131297265)
    TextView titleV;
    @BindView(2131296654)
    TextView formatV;
    @BindView(2131297352)
    TextView waterMarkV;
    @BindView(2131297353)
    View waterMarkDividerV;

    @BindView(2131296938)
    TextView textPreviewV;
    @BindView(2131296935)
    TextView mdPreviewV;
    @BindView(2131296727)
    TextView includeMDAssetsV;
    @BindView(2131297041)
    TextView renderRichTextV;
    @BindView(2131297153)
    TextView splitPageV;

    @BindView(2131297120)
    SpeedDialView shareV;

    @BindView(2131296937)
    LinearLayout pdfPreviewLayout;
    @BindView(2131296932)
    View previewImgContainer;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(2131296933)
    View imgPreviewWrapperV;
    @BindView(2131296507)
    View contentAreaV;
    @BindView(2131297263)
    View toolbar;
    @BindView(2131296929)
    View previewArea;

    /**
     * Any value other than the image, PDF or text keys is handled as Markdown by both share() and
     * setShareFormat.
     */
    private String shareFormat;
    /**
     * setShareFormat forces this to true for text and Markdown. The toggle only matters for the
     * image format, because the PDF preview always renders rich text.
     */
    private boolean renderRichText = true;
    /**
     * Only the PDF option row shows this toggle. When true, renderPdfPages puts a margin between
     * pages and shows the background as a cropped image on each page.
     */
    private boolean splitPage = true;
    private Diary diary;
    /**
     * Index of the chosen background mode. 0 scales and tiles the theme bitmap, 1 uses it
     * unscaled, and 2 uses the plain attribute drawable. It must stay within 0..2 because the
     * menu's loadItems indexes its item list with it.
     */
    private int selectedBgModel = 0;

    private LoadingStatusDialog loadingDialog;
    private Handler handler;

    /**
     * Set after a share intent is started, then read and cleared in onStart when the user comes
     * back.
     */
    private boolean shareCompleted;

    /**
     * Used only by the Markdown export. setShareFormat resets it to false for the text, image and
     * PDF formats.
     */
    private boolean includeMDAssets;

    /**
     * The same theme attribute also supplies the tint color in loadThemeBackground and the bottom
     * bar background on the default theme.
     */
    public static Drawable getPlainBgDrawable(Context context) {
        return ViewUtils.getDrawable(context, 2130968656);
    }

    /**
     * The activity always opens in image format. The user can switch format later from the format
     * menu.
     */
    public static void launch(Context context, Diary diary) {
        context.startActivity(new Intent(context, SharePreviewActivity.class)
                .putExtra("Diary", diary)
                .putExtra("ShareFormat", "ShareFormatImg"));
    }

    @Override
    public int getLayoutId() {
        return 2131492914;
    }

    /**
     * The result names the .md entry inside a Markdown zip export.
     */
    private String getDiaryTitle(Diary diary) {
        return StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType());
    }

    @Override
    protected boolean isEditPage() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before setShareFormat runs, because the PDF preview path posts
        // its page split to this handler.
        handler = new Handler();
        LifecycleBinder.bindHandler(this, handler);
        diary = getIntent().getParcelableExtra("Diary");
        shareFormat = getIntent().getStringExtra("ShareFormat");
        updateFormatLabel();
        setShareFormat(shareFormat);
        setBgModelText(getString(2131755892));
    }

    /**
     * Any format not matched below, which means the text format, keeps the default label set on
     * the first line.
     */
    private void updateFormatLabel() {
        String formatName = getString(2131755914);
        if (TextUtils.equals(shareFormat, "ShareFormatImg")) {
            formatName = getString(2131755455);
        } else if (TextUtils.equals(shareFormat, "ShareFormatMD")) {
            formatName = getString(2131755517);
        } else if (TextUtils.equals(shareFormat, "ShareFormatPDF")) {
            formatName = getString(2131755624);
        }
        formatV.setText(String.format("%s(%s)", getString(2131755392), formatName));
    }

    /**
     * The file name carries a timestamp so that repeated exports do not overwrite each other.
     * writePdf runs only inside the permission callback, and its result path is handed on to the
     * share intent.
     */
    private void exportPdf() {
        File pdf = new File(AppConstants.SHARE_DIR, String.format("share_pdf_%s.pdf", ViewUtils.getTimestamp(false)));
        AlertHelper.getInstance()
                .requestWithTip(AlertHelper.PERMISSION_STORAGE_TIP,
                        getString(2131755813), SharePreviewActivity.this, () -> writePdf(pdf, path -> {
                            ViewUtils.shareFile(SharePreviewActivity.this, getString(2131755816), path);
                            shareCompleted = true;
                        }));
    }

    /**
     * 检查是否有存储权限
     */
    private void checkImageSavePermission() {
        // A storage permission request happens only for rich-text rendering. The plain path goes
        // straight to exportJpg.
        if (renderRichText) {
            AlertHelper.getInstance()
                    .request(AlertHelper.PERMISSION_STORAGE,
                            SharePreviewActivity.this,
                            () -> exportJpg());
        } else {
            exportJpg();
        }
    }

    /**
     * The background is applied to the wrapper view itself, so writeJpg's capture of that view
     * includes it. The content height is passed in so the theme drawable can be sized to the
     * preview.
     */
    private void applyBackground() {
        Theme.getThemeBGDrawable(this, getPageTheme(), isEditPage(), true,
                drawable -> loadThemeBackground(drawable, imgPreviewWrapperV,
                        selectedBgModel, d -> this.imgPreviewWrapperV.setBackground(d)));
    }

    /**
     * Saves to the album rather than sharing. The JPEG is written to the export directory first,
     * then copied into the album directory.
     */
    private void exportImage() {
        File file = new File(AppConstants.EXPORT_IMG_DIR, String.format("Img_%s" + ".jpg", ViewUtils.getTimestamp(false)));

        writeJpg(file, jpgFile ->
                LifecycleBinder.bindRxJava(this, Flowable.<File>create(r -> {
                    r.onNext(FileSaver.copyToDir(jpgFile.getAbsolutePath(),
                            AppConstants.ALBUM_DIR, true));
                    r.onComplete();
                }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(albumFile -> {
                    // A null copy result skips the media scan, the toast and the score prompt.
                    if (albumFile != null) {
                        FileSaver.notifyMediaScan(albumFile);
                        ToastUtils.show(SharePreviewActivity.this, getString(2131755791));
                        ScoreDialog.showIfDue(this,
                                ScoreDialog.Trigger.SaveDiary);
                    }
                }, throwable -> ToastUtils.show(SharePreviewActivity.this, getString(2131755383))))
        );
    }

    private void exportJpg() {
        File file = new File(AppConstants.SHARE_DIR, String.format("share_img_%s.jpg", ViewUtils.getTimestamp(false)));
        writeJpg(file, (jpgFile) -> {
            ViewUtils.shareFile(SharePreviewActivity.this, getString(2131755816), jpgFile.getAbsolutePath());
            // Setting the flag lets onStart show the score prompt once the user returns from the
            // share sheet.
            shareCompleted = true;
        });
    }

    /**
     * Dispatches on shareFormat. Text is shared directly as a string with no file, and any unknown
     * format falls through to the Markdown export.
     */
    public void share() {
        if (TextUtils.equals(shareFormat, "ShareFormatTxt")) {
            String text = DiaryTextFormatter.format(diary, true, true);
            ViewUtils.shareText(SharePreviewActivity.this, getString(2131755816), text);
            shareCompleted = true;
        } else if (TextUtils.equals(shareFormat, "ShareFormatImg")) {
            checkImageSavePermission();
        } else if (TextUtils.equals(shareFormat, "ShareFormatPDF")) {
            exportPdf();
        } else {
            exportMarkdown(includeMDAssets);
        }
    }

    /**
     * Turns every child of pdfPreviewLayout into one PDF page of the child's own pixel size. This
     * only gives content after renderPdfPages has filled that layout. Each child is first drawn
     * into an RGB_565 bitmap, which is then drawn onto the page canvas. The loading dialog stays
     * open until the path reaches the callback or the failure message appears.
     */
    private void writePdf(File out, TagConsumer<String> callback) {
        LoadingStatusDialog dialog = getLoadingDialog();
        dialog.setCancelable(true);
        dialog.showLoading(getString(2131755372));
        LifecycleBinder.bindRxJava(this, Flowable
                .<String>create(r -> {
                    PdfDocument pdfDocument = new PdfDocument();
                    int count = 0;
                    while (count < pdfPreviewLayout.getChildCount()) {
                        View child = pdfPreviewLayout.getChildAt(count);
                        // Page numbers start at 1 because of the pre-increment, and the same
                        // increment moves the loop forward.
                        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(child.getWidth(),
                                child.getHeight(), ++count).create();
                        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(),
                                Bitmap.Config.RGB_565);
                        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.save();
                        // The page size equals the child size, so both factors are 1.0. For
                        // example, a 1080×1920 child gives a 1080×1920 page with no scaling.
                        canvas.scale(1.0f * pageInfo.getPageWidth() / child.getWidth(),
                                1.0f * pageInfo.getPageHeight() / child.getHeight(), 0, 0);
                        child.draw(canvas);
                        canvas.restore();
                        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                        pdfDocument.finishPage(page);
                    }
                    // The share directory is created before the output stream opens, because
                    // FileOutputStream cannot create missing parent directories.
                    App.fileOps.mkdirs(out.getParent());
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        pdfDocument.writeTo(fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        // Closing in finally frees the document's native resources whether the
                        // write succeeded or not.
                        pdfDocument.close();
                    }

                    r.onNext(out.getAbsolutePath());
                    r.onComplete();
                }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileName -> {
                    // The dialog is closed before the callback, so the share sheet opens without a
                    // loading overlay on top.
                    dialog.dismiss();
                    callback.accept(fileName);
                }, throwable ->
                        dialog.showFailed(getString(2131755383), 1000L, true)));
    }

    /**
     * Draws imgPreviewWrapperV at its current laid-out size into an RGB_565 bitmap. The bitmap and
     * the target file then go to BitmapToFileFunction, and the resulting File goes to callback. A
     * zero width or height makes Bitmap.createBitmap throw, which takes the failure branch.
     */
    private void writeJpg(File out, TagConsumer<File> callback) {
        LoadingStatusDialog dialog = getLoadingDialog();
        dialog.setCancelable(true);
        dialog.showLoading(App.getResString(2131755278));
        LifecycleBinder.bindRxJava(this, Flowable
                .create(r -> {
                    Bitmap bitmap = Bitmap.createBitmap(imgPreviewWrapperV.getWidth(),
                            imgPreviewWrapperV.getHeight(),
                            Bitmap.Config.RGB_565);
                    bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
                    Canvas canvas = new Canvas(bitmap);
                    imgPreviewWrapperV.draw(canvas);
                    r.onNext(bitmap);
                    r.onComplete();
                }, BackpressureStrategy.LATEST).map(new BitmapToFileFunction(out))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<File>) file -> {
                    dialog.dismiss();
                    callback.accept(file);
                }, (Consumer<Throwable>) throwable ->
                        dialog.showFailed(getString(2131755383), 1000L, true)));
    }

    /**
     * Writes the bitmap as JPEG into the given file and recycles it.
     */
    static File captureBitmap(File file, Bitmap bitmap) throws Exception {
        // After compressing, the bitmap is recycled, so callers must not use it again after this
        // returns.
        BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
        BitmapUtils.recycle(bitmap);
        return file;
    }

    /**
     * 进行分页
     */
    private void renderPdfPages(DiaryPreviewFragment fragment) {
        // fragment.buildSharePages receives the split flag and the container's height and vertical
        // padding, and returns a PreviewPage whose slices become the PDF pages.
        LifecycleBinder.bindRxJava(this, Flowable
                .<PreviewPage>create(r -> {
                    r.onNext(fragment.buildSharePages(splitPage,
                            previewImgContainer.getHeight(), previewImgContainer.getPaddingTop(), previewImgContainer.getPaddingBottom()));
                    r.onComplete();
                }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    // The old pages are removed first, so rebuilding after a toggle or background
                    // change replaces the pages instead of adding to them.
                    pdfPreviewLayout.removeAllViews();
                    for (int pageIndex = 0; pageIndex < page.slices.size(); pageIndex++) {
                        FrameLayout container = new FrameLayout(SharePreviewActivity.this);

                        PreviewSlice slice = page.slices.get(pageIndex);

                        ImageView background = new ImageView(SharePreviewActivity.this);
                        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each page gets its own background view. With splitPage the drawable is
                        // set as a CENTER_CROP image, so every page gets a cropped copy. Otherwise
                        // it is set as the view background and stretched to the page bounds.
                        Theme.getThemeBGDrawable(this, getPageTheme(), isEditPage(), true,
                                false, drawable -> loadThemeBackground(drawable, background, selectedBgModel,
                                        d -> {
                                            if (splitPage) {
                                                background.setImageDrawable(d);
                                            } else {
                                                background.setBackground(d);
                                            }
                                        }));
                        container.addView(background, new FrameLayout.LayoutParams(-1, -1));

                        ImageView imageView = new ImageView(SharePreviewActivity.this);
                        imageView.setImageBitmap(slice.bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The page padding from buildSharePages is applied above and below the
                        // slice, so the slice sits inside the page's inner height.
                        imageView.setPadding(0, page.padding.top, 0, page.padding.bottom);

                        container.addView(imageView,
                                new FrameLayout.LayoutParams(-1, -2));

                        // Every page container gets the same height, page.height, so writePdf
                        // produces pages of one size.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, page.height);
                        // The first page gets no top margin, so the gap only appears between
                        // pages.
                        if (splitPage && pageIndex > 0) {
                            lp.topMargin = ViewUtils.getDimenPx(this, 2131165358);
                        }
                        pdfPreviewLayout.addView(container, lp);
                    }
                    // This closes the loading dialog that showPreviewFragment opened for the PDF
                    // format.
                    getLoadingDialog().dismiss();
                }, throwable -> getLoadingDialog().showFailed(getString(2131755625), 1000L, true)));
    }

    /**
     * With assets, this writes a .md named after the diary title. It empties and recreates the
     * assets folder so no files from an earlier export end up in the zip. It copies each listed
     * file that exists, zips both, and deletes the temporary .md and folder, so only the zip is
     * left. Without assets, the Markdown text is written straight to the .md file.
     */
    private void exportMarkdown(boolean exportAssets) {
        LifecycleBinder.bindRxJava(this, Flowable
                .<File>create(r -> {
                    String name = String.format("share_md_%s.%s", ViewUtils.getTimestamp(false), exportAssets ? "zip" : "md");
                    File file = new File(AppConstants.SHARE_DIR, name);
                    App.fileOps.mkdirs(file.getParentFile().getAbsolutePath());
                    String md = DiaryTextFormatter.format(diary, true, false);
                    if (exportAssets) {
                        File mdFile = new File(AppConstants.SHARE_DIR, getDiaryTitle(diary) + ".md");
                        App.fileOps.writeFile(mdFile.getAbsolutePath(), md);

                        List<String> assets = ContentParser.extractImages(md, -1);
                        File assetsDirectory = new File(AppConstants.SHARE_DIR, "/assets/");
                        if (assetsDirectory.exists()) {
                            App.fileOps.deleteDir(assetsDirectory.getAbsolutePath());
                        }
                        App.fileOps.mkdirs(assetsDirectory.getAbsolutePath());

                        // Each list entry is resolved to a file path first. Entries
                        // whose file does not exist are skipped, and the rest are copied under
                        // their bare file name.
                        for (String img : assets) {
                            img = ContentParser.toFilePath(img);
                            File asset = new File(img);
                            if (asset.exists()) {
                                App.fileOps.copyFile(asset.getPath(),
                                        new File(assetsDirectory, ViewUtils.getFileName(img)).getAbsolutePath());
                            }
                        }

                        FileUtils.zipFiles(file.getAbsolutePath(), mdFile, assetsDirectory);

                        App.fileOps.deleteFile(mdFile.getAbsolutePath());
                        App.fileOps.deleteDir(assetsDirectory.getAbsolutePath());
                    } else {
                        App.fileOps.writeFile(file.getAbsolutePath(), md);
                    }
                    r.onNext(file);
                    r.onComplete();
                }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    ViewUtils.shareFile(this, getString(2131755816), file.getAbsolutePath());
                    shareCompleted = true;
                }, throwable -> ToastUtils.show(this, getString(2131755383)))
        );
    }


    @OnClick(2131296384)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @OnClick(2131296654)
    public void onFormatBtnClick(View v) {
        // The chosen item's value becomes the new format key, and the label and preview are
        // rebuilt from it.
        BaseListPopupMenu formatMenu = new ShareFormatPopupMenu(this, v, (index, listPopupMenu) -> {
            shareFormat = listPopupMenu.getItems().get(index).tag;
            updateFormatLabel();
            setShareFormat(shareFormat);
        }, shareFormat);

        formatMenu.setSingleChoice(true);
        formatMenu.show();
    }

    @OnClick(2131296413)
    public void onBGModelVClick(TextView v) {
        BaseListPopupMenu menu = new BaseListPopupMenu(this, v, (index, listPopupMenu) -> {
            this.selectedBgModel = index;
            setBgModelText(listPopupMenu.getItems().get(index).label);
            // The whole format is applied again so that the preview background is rebuilt with the
            // new mode.
            setShareFormat(this.shareFormat);
        }) {
            @Override
            protected void setupPopup() {
                // The popup is 150dp wide, lifted by a quarter of the anchor's height and shifted
                // 20dp from the start edge.
                setWidth(ViewUtils.dpToPx(context, 150.0F));
                setVerticalOffset(-v.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(SharePreviewActivity.this, 20.0F));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                items.add(new DialogConfig(SharePreviewActivity.this.getString(2131755892),
                        SharePreviewActivity.this.getString(2131755892), 0));
                items.add(new DialogConfig(SharePreviewActivity.this.getString(2131755863),
                        SharePreviewActivity.this.getString(2131755863), 0));
                items.add(new DialogConfig(SharePreviewActivity.this.getString(2131755583),
                        SharePreviewActivity.this.getString(2131755583), 0));
                items.get(SharePreviewActivity.this.selectedBgModel).selected = true;
                return items;
            }
        };

        menu.setSingleChoice(true);
        menu.show();
    }

    @OnClick(2131296727)
    public void onIncludeMDAssetsClick(TextView textV) {
        // The new value is the inverse of the view's current checked state. No preview refresh is
        // needed because only the Markdown export reads this flag.
        includeMDAssets = !ViewUtils.isChecked(textV);
        ViewUtils.setChecked(textV, 0, includeMDAssets);
    }

    @OnClick(2131297041)
    public void onRenderRichTextClick(TextView textV) {
        // The preview is rebuilt because the fragment's render mode depends on this flag.
        renderRichText = !ViewUtils.isChecked(textV);
        ViewUtils.setChecked(textV, 0, renderRichText);
        setShareFormat(shareFormat);
    }

    @OnClick(2131297153)
    public void onSplitPageClick(TextView textV) {
        splitPage = !ViewUtils.isChecked(textV);
        ViewUtils.setChecked(textV, 0, splitPage);
        setShareFormat(shareFormat);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is cleared before the prompt is shown, so each completed share triggers the
        // score check only once.
        boolean completed = shareCompleted;
        shareCompleted = false;
        if (completed) {
            ScoreDialog.showIfDue(this,
                    ScoreDialog.Trigger.ShareDiary);
        }
    }

    /**
     * Central switch for a format. It first forces the flags that do not apply, for example rich
     * text on for text and Markdown and asset export off for everything but Markdown. Then it
     * shows the matching preview and option views. The flags are set before the setChecked calls
     * below so the checkboxes show the forced values.
     */
    private void setShareFormat(String format) {
        if (TextUtils.equals(format, "ShareFormatTxt")) {
            includeMDAssets = false;
            renderRichText = true;
            showTextPreview();
        } else if (TextUtils.equals(format, "ShareFormatImg") || TextUtils.equals(format, "ShareFormatPDF")) {
            includeMDAssets = false;
            showPreviewFragment();
        } else {
            renderRichText = true;
            showMarkdownPreview();
        }
        // The text format hides the whole option bar, because it has no options.
        bottomLayout.setVisibility(TextUtils.equals(format, "ShareFormatMD")
                || TextUtils.equals(format, "ShareFormatImg")
                || TextUtils.equals(format, "ShareFormatPDF") ?
                View.VISIBLE : View.GONE);

        // Hidden by default. The PDF branch below is the only place that shows it again.
        splitPageV.setVisibility(View.GONE);

        if (TextUtils.equals(format, "ShareFormatMD")) {
            includeMDAssetsV.setVisibility(View.VISIBLE);
            renderRichTextV.setVisibility(View.GONE);
            bgModelV.setVisibility(View.GONE);
        } else if (TextUtils.equals(format, "ShareFormatImg")
                || TextUtils.equals(format, "ShareFormatPDF")) {
            boolean isImg = TextUtils.equals(format, "ShareFormatImg");
            includeMDAssetsV.setVisibility(View.GONE);
            renderRichTextV.setVisibility(isImg ? View.VISIBLE : View.GONE);
            bgModelV.setVisibility(View.VISIBLE);
            splitPageV.setVisibility(isImg ? View.GONE : View.VISIBLE);
        }

        ViewUtils.setChecked(includeMDAssetsV, 0, includeMDAssets);
        ViewUtils.setChecked(renderRichTextV, 0, renderRichText);
        ViewUtils.setChecked(splitPageV, 0, splitPage);

        // Posted so the scroll reset happens after the newly shown preview has been laid out.
        scrollView.post(() -> scrollView.scrollTo(0, 0));

        // The image format gets two speed-dial actions, share and save to album. Other formats
        // clear the actions and share from the main button instead.
        if (TextUtils.equals(format, "ShareFormatImg")) {
            shareV.addActionItem(createSpeedDialItem(2131297121, 2131231002, 2131755812));
            shareV.addActionItem(createSpeedDialItem(2131297067, 2131230997, 2131755788));
            shareV.setOnActionSelectedListener(actionItem -> {
                if (actionItem.getId() == 2131297121) {
                    share();
                } else if (actionItem.getId() == 2131297067) {
                    // As in checkImageSavePermission, a storage permission request happens only
                    // for rich-text rendering.
                    if (renderRichText) {
                        AlertHelper.getInstance()
                                .request(AlertHelper.PERMISSION_STORAGE,
                                        SharePreviewActivity.this, () -> exportImage());
                    } else {
                        exportImage();
                    }
                }
                // In the speed-dial library, returning false from an action listener lets the menu
                // close after the action.
                return false;
            });
        } else {
            shareV.clearActionItems();
            shareV.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                @Override
                public boolean onMainActionSelected() {
                    share();
                    return true;
                }

                @Override
                public void onToggleChanged(boolean open) {

                }
            });
        }
    }

    private void setBgModelText(String label) {
        bgModelV.setText(String.format("%s（%s）", getString(2131755167), label));
    }

    private void showPreviewFragment() {
        // For PDF, the loading dialog opens here and is closed by renderPdfPages. The image
        // wrapper is made INVISIBLE rather than GONE so it still gets laid out and can be sliced,
        // while pdfPreviewLayout stays hidden until the pages exist.
        boolean isPdf = TextUtils.equals(shareFormat, "ShareFormatPDF");
        if (isPdf) {
            LoadingStatusDialog dialog = getLoadingDialog();
            dialog.setCancelable(true);
            dialog.showLoading(getString(2131755494));
        }
        showOnlyPreview(imgPreviewWrapperV);

        // An existing fragment is looked up by tag and reused. Otherwise a new one is added with
        // commitNow, so it is attached before setRenderRichText is called on it.
        DiaryPreviewFragment fragment = (DiaryPreviewFragment) getSupportFragmentManager()
                .findFragmentByTag(DiaryPreviewFragment.TAG);
        imgPreviewWrapperV.setVisibility(isPdf ? View.INVISIBLE : View.VISIBLE);
        pdfPreviewLayout.setVisibility(View.GONE);

        DiaryPreviewFragment previewFragment = fragment;
        if (fragment == null) {
            Bundle args = getIntent().getExtras();
            previewFragment = DiaryPreviewFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(2131296932, previewFragment,
                            DiaryPreviewFragment.TAG)
                    .commitNow();
        }
        // PDF always uses rich rendering. The returned flag tells whether the content is being
        // rendered again, which decides whether the page split must wait.
        boolean renderedAgain = previewFragment.setRenderRichText(isPdf || renderRichText);
        applyBackground();
        if (isPdf) {
            final DiaryPreviewFragment pageFragment = previewFragment;
            // If the fragment has no view yet or is rendering again, the split waits for a
            // pre-draw in which the fragment reports its content as rendered. If the content is
            // already settled, the pages are split at once.
            if (pageFragment.getView() == null || renderedAgain) {
                // Wait until the preview has been laid out before splitting it into pages.
                imgPreviewWrapperV.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            private boolean rendered;
                            private final Runnable renderRunnable = () -> {
                                rendered = true;
                                renderPdfPages(pageFragment);
                                pdfPreviewLayout.setVisibility(View.VISIBLE);
                            };

                            @Override
                            public boolean onPreDraw() {
                                // Runs on every pre-draw until the content is rendered. Each pass
                                // cancels any pending split and posts it again 500 ms later, and
                                // the rendered flag prevents a second split once one has run.
                                if (pageFragment.isContentRendered()) {
                                    pageFragment.renderingDone = false;
                                    handler.removeCallbacks(renderRunnable);
                                    if (!rendered) {
                                        handler.postDelayed(renderRunnable, 500L);
                                    }
                                    previewImgContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                                }
                                return true;
                            }
                        });
            } else {
                renderPdfPages(pageFragment);
                pdfPreviewLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * A single lazily created dialog is shared by the preview and all exports, so dismiss or
     * showFailed from any path acts on the same dialog.
     */
    private LoadingStatusDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingStatusDialog(this);
        }
        return loadingDialog;
    }

    private void showTextPreview() {
        showOnlyPreview(textPreviewV);

        // Holds the full formatted diary text, built with the same format call that share() uses
        // for text. It is rendered as rich markdown before it is displayed.
        String text = DiaryTextFormatter.format(diary, true, true);
        textPreviewV.setText(String.valueOf(BlockUtils.newMarkdownProcessor(true, false)
                .parse(text)));
    }

    private void showMarkdownPreview() {
        showOnlyPreview(mdPreviewV);
        mdPreviewV.setText(DiaryTextFormatter.format(diary, true, false));
    }

    private void showOnlyPreview(View target) {
        for (View v : previewVArr) {
            v.setVisibility(v == target ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Draws the rows top..bottom of the view into an ARGB_4444 bitmap of height bottom - top. For
     * example, top 1000 and bottom 1600 give a 600 px bitmap, with view row 1000 drawn at y 0 by
     * the translate. bottom must be greater than top, or createBitmap throws.
     */
    public static Bitmap captureSlice(View view, int top, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), bottom - top, Bitmap.Config.ARGB_4444);
        bitmap.setDensity(view.getContext().getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        if (top != 0) {
            canvas.save();
            canvas.translate(0, -top);
        }
        view.draw(canvas);
        if (top != 0) {
            canvas.restore();
        }
        return bitmap;
    }

    private void loadThemeBackground(Drawable backgroundDrawable, View target,
                                     int bgModel, TagConsumer<Drawable> callback) {
        // Only bitmap backgrounds are converted, and only after the target is laid out, because
        // mode 0 needs its width. Other drawables go to the callback unchanged.
        if (backgroundDrawable instanceof BitmapDrawable) {
            ViewUtils.runOnLayout(target, () -> {
                Drawable bgDrawable = null;
                switch (bgModel) {
                    case 0:
                        bgDrawable = scaleBitmapDrawable(target, ((BitmapDrawable) backgroundDrawable).getBitmap());
                        break;
                    case 1:
                        bgDrawable = wrapBitmap(((BitmapDrawable) backgroundDrawable).getBitmap());
                        break;
                    // Mode 2 ignores the theme bitmap and uses the plain attribute drawable. An
                    // index outside 0..2 leaves bgDrawable null.
                    case 2:
                        bgDrawable = getPlainBgDrawable(this);
                        break;
                }

                // The source alpha in 0..255 becomes a 0..1 fraction, so an alpha of 128 gives
                // about 0.5.
                Theme.applyThemeAlpha(bgDrawable, backgroundDrawable.getAlpha() / 255f,
                        ViewUtils.getThemeColor(SharePreviewActivity.this, 2130968656));

                callback.accept(bgDrawable);
            });
            target.requestLayout();
        } else {
            callback.accept(backgroundDrawable);
        }
    }

    /**
     * Scales the bitmap to the target's width with its aspect ratio kept, then repeats it
     * vertically. For example, a 540×960 bitmap on a 1080 px wide target gives ratio 2.0 and a
     * 1080×1920 tile, and taller content repeats the tile instead of stretching it.
     */
    private Drawable scaleBitmapDrawable(View target, Bitmap bitmap) {
        float ratio = 1.0f * target.getWidth() / bitmap.getWidth();
        bitmap = ViewUtils.scaleBitmap(bitmap, target.getWidth(),
                (int) (ratio * bitmap.getHeight()));

        BitmapDrawable scaled = new BitmapDrawable(getResources(), bitmap);
        scaled.setTileModeY(Shader.TileMode.REPEAT);
        return scaled;
    }

    /**
     * Mode 1 keeps the bitmap at its own size. BitmapDrawable's default gravity fills and
     * stretches it to the view bounds.
     */
    private Drawable wrapBitmap(Bitmap bitmap) {
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Builds an action item with the given id, icon and label. The paired theme color attributes
     * are applied to the builder's color setters.
     */
    private SpeedDialActionItem createSpeedDialItem(int id, int iconId, int labelId) {
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(id, iconId);
        builder.setFabBackgroundColor(ViewUtils.getThemeColor(this, 2130968997));
        builder.setFabImageTintColor(ViewUtils.getThemeColor(this, 2130968996));
        builder.setLabel(labelId);
        builder.setLabelColor(ViewUtils.getThemeColor(this, 2130968997));
        builder.setLabelBackgroundColor(ViewUtils.getThemeColor(this, 2130968996));
        return builder.create();
    }

    @Override
    public void loadThemeBackground(Theme trueTheme) {
        super.loadThemeBackground(trueTheme);

        // The bottom bar background is taken from a different theme attribute depending on whether
        // the default theme is active.
        bottomLayout.setBackground(ViewUtils.getDrawable(this, trueTheme.isDefault() ?
                2130968656 : 2130969600));
    }

    /**
     * Result of fragment.buildSharePages. height is each page's height in pixels, padding is the
     * inset above and below the slice, and slices holds one bitmap per page.
     */
    public static class PreviewPage {
        public Diary diary;

        public int width;

        public int height;

        public Rect padding = new Rect();

        public List<PreviewSlice> slices = new ArrayList<>();

        /**
         * Page height minus the vertical padding. For example, a height of 1920 with padding 80 on
         * top and 80 at the bottom gives 1760.
         */
        public int getContentHeight() {
            int h = height;
            if (padding != null) {
                h -= padding.top + padding.bottom;
            }

            return h;
        }

        /**
         * Two pages are equal when their diaries are equal, regardless of size, padding or slices,
         * and hashCode follows the same rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || PreviewPage.class != o.getClass()) return false;
            PreviewPage that = (PreviewPage) o;
            return diary == null ? that.diary == null : diary.equals(that.diary);
        }

        @Override
        public int hashCode() {
            return diary == null ? 0 : diary.hashCode();
        }
    }

    /**
     * One page's image, which renderPdfPages places over that page's background.
     */
    public static class PreviewSlice {
        public Bitmap bitmap;
    }
}
