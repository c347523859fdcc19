/*
 * Keeps a TextView's line limit in step with the height it is given, so only whole lines that fit
 * are shown. On each measure pass with a bounded height, onMeasure divides that height by the line
 * height from calculateLineHeight and sets max lines before the normal TextView measurement runs.
 * Font padding is turned off in every constructor, and setFixMaxLine switches the capping on or
 * off for later measure passes.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoFixMaxLineTextView extends AppCompatTextView {

    /**
     * True by default, so capping applies until setFixMaxLine(false); a change takes effect on the
     * next measure pass.
     */
    private boolean fixMaxLine = true;

    public AutoFixMaxLineTextView(Context context) {
        super(context);
        disableFontPadding();
    }

    public AutoFixMaxLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        disableFontPadding();
    }

    public AutoFixMaxLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFontPadding();
    }

    /**
     * Runs after super has applied XML attributes, so font padding stays off even if the layout
     * asks for it.
     */
    private void disableFontPadding() {
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixMaxLine && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // Integer division floors, e.g. a 100px height with 32px lines gives 3 lines; an
            // UNSPECIFIED height spec is skipped, since its size sets no limit.
            int suitableLines =
                    View.MeasureSpec.getSize(heightMeasureSpec) / calculateLineHeight(this);
            // setMaxLines is skipped when the value is already current, so repeated measure passes
            // with the same height do not reset the limit again.
            if (suitableLines != getMaxLines()) {
                setMaxLines(suitableLines);
            }
        }
        // The new max lines must be set before super measures, so this pass already uses the
        // limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setFixMaxLine(boolean fixMaxLine) {
        this.fixMaxLine = fixMaxLine;
    }

    public static int calculateLineHeight(TextView textView) {
        // Return text line height (original text height plus extra line spacing):
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // E.g. top -24 and bottom 6 give 30; with multiplier 1.0 and extra 2 the result is
        // round(30 * 1.0 + 2) = 32.
        return Math.round((fontMetrics.bottom - fontMetrics.top) * textView.getLineSpacingMultiplier() + textView.getLineSpacingExtra());
    }
}
