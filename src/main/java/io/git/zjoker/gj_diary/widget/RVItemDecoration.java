/*
 * Spaces and paints the items of a grid, staggered or linear RecyclerView. getItemOffsets reserves
 * horizontalSpacing between columns and verticalSpacing below each item. onDrawOver fills those
 * same gaps with one ColorDrawable of the given color. Both passes ask isLastRow whether an item
 * sits in the bottom row, and includeEdge decides whether that row still gets its bottom gap and
 * divider. The span count is read from the layout manager on every call rather than stored.
 */
package io.git.zjoker.gj_diary.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 自定义分割线
 */

public class RVItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Gap below each item, in pixels, which is also the height of the horizontal divider strip.
     */
    private int verticalSpacing;
    /**
     * Gap between neighbouring columns, split across the left and right insets of each item.
     */
    private int horizontalSpacing;
    /**
     * When false, the last row gets neither a bottom gap nor a bottom divider.
     */
    private boolean includeEdge;

    /**
     * 需要绘制的drawable,这里用颜色填充来代替
     */
    private Drawable divider;

    public RVItemDecoration(int verticalSpacing, int horizontalSpacing, int dividerColor, boolean includeEdge)
    {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.includeEdge = includeEdge;

        // One drawable serves both divider passes; only its bounds change before each draw.
        divider = new ColorDrawable(dividerColor);
    }

    /**
     * 一行放多少个
     */
    private int getSpanCount(RecyclerView parent)
    {
        // -1 stands for a layout manager without spans, such as a plain LinearLayoutManager;
        // getItemOffsets clamps it to 1.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager)
        {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }else if(layoutManager instanceof StaggeredGridLayoutManager)
        {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        //获得每行有多少个
        int spanCount = Math.max(getSpanCount(parent), 1);
        //总数
        int itemCount = parent.getAdapter().getItemCount();
        //当个item 背parent 分成了spanCount份，
        // 现在要再去掉多余padding

        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // A negative layout position means the view has no valid place in the layout, so no
        // offsets are set for it.
        if(itemPosition < 0)
        {
            return;
        }
        //修正每个元素的大小
        int column = itemPosition % spanCount;

        // Each item gives up the same total width, so all columns stay equal. Example with spacing
        // 30 and 3 spans: column 0 gets insets 0/20, column 1 gets 10/10 and column 2 gets 20/0,
        // which makes every inner gap 20+10 = 30.
        outRect.set(horizontalSpacing * column / spanCount,
                0,
                horizontalSpacing - horizontalSpacing * (column + 1) / spanCount,
                isLastRow(parent, itemPosition, spanCount, itemCount)
                        ? includeEdge ? verticalSpacing : 0 : verticalSpacing);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int left, right, top, bottom;
        View child;
        //可见子项的数量
        int childCount = parent.getChildCount();
        // First pass: draws a strip verticalSpacing tall under each visible child, as wide as the
        // child plus its side margins.
        for(int i = 0; i < childCount; i++)
        {
            // This check passes the child's adapter position and the adapter item count.
            if(!includeEdge && isLastRow(parent, parent.getChildAdapterPosition(parent.getChildAt(i)),
                    getSpanCount(parent), parent.getAdapter().getItemCount()))
            {
                //不绘制分割线
                continue;
            }

            child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getLeft() - params.leftMargin;
            right = child.getRight() + params.rightMargin;
            // The strip starts at the outer edge of the bottom margin, where the inset from
            // getItemOffsets begins.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + verticalSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            child = parent.getChildAt(i);
            // Children whose (position + 1) is a multiple of the span count end a row, so they get
            // no strip on their right.
            if ((parent.getChildViewHolder(child).getAdapterPosition() + 1) % getSpanCount(parent) == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            top = child.getTop() - params.topMargin;
            // The vertical strip also covers the bottom gap, so it meets the horizontal strip
            // without leaving a missing corner.
            bottom = child.getBottom() + params.bottomMargin + verticalSpacing;
            left = child.getRight() + params.rightMargin;
            right = left + horizontalSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int itemPosition, int spanCount, int itemCount)
    {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it has to be tested before the linear
        // branch.
        if(layoutManager instanceof GridLayoutManager)
        {
            // Counts the items in the final row. With 10 items and 3 spans, 10 % 3 = 1, so only
            // position 9 is last. With 9 items the remainder 0 becomes 3, so positions 6 to 8 are
            // last.
            int lastRowCount = itemCount % spanCount;
            if(lastRowCount == 0)
            {
                lastRowCount = spanCount;
            }
            if(itemPosition >= itemCount - lastRowCount)
            {
                return true;
            }
        } else if(layoutManager instanceof StaggeredGridLayoutManager)
        {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if(orientation == StaggeredGridLayoutManager.VERTICAL)
            {
                int lastRowCount = itemCount % spanCount;
                if(lastRowCount == 0)
                {
                    lastRowCount = spanCount;
                }
                if(itemPosition >= itemCount - lastRowCount)
                {
                    return true;
                }
            } else
            {
                // For a horizontal staggered grid, positions where (position + 1) is a multiple of
                // spanCount count as last (with 3 spans: 2, 5, 8).
                return (itemPosition + 1) % spanCount == 0;
            }
        } else if(layoutManager instanceof LinearLayoutManager)
        {
            // In a plain list, only the final adapter item counts as the last row.
            if(itemPosition >= parent.getAdapter().getItemCount() - 1)
            {
                return true;
            }
        }
        // Any other layout manager, and any item not matched above, counts as not last.
        return false;
    }

}
