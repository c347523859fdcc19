/*
 * Speed-dial action item whose button view carries a check icon that flips its selected state each
 * time the action is chosen. createFabWithLabelView builds a CheckBoxFabLabelView, themed when the
 * item has a theme, and binds this item to it. The view inserts the icon as its first child and
 * wraps any action listener so the toggle happens before the caller's listener runs. The icon's
 * selected flag is the only check state, and it lives in the view, not in the item.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class CheckBoxSpeedDialActionItem extends SpeedDialActionItem {

    public static class CheckBoxFabLabelView extends FabWithLabelView {
        /**
         * Its selected flag serves as the checked state; it is never set from outside this class,
         * only toggled by the wrapped listener.
         */
        ImageView checkIcon;

        public CheckBoxFabLabelView(Context context) {
            super(context);
            initCheckIcon();
        }

        public CheckBoxFabLabelView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initCheckIcon();
        }

        public CheckBoxFabLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initCheckIcon();
        }

        private void initCheckIcon() {
            checkIcon = new ImageView(getContext());
            // 从资源文件加载图标
            checkIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.baseline_check_circle_outline_24));

            // 设置位置参数（通过LayoutParams控制布局）
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Right margin is the value ViewUtils.dpToPx gives for 16, spacing the icon from the
            // next child.
            params.rightMargin = ViewUtils.dpToPx(getContext(), 16.0F); // 添加右边距
            // Index 0 places the icon before the children that super has already added.
            addView(checkIcon, 0, params);
        }

        @Override
        public void setOnActionSelectedListener(@Nullable SpeedDialView.OnActionSelectedListener listener) {
            // A null listener stays null, so no toggle wrapper is installed; otherwise the wrapper
            // flips the icon first and returns the caller's result unchanged.
            super.setOnActionSelectedListener(
                    listener == null ? null :
                            actionItem -> {
                                checkIcon.setSelected(!checkIcon.isSelected());
                                return listener.onActionSelected(actionItem);
                            }
            );
        }
    }

    @Override
    public FabWithLabelView createFabWithLabelView(Context context) {
        @StyleRes int themeId = getTheme();
        FabWithLabelView fabWithLabelView;
        // Integer.MIN_VALUE is treated as no theme, so the plain context is used.
        if (themeId == Integer.MIN_VALUE) {
            fabWithLabelView = new CheckBoxFabLabelView(context);
        } else {
            // The theme is applied twice: through the wrapped context and as the defStyleAttr
            // argument.
            fabWithLabelView = new CheckBoxFabLabelView(new ContextThemeWrapper(context, themeId), null, themeId);
        }
        // Binding must follow construction so the new view reads its content from this item.
        fabWithLabelView.setSpeedDialActionItem(this);
        return fabWithLabelView;
    }

    protected CheckBoxSpeedDialActionItem() {
        super((Parcel) null);
    }
}
