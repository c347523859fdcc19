/*
 * A line-chart marker that sits above the highlighted point, draws a vertical guide line from just
 * above that point down to the bottom of the chart's content area, and reports taps on itself as
 * clicks. refreshContent stores the current entry and draw stores where the marker was last
 * placed; the gesture detector tests taps against that stored rectangle. The detector is fed both
 * through the marker's own dispatchTouchEvent and through a touch listener that setChartView
 * installs on the chart, so setChartView must be called before taps can reach it from the chart.
 */
package io.git.zjoker.gj_diary.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import io.git.zjoker.gj_diary.utils.ViewUtils;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class LineChartMarkerView extends MarkerView {
    @BindView(R.id.time)
    public TextView timeV;
    @BindView(2131296542)
    public TextView desc;


    /**
     * A single instance is reused and changed on each placement, so callers of
     * getOffsetForDrawingAtPoint all get the same object back.
     */
    MPPointF drawOffset = new MPPointF();

    /**
     * Chart-space top-left corner from the most recent draw; a tap can only hit the marker after
     * at least one draw.
     */
    protected float markerTop;
    protected float markerLeft;

    private Paint linePaint;
    private GestureDetector gestureDetector;

    public interface OnMarkerViewClickListener {
        void onMarkerClick(Entry entry);

        void onMarkerRefresh(Entry entry, Highlight highlight);
    }

    private OnMarkerViewClickListener markerClickListener;
    /**
     * Entry from the latest refreshContent, handed to onMarkerClick; the click is skipped while it
     * is still null.
     */
    private Entry lastEntry;


    public LineChartMarkerView(Context context) {
        super(context, 2131493128);

        ButterKnife.bind(this, this);

        linePaint = new Paint();
        linePaint.setColor(ViewUtils.getThemeColor(getContext(), 2130969045));
        linePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1.5f));
        linePaint.setStyle(Paint.Style.FILL);

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // The rectangle uses the current view size at the position stored by draw,
                        // so it matches what was last painted.
                        Rect markerRect = new Rect((int) markerLeft, (int) markerTop,
                                (int) markerLeft + getWidth(), (int) markerTop + getHeight());

                        if (markerRect.contains((int) e.getX(), (int) e.getY())) {
                            if (markerClickListener != null
                                    && lastEntry != null) {
                                markerClickListener.onMarkerClick(lastEntry);
                            }
                            // Turns off per-tap highlighting so a tap on the marker is not also
                            // treated as a chart tap; the chart's touch listener turns it back on
                            // at ACTION_UP.
                            getChartView().setHighlightPerTapEnabled(false);
                            return true;
                        }
                        return super.onSingleTapUp(e);
                    }
                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event first, and super still dispatches it normally, but the
        // result returned is the detector's alone.
        boolean handled = gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return handled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setChartView(Chart chart) {
        super.setChartView(chart);

        // The chart passes its events to the detector here; when this returns true, the chart's
        // own touch handling is skipped for that event.
        getChartView().setOnTouchListener((v, event) -> {
            boolean handled = gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getChartView().setHighlightPerTapEnabled(true);
            }
            return handled;
        });
    }


    public void setOnMarkerViewClick(OnMarkerViewClickListener listener) {
        this.markerClickListener = listener;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry is stored and the listener is called before super, so anything the listener
        // sets is already in place when the base refresh runs.
        this.lastEntry = e;
        if (markerClickListener != null) {
            markerClickListener.onMarkerRefresh(e, highlight);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

        MPPointF offset = getOffset();

        ViewGroup chartView = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Centres the marker horizontally and lifts it its full height plus 5dp above the point;
        // for example, with width 100, height 40 and 5dp at 10px, the offset starts at (-50, -50).
        drawOffset.x = offset.x - width / 2f;
        drawOffset.y = offset.y - height - ViewUtils.dpToPx(getContext(), 5.0F);

        // Clamps the marker inside the chart: with width 100, posX 30 gives 30-50 < 0, so x
        // becomes -30 and the left edge sits at 0; in a 300-wide chart, posX 280 gives 330 > 300,
        // so x becomes -80 and the right edge sits at 300.
        if (posX + drawOffset.x < 0) {
            drawOffset.x = -posX;
        } else if (chartView != null && posX + width + drawOffset.x > chartView.getWidth()) {
            drawOffset.x = chartView.getWidth() - posX - width;
        }

        if (posY + drawOffset.y < 0) {
            drawOffset.y = -posY;
        } else if (chartView != null && posY + height + drawOffset.y > chartView.getHeight()) {
            drawOffset.y = chartView.getHeight() - posY - height;
        }

        return drawOffset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
        // The guide line starts 5dp above the point, which matches the gap the marker leaves above
        // it.
        float top = posY - ViewUtils.dpToPx(getContext(), 5.0F);
        float bottom = getChartView().getViewPortHandler().contentBottom();

        canvas.drawLine(posX, top, posX, bottom, linePaint);

        // Repeats the placement calculation so the stored rectangle is the one the base draw just
        // used.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        markerLeft = posX + offset.x;
        markerTop = posY + offset.y;

    }

}
