// Stand-in for com.gavin.com.library:stickyDecoration (not served by a registry):
// PowerfulStickyDecoration draws each group's header view over a RecyclerView, keeps the current
// group's header stuck at the top until the next group's header pushes it away, and can cache headers.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;

/**
 * onDrawOver works on each run of visible items that share a non-null group name. For each run it
 * paints a background band and the header view of the group's first position. The band normally
 * sits just above that first item. When the run does not start the group, or begins at the first
 * child, the band is pinned to the top padding and pushed up by the group's lowest visible bottom.
 * Each band's bounds are stored for tap handling. Header views are cached by the group's first
 * position only when cacheEnable is set, but notifyRedraw always caches the view it is given. The
 * Builder configures a single decoration instance.
 */
public class PowerfulStickyDecoration extends BaseDecoration {
    private final PowerGroupListener groupListener;
    private final SparseArray<View> headerCache = new SparseArray<>();
    private boolean cacheEnable;
    private final Paint backgroundPaint = new Paint();

    private PowerfulStickyDecoration(PowerGroupListener groupListener) {
        this.groupListener = groupListener;
    }

    @Override
    String getGroupName(int position) {
        return groupListener.getGroupName(position);
    }

    @Override
    View headerViewAt(int position) {
        View view = headerCache.get(position);
        if (view == null) {
            view = groupListener.getGroupView(position);
            if (view != null && cacheEnable) {
                headerCache.put(position, view);
            }
        }
        return view;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        listenForClicks(parent);
        headerRects.clear();
        backgroundPaint.setColor(groupBackground);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        String drawnGroup = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getGroupName(position);
            if (name == null || name.equals(drawnGroup)) {
                continue;
            }
            drawnGroup = name;
            int first = position;
            while (first > 0 && !isFirstInGroup(first)) {
                first--;
            }
            // the header sits above the group's first item, and sticks at the top while its group is
            // still on screen, pushed up by the end of the group
            int top = Math.max(parent.getPaddingTop(), child.getTop() - groupHeight);
            if (first != position || i == 0) {
                top = parent.getPaddingTop();
                int groupBottom = lastBottomOfGroup(parent, i, name);
                top = Math.min(top, groupBottom - groupHeight);
            }
            int bottom = top + groupHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            View header = headerViewAt(first);
            if (header != null) {
                header.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
                header.layout(left, 0, right, groupHeight);
                c.save();
                c.translate(left, top);
                header.draw(c);
                c.restore();
            }
            headerRects.put(first, new Rect(left, top, right, bottom));
        }
    }

    private int lastBottomOfGroup(RecyclerView parent, int fromChild, String name) {
        int bottom = parent.getChildAt(fromChild).getBottom();
        for (int j = fromChild + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int position = parent.getChildAdapterPosition(next);
            if (position == RecyclerView.NO_POSITION || !name.equals(getGroupName(position))) {
                break;
            }
            bottom = Math.max(bottom, next.getBottom());
        }
        return bottom;
    }

    /** Replaces the header drawn for the group of position and redraws. */
    public void notifyRedraw(RecyclerView recyclerView, View groupView, int position) {
        int first = position;
        while (first > 0 && !isFirstInGroup(first)) {
            first--;
        }
        headerCache.put(first, groupView);
        recyclerView.invalidate();
    }

    public void clearCache() {
        headerCache.clear();
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupBackground(int background) {
            decoration.groupBackground = background;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            decoration.cacheEnable = cacheEnable;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            decoration.onGroupClickListener = listener;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }
}
