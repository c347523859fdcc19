/*
 * Shows a dialog for entering a WebDAV server URL, account and password, prefilled from the JSON
 * stored under the "CloudConfigWebDAV" preference. The done button checks the three fields in
 * order and marks the first empty one with an error. When all three are filled, it dismisses the
 * dialog, writes the updated object back to the same preference as JSON, and hands it to the
 * caller's callback.
 */
package io.git.zjoker.gj_diary.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.CloudConfigWebDav;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.PreferenceUtils;
import unnamed.TagConsumer;

public class WebDAVConfigDialog {

  private Context context;

  public WebDAVConfigDialog(Context context) {
    this.context = context;
  }

  public void showConfig(TagConsumer<CloudConfigWebDav> callback) {
    View v = View.inflate(context, R.layout.dialog_webdav_config, null);
    EditText urlEt = v.findViewById(R.id.url);
    EditText accountEt = v.findViewById(R.id.account);
    EditText pwdEt = v.findViewById(R.id.password);
    TextInputLayout urlLt = v.findViewById(R.id.urlLt);
    TextInputLayout accountLt = v.findViewById(R.id.accountLt);
    TextInputLayout pwdLt = v.findViewById(R.id.passwordLt);
    // Any focus change on a field, whether it gains or loses focus, clears that field's error so a
    // stale message does not linger while the user edits.
    urlEt.setOnFocusChangeListener((view, b) -> urlLt.setError(null));
    accountEt.setOnFocusChangeListener((view, b) -> accountLt.setError(null));
    pwdEt.setOnFocusChangeListener((view, b) -> pwdLt.setError(null));

    // The "{}" default parses to an object whose fields are unset on first use; this same instance
    // is later changed and saved in the done handler.
    CloudConfigWebDav webDAV = JsonUtils.fromJson(PreferenceUtils.get("CloudConfigWebDAV", "{}"), CloudConfigWebDav.class);
    urlEt.setText(webDAV.url);
    accountEt.setText(webDAV.username);
    pwdEt.setText(webDAV.password);

    new GJDialog<>(context)
        .withTitle(R.string.title_config_webdav)
        .setCustomView(v)
        .setNegativeButton(context.getString(R.string.btn_cancle), null)
        .setPositiveButton(context.getString(R.string.btn_done), (dialog, which) -> {
          String url = urlEt.getEditableText().toString();
          String account = accountEt.getEditableText().toString();
          String pwd = pwdEt.getEditableText().toString();

          // Checks stop at the first empty field: with a URL filled in but no account, only the
          // account field gets focus and an error, and the password is not checked. Each failure
          // returns true without calling dismiss.
          if(TextUtils.isEmpty(url)) {
            urlEt.requestFocus();
            urlLt.setError(String.format(App.getResString(R.string.template_err_input_empty), context.getString(R.string.role_account)));
            return true;
          }

          if(TextUtils.isEmpty(account)) {
            accountEt.requestFocus();
            accountLt.setError(String.format(App.getResString(R.string.template_err_input_empty), context.getString(R.string.role_user_name)));
            return true;
          }

          if(TextUtils.isEmpty(pwd)) {
            pwdEt.requestFocus();
            pwdLt.setError(String.format(App.getResString(R.string.template_err_input_empty), context.getString(R.string.role_pwd)));
            return true;
          }

          // Only the all-filled path dismisses explicitly, and then returns false.
          ViewUtils.dismiss(dialog);

          webDAV.url = url;
          webDAV.username = account;
          webDAV.password = pwd;
          PreferenceUtils.put("CloudConfigWebDAV", JsonUtils.toJson(webDAV));
          callback.accept(webDAV);

          return false;
        })
        .withOnShowListener((DialogInterface.OnShowListener) dialog -> urlEt.post(() -> {
          ViewUtils.showKeyboard(urlEt);
          urlEt.setSelection(urlEt.getText().length());
        }))
        .show();
  }
}
