/*
 * Shows a confirmation dialog for a backup file. It splits the suggested file name at its first
 * underscore into an editable head and a fixed tail, and shows the resulting full path. The user
 * can rename the head and toggle encryption before confirming. On OK the caller receives only the
 * chosen file name and the encryption flag; the parent directory is not passed back.
 */
package io.git.zjoker.gj_diary.backup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.File;

import unnamed.TagConsumer;

public class BackUpConfirmDialog {

  /**
   * Used for inflation, for string lookups and for building the dialog itself.
   */
  private Context context;

  public BackUpConfirmDialog(Context context) {
    this.context = context;
  }

  /**
   * 备份确认对话框
   *
   * @param suggestFileName 建议的文件名，下划线分割的文件名自动切为 由头 和 尾 两部分文件名，不带下划线的文件名全部算做 尾部
   * @param callback        待确认的文件名和是否做备份加密 的 Pair
   */
  public void showBackUpConfirm(CharSequence title, String suggestFileName, boolean showEncryptBackUpOption, TagConsumer<Pair<String, Boolean>> callback) {

    final View v = LayoutInflater.from(context).inflate(R.layout.manual_backup_content_confirm, null);

    final TextView pathInfoView = v.findViewById(R.id.path_info);
    final TextView tailFileNameView = v.findViewById(R.id.file_name_tail);
    final TextView encryptBackUpView = v.findViewById(R.id.backup_img);
    final EditText fileNameEdit = v.findViewById(R.id.file_name);
    final View fileNameEditContainer = v.findViewById(R.id.file_name_container);

    setPathInfo(pathInfoView, suggestFileName);

    // For example, "/sdcard/bk/diary_full.zip" gives parent "/sdcard/bk", head "diary" and tail
    // "_full.zip". Only the first underscore counts, so "a_b_c.zip" gives head "a" and tail
    // "_b_c.zip". "notes.zip" gives an empty head and tail "notes.zip", so typing "x" yields
    // "xnotes.zip".
    File suggestFile = new File(suggestFileName);
    final String parentPath = suggestFile.getParent();

    final String suggestName = suggestFile.getName();
    final int underscoreIndex = suggestName.indexOf("_");
    final String suggestHeadName = (underscoreIndex != -1) ? suggestName.substring(0, underscoreIndex) : "";

    final String tailFileName = (underscoreIndex != -1) ? suggestName.substring(underscoreIndex) : suggestName;

    // Every edit rebuilds the path as parent plus typed head plus tail and clears any error shown
    // on the field. For example, typing "mine" shows "/sdcard/bk/mine_full.zip".
    fileNameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        fileNameEdit.setError(null);
        File newFile = new File(parentPath, s.toString() + tailFileName);
        setPathInfo(pathInfoView, newFile.getAbsolutePath());
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });

    fileNameEdit.setOnClickListener(v1 -> fileNameEdit.setError(null));

    encryptBackUpView.setVisibility(showEncryptBackUpOption ? View.VISIBLE : View.GONE);
    // The new state is the inverse of the clicked view's current state. The OK handler reads this
    // view's state even when the option is hidden.
    encryptBackUpView.setOnClickListener(clickedView -> ViewUtils.setSelected(encryptBackUpView, 0, !ViewUtils.isSelected(clickedView)));

    new GJDialog<>(context)
            .withTitle(title)
            .setCustomView(v)
            .setNeutralButton(context.getString(R.string.change), (dlg, which) -> {

              // The editor is revealed only on the first press. Later presses return at once, so a
              // head the user has already typed is not reset to the suggestion.
              if (fileNameEditContainer.isShown()) {
                return true;
              }

              fileNameEditContainer.setVisibility(View.VISIBLE);
              tailFileNameView.setText(tailFileName);

              fileNameEdit.requestFocus();
              // Setting the text also fires the watcher, which refreshes the path label. The
              // cursor is then placed after the prefilled head.
              fileNameEdit.setText(suggestHeadName);
              fileNameEdit.setSelection(fileNameEdit.length());
              ViewUtils.showKeyboard(fileNameEdit);

              return true;
            })
            .setNegativeButton(context.getString(R.string.cancel), null)
            .setPositiveButton(context.getString(R.string.ok), (d, which) -> {

              // Without the editor shown, the suggested name is used unchanged. Otherwise the tail
              // is reattached to whatever head was typed; an empty head leaves just the tail.
              File selectedBackUpFile = new File(suggestFileName);
              if (fileNameEditContainer.isShown()) {
                String headName = fileNameEdit.getText().toString();
                selectedBackUpFile = new File(selectedBackUpFile.getParent(), headName + tailFileName);
              }

              callback.accept(new Pair<>(selectedBackUpFile.getName(), ViewUtils.isSelected(encryptBackUpView)));
              ViewUtils.hideKeyboard(d);
              return false;
            })
            .show();
  }

  /**
   * The label is the location string followed by a colon and a line break, then the full path.
   */
  private void setPathInfo(TextView pathInfoView, String fullPath) {
    SpanTextBuilder b = SpanTextBuilder.create();
    b.append(App.getResString(R.string.location_colon) + ":\n");
    b.append(fullPath);
    pathInfoView.setText(b.build());
  }
}
