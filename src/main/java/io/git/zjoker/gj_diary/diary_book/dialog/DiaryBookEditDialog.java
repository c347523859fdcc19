/*
 * Shows a dialog that edits a diary book's name, description and four template slots, numbered 0
 * to 3 for day, week, month and year. Each slot's choice is kept as a Long tag on its name
 * TextView. updateTemplateView writes that tag along with the slot's text and icon tints, and
 * readTemplateTag reads it back. A tag of -1 means random, a positive value means a chosen
 * template, and 0 means none. The clear, library and random handlers only change these tags;
 * showEditor loads the book into the views, and only its save button checks the tags and copies
 * them back into the book before calling the listener.
 */
package io.git.zjoker.gj_diary.diary_book.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.template.TemplateLibActivity;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class DiaryBookEditDialog extends GJDialog<DiaryBookEditDialog> {
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.name_layout)
    TextInputLayout nameLayyout;
    @BindView(R.id.desc_edit)
    EditText descEdit;
    @BindView(R.id.template_name_v)
    TextView templateNameV;

    @BindView(R.id.iv_template_day_lib)
    ImageView templateDayLibV;
    @BindView(R.id.iv_template_day_random)
    ImageView templateDayRandomV;

    @BindView(R.id.week_template_name_v)
    TextView weekTemplateNameV;
    @BindView(R.id.iv_template_week_lib)
    ImageView templateWeekLibV;
    @BindView(R.id.iv_template_week_random)
    ImageView templateWeekRandomV;

    @BindView(R.id.month_template_name_v)
    TextView monthTemplateNameV;
    @BindView(R.id.iv_template_month_lib)
    ImageView templateMonthLibV;
    @BindView(R.id.iv_template_month_random)
    ImageView templateMonthRandomV;

    @BindView(R.id.year_template_name_v)
    TextView yearTemplateNameV;
    @BindView(R.id.iv_template_year_lib)
    ImageView templateYearLibV;
    @BindView(R.id.iv_template_year_random)
    ImageView templateYearRandomV;

    @BindView(R.id.iv_template_day_clean)
    ImageView templateDayCleanV;
    @BindView(R.id.iv_template_week_clean)
    ImageView templateWeekCleanV;
    @BindView(R.id.iv_template_month_clean)
    ImageView templateMonthCleanV;
    @BindView(R.id.iv_template_year_clean)
    ImageView templateYearCleanV;

    /**
     * The book being edited; showEditor reads from it, and a successful save writes the new values
     * straight back into this same object.
     */
    private DiaryBook diaryBook;

    public interface OnBookSaveListener {
        void onBookSave(DiaryBook book);
    }

    public DiaryBookEditDialog(Context context, DiaryBook book) {
        super(context);
        this.context = context;
        diaryBook = book;
        setCanceledOnTouchOutside(false);
        // Removes the error that the save check sets on the name field once the field loses focus.
        nameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) nameLayyout.setError(null);
        });
    }

    @OnClick({R.id.iv_template_day_clean, R.id.iv_template_week_clean, R.id.iv_template_month_clean, R.id.iv_template_year_clean})
    public void onTemplateCleanClick(View view) {
        // Any view id other than the week, month or year button leaves type 0, the day slot.
        int type = 0;
        switch (view.getId()) {
            case R.id.iv_template_week_clean:
                type = 1;
                break;
            case R.id.iv_template_month_clean:
                type = 2;
                break;
            case R.id.iv_template_year_clean:
                type = 3;
                break;
        }
        // Tests the id stored in the book, not the slot's current tag, so a template picked in
        // this session but not yet saved is cleared without asking.
        if (diaryBook.getTemplateId(type) != 0) {
            int finalType = type;
            // This dialog is dismissed while the confirmation is shown, and the confirmation's
            // dismiss listener shows it again whether the user confirmed or cancelled.
            dismiss();
            new GJDialog<>(MainActivity.instance)
                    .withTitle(String.format(App.getResString(R.string.template_lib_notice_template_delete_text), TipLibActivity.typeName(type), TipLibActivity.typeName(type)))
                    .setNegativeButton(getContext().getString(R.string.basic_dialog_btn_cancel), null)
                    .setPositiveButton(App.getResString(R.string.basic_dialog_btn_confirm), ((positiveButton, positiveView) -> {
                        updateTemplateView(finalType, 0);
                        return false;
                    }))
                    .withOnDismissListener(dialog -> showDialog()).showDialog();
        } else {
            updateTemplateView(type, 0);
        }
    }

    @OnClick({R.id.iv_template_day_lib, R.id.iv_template_week_lib, R.id.iv_template_month_lib, R.id.iv_template_year_lib})
    protected void onTemplateLibClick(ImageView view) {
        TextView templateV = templateNameV;
        int type = 0;
        switch (view.getId()) {
            case R.id.iv_template_week_lib:
                templateV = weekTemplateNameV;
                type = 1;
                break;
            case R.id.iv_template_month_lib:
                templateV = monthTemplateNameV;
                type = 2;
                break;
            case R.id.iv_template_year_lib:
                templateV = yearTemplateNameV;
                type = 3;
                break;
        }
        // The slot's current id is passed as the preselected template; a slot with no tag passes
        // 0.
        Pair<Long, String> nowTag = readTemplateTag(templateV);
        int finalType = type;
        PermissionUtils.startForResult(
                (FragmentActivity) context,
                new Intent(context, TemplateLibActivity.class).putExtra("SelectedTemplateId", nowTag != null ? nowTag.first : 0).putExtra("WantType", type).putExtra("IsSelectModel", true),
                (resultCode, data) -> {
                    // Any other result code leaves the slot as it was; a result without the extra
                    // sets id 0, which empties the slot.
                    if (resultCode == Activity.RESULT_OK)
                        updateTemplateView(finalType, data.getLongExtra("SelectedTemplateId", 0));
                }
        );
    }

    @OnClick({R.id.iv_template_day_random, R.id.iv_template_week_random, R.id.iv_template_month_random, R.id.iv_template_year_random})
    public void onTemplateRandomClick(View view) {
        int type = 0;
        switch (view.getId()) {
            case R.id.iv_template_week_random:
                type = 1;
                break;
            case R.id.iv_template_month_random:
                type = 2;
                break;
            case R.id.iv_template_year_random:
                type = 3;
                break;
        }
        // -1 is the random marker that updateTemplateView and the save check both recognise.
        updateTemplateView(type, -1);
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.diary_book_edit_dialog, null);
    }

    public void showEditor(OnBookSaveListener onBookSaveListener, boolean isBookCreate) {
        nameEdit.setText(diaryBook.name);
        descEdit.setText(diaryBook.description);
        updateTemplateView(0, diaryBook.templateId);
        updateTemplateView(1, diaryBook.weekTemplateId);
        updateTemplateView(2, diaryBook.monthTemplateId);
        updateTemplateView(3, diaryBook.yearTemplateId);
        // Picks the create title when isBookCreate is set; otherwise edit for a book with a
        // nonzero id, and use for a book with id 0.
        withTitle(isBookCreate ? R.string.diary_book_edit_dialog_title_create : (diaryBook.id != 0 ? R.string.diary_book_edit_dialog_title_edit : R.string.diary_book_edit_dialog_title_use))
                .setNegativeButton(getContext().getString(R.string.basic_dialog_btn_cancel), null)
                .setPositiveButton(getContext().getString(R.string.basic_dialog_btn_save), (positiveButton, view) -> {
                    // The handler returns true on each rejected input and false only after the
                    // book has been saved.
                    if (nameEdit.getText().length() == 0) {
                        nameEdit.requestFocus();
                        nameLayyout.setError(App.getResString(R.string.diary_book_edit_dialog_error_name_blank));
                        return true;
                    }

                    Pair<Long, String> day = readTemplateTag(templateNameV);
                    Pair<Long, String> week = readTemplateTag(weekTemplateNameV);
                    Pair<Long, String> month = readTemplateTag(monthTemplateNameV);
                    Pair<Long, String> year = readTemplateTag(yearTemplateNameV);
                    // A slot with no tag counts as 0. Random (-1) is nonzero, so day -1 with week,
                    // month and year all 0 passes the check below and saves -1 as the day id.
                    long dayTID = day != null ? day.first : 0;
                    long weekTID = week != null ? week.first : 0;
                    long monthTID = month != null ? month.first : 0;
                    long yearTID = year != null ? year.first : 0;

                    // 不允许所有模板都为空
                    if (dayTID == 0 && weekTID == 0 && monthTID == 0 && yearTID == 0) {
                        ToastUtils.show(getContext(), App.getResString(R.string.diary_book_edit_dialog_error_all_template_is_empty));
                        return true;
                    }

                    // Fields are written only after both checks pass, so cancelling or a failed
                    // check leaves the book as it was.
                    diaryBook.name = nameEdit.getText().toString();
                    diaryBook.description = descEdit.getText().toString();
                    diaryBook.templateId = dayTID;
                    diaryBook.weekTemplateId = weekTID;
                    diaryBook.monthTemplateId = monthTID;
                    diaryBook.yearTemplateId = yearTID;
                    if (onBookSaveListener != null)
                        onBookSaveListener.onBookSave(diaryBook);
                    return false;
                });
        show();
        // Posted to the view's message queue so it runs after show() returns. Editing an existing
        // book opens the keyboard with the cursor after the name, while creating one leaves the
        // name field without focus.
        nameEdit.post(() -> {
            if (!isBookCreate) {
                ViewUtils.showKeyboard(nameEdit);
                nameEdit.setSelection(nameEdit.getText().length());
            } else {
                nameLayyout.clearFocus();
                nameEdit.clearFocus();
            }
        });
    }

    /**
     * A type outside 1 to 3 falls back to the day views.
     */
    private void updateTemplateView(int type, long templateId) {
        TextView templateV = templateNameV;
        ImageView templateLibV = templateDayLibV;
        ImageView templateRandomV = templateDayRandomV;
        switch (type) {
            case 1:
                templateV = weekTemplateNameV;
                templateLibV = templateWeekLibV;
                templateRandomV = templateWeekRandomV;
                break;
            case 2:
                templateV = monthTemplateNameV;
                templateLibV = templateMonthLibV;
                templateRandomV = templateMonthRandomV;
                break;
            case 3:
                templateV = yearTemplateNameV;
                templateLibV = templateYearLibV;
                templateRandomV = templateYearRandomV;
                break;
        }
        // The random icon gets the accent tint only for -1 and the library icon only for positive
        // ids, so for 0 both icons are left untinted.
        templateRandomV.setImageTintList(templateId != -1 ? null : ColorStateList.valueOf(ViewUtils.getThemeColor(getContext(), R.attr.colorAccent)));
        templateLibV.setImageTintList(templateId > 0 ? ColorStateList.valueOf(ViewUtils.getThemeColor(getContext(), R.attr.colorAccent)) : null);
        // Positive ids show the template name looked up through the DAO, and 0 shows empty text.
        templateV.setText(templateId == -1 ? App.getResString(R.string.template_random_name) : (templateId > 0 ? AppDataDB.getInstance().getDao().getTemplateName(templateId) : ""));
        // templateId is boxed to a Long here, the only tag type readTemplateTag accepts.
        templateV.setTag(templateId);
    }

    private Pair<Long, String> readTemplateTag(TextView templateV) {
        Object tag = templateV.getTag();
        // Returns null before updateTemplateView has tagged the view, and every caller in this
        // class treats that as id 0.
        if (!(tag instanceof Long)) return null;
        long tid = (Long) tag;
        // The second value is the displayed text, either a template name or the random label; the
        // callers here read only the id.
        return new Pair<>(tid, templateV.getText().toString());
    }
}
