package io.git.zjoker.gj_diary.edit;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.utils.ViewUtils;

/**
 * Watches the custom colour input of the editor's colour panel: the error is cleared as the user
 * types, and a valid colour ("#RRGGBB") tints the input's hint as a preview. The panel is the
 * one whose colour pattern the input is checked against.
 */
public class ColorTextWatcher implements TextWatcher {
    private final TextInputLayout textInputLayout;

    public ColorTextWatcher(EditorToolsPanel panel, TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textInputLayout.setError(null);
        String color = s.toString();
        if (EditorToolsPanel.colorPattern.matcher(color).matches() && ViewUtils.isValidColor(color)) {
            textInputLayout.setHintTextColor(ColorStateList.valueOf(ViewUtils.parseColor(color)));
        }
    }
}
