/*
 * Builds a styled dialog from the su_dialog layout with an optional icon, title, message, content
 * area and three buttons, each made visible by its own setter. The constructor inflates the
 * layout, binds the views with ButterKnife and then colours them, either with fixed black text on
 * a rounded background or with the theme's surface colours. Setters return the dialog typed as T
 * so a subclass can chain its own calls. The button setters share one rule: a ClickInterceptor
 * that returns false dismisses the dialog. The view fields stay null until binding has run, so
 * every setter relies on the constructor having finished.
 */
package io.git.zjoker.gj_diary.base;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.TagConsumer;

/**
 * T is the concrete dialog type, so each (T) this cast is unchecked and only matches when a
 * subclass names itself as T.
 */
public class GJDialog<T extends GJDialog> extends AppCompatDialog {

    @BindView(R.id.icon)
    ImageView iconV;

    @BindView(R.id.title)
    TextView titleV;

    @BindView(R.id.message)
    public TextView messageV;

    @BindView(R.id.show)
    TextView positiveV;

    @BindView(R.id.hide)
    TextView negativeV;

    @BindView(R.id.modify)
    TextView neutralV;

    @BindView(R.id.dialogLayout)
    View rootV;

    /**
     * Looked up with findViewById rather than bound, so it is already set when createCustomView's
     * view is added, before ButterKnife.bind runs.
     */
    FrameLayout contentContainer;
    protected Context context;

    public GJDialog(@NonNull Context context) {
        this(context, false);
    }

    /**
     * Fixed look used when enableDefaultStyle is true: the rounded drawable background and black
     * text, whatever the current theme is.
     */
    private void applyDefaultStyle() {
        rootV.setBackgroundResource(R.drawable.dialog_bg_radius);
        titleV.setTextColor(ContextCompat.getColor(context, R.color.black));
        messageV.setTextColor(ContextCompat.getColor(context, R.color.black));
        positiveV.setTextColor(ContextCompat.getColor(context, R.color.black));
        negativeV.setTextColor(ContextCompat.getColor(context, R.color.black));
        neutralV.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * setContentView must come before findViewById and bind, or both would find no views.
     * createCustomView is called from the constructor, so a subclass override runs before the
     * subclass's own field initializers have run.
     */
    private void initViews() {
        setContentView(R.layout.su_dialog);
        contentContainer = findViewById(R.id.container);
        if (createCustomView() != null) {
            contentContainer.addView(createCustomView());
        }
        // A transparent window lets only rootV's own background show, such as the rounded
        // dialog_bg_radius shape.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ButterKnife.bind(this);
    }

    /**
     * Replaces the background with a plain colorSurface fill and sets all text to colorOnSurface,
     * both resolved from the dialog's theme. It overrides any colours set earlier.
     */
    public T applyThemeColors() {
        rootV.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.colorSurface));

        titleV.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorOnSurface));

        messageV.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorOnSurface));

        positiveV.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorOnSurface));

        negativeV.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorOnSurface));

        neutralV.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorOnSurface));
        return (T) this;
    }


    /**
     * attrRes names a theme attribute, not a colour resource, and is resolved against
     * getContext().
     */
    public T setPositiveTextColor(@AttrRes int attrRes) {
        positiveV.setTextColor(ViewUtils.getThemeColor(getContext(), attrRes));
        return (T) this;
    }

    public T linkifyMessage() {
        messageV.setMovementMethod(LinkMovementMethod.getInstance());
        return (T) this;
    }


    public T withTitle(CharSequence title) {
        titleV.setVisibility(View.VISIBLE);
        titleV.setText(title);
        return (T) this;
    }

    public T setIcon(@DrawableRes int iconRes) {
        iconV.setVisibility(View.VISIBLE);
        iconV.setImageResource(iconRes);
        return (T) this;
    }

    /**
     * Handles all three buttons when no interceptor is set. A button given a non-null
     * ClickInterceptor gets a new click listener, which replaces this handler for that button.
     */
    @OnClick({R.id.show, R.id.hide, R.id.modify})
    public void onBtnClick() {
        ViewUtils.clickDialog(this);
        dismiss();
    }

    /**
     * The views must be inflated and bound before either styling pass, because both write to the
     * bound fields.
     */
    public GJDialog(@NonNull Context context, boolean enableDefaultStyle) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        initViews();
        if (enableDefaultStyle) {
            applyDefaultStyle();
        } else {
            applyThemeColors();
        }
    }

    public T showDialog() {
        show();
        return (T) this;
    }


    /**
     * With a null listener the bound onBtnClick handler stays in place and still dismisses.
     * Example: an interceptor that returns true after failed input keeps the dialog open, while
     * one that returns false closes it.
     */
    public T setPositiveButton(CharSequence charSequence, ClickInterceptor listener) {
        positiveV.setVisibility(View.VISIBLE);
        positiveV.setText(charSequence);
        if (listener != null) {
            positiveV.setOnClickListener(v -> {
                if (!listener.intercept(GJDialog.this, v)) {
                    dismiss();
                }
            });
        }
        return (T) this;
    }

    public View getRootView() {
        return rootV;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }


    public T setMessage(CharSequence message) {
        messageV.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        messageV.setText(message);
        return (T) this;
    }

    /**
     * The raw cast lets this dialog, typed as GJDialog, be handed to a consumer that expects T.
     */
    public T customize(TagConsumer<T> consumer) {
        ((TagConsumer) consumer).accept(this);
        return (T) this;
    }

    /**
     * The window width change is handed to ViewUtils.runOnLayout with rootV. requestLayout asks
     * for a fresh layout pass, and horizontalMargin is reset to 0 so the width alone sets the
     * size.
     */
    public T setWidth(final int w) {
        ViewUtils.runOnLayout(rootV, () -> {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = w;
            params.horizontalMargin = 0;
            window.setAttributes(params);
        });
        rootV.requestLayout();
        return (T) this;
    }

    public T withTitle(@StringRes int title) {
        titleV.setVisibility(View.VISIBLE);
        titleV.setText(title);
        return (T) this;
    }

    public T setNegativeTextColor(@AttrRes int attrRes) {
        negativeV.setTextColor(ViewUtils.getThemeColor(getContext(), attrRes));
        return (T) this;
    }

    public T setMessageColor(@AttrRes int attrRes) {
        messageV.setTextColor(ViewUtils.getThemeColor(getContext(), attrRes));
        return (T) this;
    }

    /**
     * Any earlier content, including a view from createCustomView, is removed first, so the
     * container holds only customView.
     */
    public T setCustomView(View customView) {
        contentContainer.removeAllViews();
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.addView(customView);
        return (T) this;
    }

    public T customizePositiveButton(TagConsumer<TextView> customizer) {
        customizer.accept(positiveV);
        return (T) this;
    }


    public T setNeutralButton(CharSequence text, ClickInterceptor listener) {
        neutralV.setVisibility(View.VISIBLE);
        neutralV.setText(text);
        if (listener != null) {
            neutralV.setOnClickListener(v -> {
                if (!listener.intercept(GJDialog.this, v)) {
                    dismiss();
                }
            });
        }
        return (T) this;
    }


    protected View createCustomView() {
        return null;
    }

    public T setNegativeButton(CharSequence charSequence, ClickInterceptor listener) {

        negativeV.setVisibility(View.VISIBLE);
        negativeV.setText(charSequence);
        if (listener != null) {
            negativeV.setOnClickListener(v -> {
                if (!listener.intercept(GJDialog.this, v)) {
                    dismiss();
                }
            });
        }

        return (T) this;
    }

    /**
     * The colour is applied before the button is set up, and the interceptor rules are those of
     * the two-argument overload.
     */
    public T setPositiveButton(CharSequence charSequence, @AttrRes int attrRes, ClickInterceptor interceptor) {
        setPositiveTextColor(attrRes);
        setPositiveButton(charSequence, interceptor);
        return (T) this;
    }


    public T setNegativeButton(CharSequence charSequence, @AttrRes int attrRes, ClickInterceptor interceptor) {
        setNegativeTextColor(attrRes);
        setNegativeButton(charSequence, interceptor);
        return (T) this;
    }

    public T setNeutralButton(CharSequence text, @AttrRes int attrRes, ClickInterceptor interceptor) {
        neutralV.setTextColor(ViewUtils.getThemeColor(getContext(), attrRes));
        // Returns whatever the two-argument overload returns, so visibility, text and interceptor
        // wiring follow that method.
        return setNeutralButton(text, interceptor);
    }

    public T canceledOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return (T) this;
    }

    public T setCancelableFlag(boolean canCancel) {
        setCancelable(canCancel);
        return (T) this;
    }

    public T withOnShowListener(OnShowListener listener) {
        setOnShowListener(listener);
        return (T) this;
    }

    public T withOnDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
        return (T) this;
    }

    /**
     * Returning true keeps the dialog open. Returning false lets the button's listener dismiss it.
     */
    public interface ClickInterceptor {
        boolean intercept(GJDialog dialog, View v);
    }
}
