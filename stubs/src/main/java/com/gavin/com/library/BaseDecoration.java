// Stand-in for com.gavin.com.library:stickyDecoration (not served by a registry): BaseDecoration
// leaves room above the first item of each group, starts each group on a new grid row
// (resetSpan) and hands taps on a drawn header to the group click listener.
package com.gavin.com.library;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.OnGroupClickListener;

/**
 * Reserves groupHeight pixels above the first grid row of each group (or above a group's first
 * item outside a grid). resetSpan makes the last item of each group fill the rest of its row, so
 * each group starts a new row: with 3 spans, the fifth item of a group (index 4) takes 3 - 4 % 3 =
 * 2 spans. A single tap inside one of the headerRects goes to the group listener with the group's
 * first position and the id of the deepest visible child under the tap, or -1. The subclass
 * supplies the group names and header views, and must fill headerRects while it draws.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {
    int groupHeight = 120;
    int groupBackground = 0xFFF0F0F0;
    OnGroupClickListener onGroupClickListener;
    /** header bounds drawn in the last pass, keyed by the first position of their group */
    final SparseArray<Rect> headerRects = new SparseArray<>();
    private RecyclerView touchParent;

    abstract String getGroupName(int position);

    abstract View headerViewAt(int position);

    boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String name = getGroupName(position);
        return name != null && !name.equals(getGroupName(position - 1));
    }

    private int firstInGroup(int position) {
        while (position > 0 && !isFirstInGroup(position)) {
            position--;
        }
        return position;
    }

    public void resetSpan(RecyclerView recyclerView, GridLayoutManager manager) {
        final int spanCount = manager.getSpanCount();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item of a group fills the rest of its row, so the next group starts a new row
                int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                if (position + 1 < count && isFirstInGroup(position + 1)) {
                    int indexInGroup = position - firstInGroup(position);
                    return spanCount - indexInGroup % spanCount;
                }
                return 1;
            }
        });
    }

    private boolean inFirstRowOfGroup(RecyclerView parent, int position) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            return position - firstInGroup(position) < spanCount;
        }
        return isFirstInGroup(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && getGroupName(position) != null && inFirstRowOfGroup(parent, position)) {
            outRect.top = groupHeight;
        } else {
            outRect.top = 0;
        }
    }

    void listenForClicks(RecyclerView parent) {
        if (touchParent == parent) {
            return;
        }
        touchParent = parent;
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onHeaderTap(e.getX(), e.getY());
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return detector.onTouchEvent(e);
            }
        });
    }

    private boolean onHeaderTap(float x, float y) {
        for (int i = 0; i < headerRects.size(); i++) {
            Rect rect = headerRects.valueAt(i);
            if (rect.contains((int) x, (int) y)) {
                int position = headerRects.keyAt(i);
                if (onGroupClickListener != null) {
                    onGroupClickListener.onClick(position, childIdAt(headerViewAt(position), (int) x - rect.left, (int) y - rect.top));
                }
                return true;
            }
        }
        return false;
    }

    private static int childIdAt(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    int id = childIdAt(child, x - child.getLeft(), y - child.getTop());
                    return id != -1 ? id : (child.getId() != View.NO_ID ? child.getId() : -1);
                }
            }
        }
        return -1;
    }
}
