/*
 * Shows a dialog that creates or edits a diary Tag: the user types a name and picks a color from a
 * horizontal strip of swatches built from the shared static colors list. editTag fills the fields
 * from an existing tag, sets up the buttons, shows the dialog and then opens the keyboard. The
 * swatch adapter and holders read and write selectedColorIndex, which decides both which swatch
 * shows the indicator and which color string is saved. The constructor uses the bound views right
 * after super, so they must already be set by then.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.TagConsumer;

public class TagEditDialog extends GJDialog<TagEditDialog> {
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.name_layout)
    TextInputLayout nameLayyout;
    @BindView(R.id.color_rv)
    RecyclerView colorRV;

    /**
     * Shared by every instance; the adapter positions and the saved color both index into it, so
     * its order defines what each selectedColorIndex means.
     */
    public static List<String> colors = new ArrayList<>();

    static {
        // The empty entry stands for the theme's default color.
        colors.add("");
        colors.add("#E53935");
        colors.add("#66BB6A");
        colors.add("#FFD600");
        colors.add("#2196F3");
        colors.add("#f48fb1");
        colors.add("#f39a8f");
        colors.add("#d95475");
        colors.add("#9dc2de");
        colors.add("#9575cd");
        colors.add("#98c39a");
        colors.add("#ff5722");
        colors.add("#9d8063");
        colors.add("#90A4AE");
        colors.add("#5C6BC0");
        colors.add("#f2d58c");
    }

    private ColorAdapter colorAdapter;
    /**
     * Position in colors of the chosen swatch; it starts at 0, the empty default entry, so a new
     * tag saved without a click gets the empty color.
     */
    private int selectedColorIndex;

    public TagEditDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // Clearing the error when the field loses focus removes the required-name message set by
        // the positive button.
        nameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                nameLayyout.setError(null);
            }
        });

        colorAdapter = new ColorAdapter();
        colorRV.setAdapter(colorAdapter);
        colorRV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(getContext()).inflate(2131493112, null);
    }

    /**
     * Fills the fields, attaches the buttons and shows the dialog in one call. When original is
     * given, the consumer receives that same object changed in place; otherwise it receives a new
     * Tag.
     */
    public void editTag(TagConsumer<Tag> consumer, Tag original) {
        if (original != null) {
            nameEdit.setText(original.name);
            // A stored color that is not in the list gives -1 here; saving without picking a
            // swatch then keeps the stored color.
            selectedColorIndex = colors.indexOf(original.color);
        }

        // The title resource differs for creating (null original) and editing.
        withTitle(context.getString(original == null ? 2131755275 : 2131755351))
                .setCancelableFlag(false)
                .setNegativeButton(getContext().getString(2131755193), null)
                .setPositiveButton(getContext().getString(2131755598), new ClickInterceptor() {
                    @Override
                    public boolean intercept(GJDialog dialog, View v) {
                        // An empty name flags the field and returns true without touching the tag
                        // or calling the consumer; a valid name returns false after the consumer
                        // has run.
                        if (nameEdit.getText().length() == 0) {
                            nameEdit.requestFocus();
                            nameLayyout.setError(App.getResString(2131755574));
                            return true;
                        }
                        ViewUtils.hideKeyboard(dialog);
                        Tag tag = original;
                        if (tag == null) {
                            tag = new Tag();
                        }
                        tag.name = nameEdit.getText().toString();
                        // A -1 index, from an unlisted stored color, leaves tag.color as it was.
                        if (selectedColorIndex >= 0) {
                            tag.color = colors.get(selectedColorIndex);
                        }
                        consumer.accept(tag);
                        return false;
                    }
                })
                .showDialog();

        // Posting defers the work until after showDialog has laid the view out, so the keyboard
        // request and moving the cursor to the end of the prefilled name apply to a shown field.
        nameEdit.post(() -> {
            ViewUtils.showKeyboard(nameEdit);
            nameEdit.setSelection(nameEdit.getText().length());
        });

    }

    /**
     * One swatch: image shows the color with rounded corners and indicator marks whether it is
     * selected.
     */
    class ColorHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View indicator;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(com.luck.picture.lib.R.id.image);
            indicator = itemView.findViewById(R.id.indicator);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty color is selected only from the AlertHelper callback after its
                    // prompt; the empty default entry is selected at once.
                    if (!TextUtils.isEmpty(colorAdapter.getColors().get(getAdapterPosition()))) {
                        AlertHelper.getInstance().show(AlertHelper.DELETE_CONFIRM, App.getResString(2131755809), getContext(), new Callback() {
                            @Override
                            public void run() {
                                selectColor();
                            }
                        });
                        return;
                    }

                    selectColor();
                }

                // Rebinding every item is needed because both the previously selected and the
                // newly selected swatch must redraw their indicator.
                private void selectColor() {
                    selectedColorIndex = getAdapterPosition();
                    colorAdapter.notifyDataSetChanged();
                }
            });
        }

        void bind(String color) {
            int colorInt;
            // An empty string reads a color from the current theme attribute instead of parsing
            // the string.
            if (TextUtils.isEmpty(color)) {
                colorInt = ViewUtils.getThemeColor(itemView.getContext(), 2130969045);
            } else {
                colorInt = ViewUtils.parseColor(color);
            }

            Glide.with(context).load(new ColorDrawable(colorInt)).transform(new RoundedCorners(ViewUtils.dpToPx(context, 2f))).into(image);
            // The selected swatch gets the indicator drawable tinted with its own color; unselected
            // ones get no drawable.
            indicator.setBackground(ViewUtils.getDrawable(context, selectedColorIndex == getAdapterPosition() ? 2131230817 : 0));
            indicator.setVisibility(View.VISIBLE);
            // Unselected swatches get a tint of 0, which is fully transparent.
            indicator.setBackgroundTintList(ColorStateList.valueOf(selectedColorIndex != getAdapterPosition() ? 0 : colorInt));
        }
    }

    /**
     * Position in this adapter equals the index in the static colors list, which
     * selectedColorIndex and the saved color rely on.
     */
    class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
        public ColorAdapter() {
        }

        public List<String> getColors() {
            return colors;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            holder.bind(colors.get(position));
        }

        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Wrap_content width and 4dp padding on every side override the inflated layout so the
            // swatches sit spaced apart in the horizontal strip.
            int padding = ViewUtils.dpToPx(App.instance, 4);
            ColorHolder holder = new ColorHolder(LayoutInflater.from(context).inflate(2131492972, parent, false));
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setPadding(padding, padding, padding, padding);
            return holder;
        }
    }

}
