/*
 * A full-width popup, 90dp high, whose message is made of three resource strings with the middle
 * one bold and in quotes. It offers two actions: one opens the pro page and marks the tip as
 * shown, the other saves the "MDPreviewNotTipAgain" preference. Both actions then close the popup.
 * The overridden show methods fade the host activity's window, and the dismiss listener set in the
 * constructor restores it, so every way of closing the popup, including an outside touch, undoes
 * the fade. The context must be an Activity, because the constructor casts it.
 */
package io.git.zjoker.gj_diary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.pro.ProActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;

import unnamed.PreferenceUtils;

public class MDPreivewTip extends PopupWindow {
    private Activity activity;

    @BindView(R.id.text)
    public TextView textV;

    @BindView(2131296879)
    public TextView notTipAgainV;

    @BindView(2131296673)
    public TextView goProV;


    public MDPreivewTip(Context context) {
        super(context);

        // A non-Activity context makes this cast throw ClassCastException.
        activity = (Activity) context;
        View rootView = LayoutInflater.from(context).inflate(2131493129,
                null);

        setContentView(rootView);
        ButterKnife.bind(this, rootView);


        //背景透明
        setBackgroundDrawable(new BitmapDrawable());
        //宽度铺满
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewUtils.dpToPx(context, 90.0F));
        //外部可触摸
        setOutsideTouchable(true);
        //指定可触摸
        setTouchable(true);
        // Being focusable lets the popup take key input, so back closes it and runs the dismiss
        // listener.
        setFocusable(true);

        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append(App.getResString(2131755928, new Object[0]) + " ");
        builder.append(AppConstants.quoteOpen
                        + App.getResString(2131755779, new Object[0]) + AppConstants.quoteClose
                , new StyleSpan(Typeface.BOLD));
        builder.append(" " + App.getResString(2131755407, new Object[0]));
        textV.setText(builder.build());
        // Closing the popup any way at all returns the window to full opacity.
        setOnDismissListener(() -> restoreWindowAlpha());
    }


    public void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The whole window is faded to 70% opacity instead of being dimmed behind the popup, so the
     * dim flag is cleared to stop both from applying at once.
     */
    public void dimWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    @OnClick(2131296673)
    public void onGoPro() {
        ProActivity.launchProPage(activity);
        ViewUtils.markTipShown(activity);

        dismiss();
    }

    @OnClick(2131296879)
    public void onNotTipAgain() {
        PreferenceUtils.put("MDPreviewNotTipAgain", true);
        dismiss();
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // The fade is applied only after super has shown the popup.
        dimWindow();
    }

    @Override
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        super.showAtLocation(anchor, gravity, x, y);
        dimWindow();
    }


}
