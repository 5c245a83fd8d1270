/*
 * Draws thin light-gray divider lines between grid items of a RecyclerView and reserves room for
 * them. onDraw works over the child views currently on screen: it paints a horizontal strip under
 * each child, then a vertical strip at its right edge, and shortens some strips by 28 px at one
 * end. getItemOffsets works on adapter positions instead. It reads the span count from a
 * GridLayoutManager or StaggeredGridLayoutManager, uses isLastRow and isLastColumn to place the
 * item, and reserves space only on the right and bottom sides.
 */
package com.unicom.lock.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 分隔线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    /**
     * The same value is the thickness of the drawn strips and the gap reserved in getItemOffsets,
     * so changing it keeps the lines and the space in step.
     */
    private int dividerSize;// 分割线的粗细，则单位px

    public GridDividerDecoration(Context context) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#e7e7e7"));
        dividerSize = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制里面的横纵向分割线
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Any other layout manager, or none, leaves the result at -1.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    /**
     * 绘制横向Item分割线
     */
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // getChildCount counts only attached children, so i is the child's place on screen, not
        // its adapter position.
        int childCount = parent.getChildCount();
        int marginLeft = 28;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // Extending the right end by dividerSize lets the strip also cover the corner where it
            // meets this child's vertical strip.
            int right = child.getRight() + params.rightMargin + dividerSize;
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;

            // Child 0 is shortened 28 px on the left, and each later even index is shortened 28 px
            // on the right. Odd indices span the full width. With four children, 0 is inset on the
            // left, 2 on the right, and 1 and 3 are full.
            if (i == 0) {
                canvas.drawRect(left + marginLeft, top, right, bottom, paint);
            } else if (i % 2 == 0) {
                canvas.drawRect(left, top, right - marginLeft, bottom, paint);
            } else {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 绘制纵向item分割线
     */
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int marginTop = 28;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;

            // This uses integer division: with 5 children, indices 0 and 1 are inset 28 px from
            // the top and 2 to 4 are inset 28 px from the bottom.
            if (i < childCount / 2) {
                canvas.drawRect(left, top + marginTop, right, bottom, paint);
            } else {
                canvas.drawRect(left, top, right, bottom - marginTop, paint);
            }
        }
    }

    /**
     * For a grid or a vertical staggered layout, an item is in the last column when pos + 1 is a
     * multiple of spanCount; span 3 gives positions 2, 5, 8. For a horizontal staggered layout,
     * the count is rounded down to a multiple of spanCount and every position from there on
     * counts, so 10 items with span 3 give position 9.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The final row counts, whole or partial. With 10 items and span 3 that is position
            // 9; with 9 items positions 6 to 8.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)
                    return true;
            } else {
                // In a horizontal staggered layout the rule is the one isLastColumn uses for
                // vertical layouts, with the axes swapped.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                  RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // This is the adapter's full item count, unlike the on-screen count used in onDraw.
        int childCount = parent.getAdapter().getItemCount();
        // The last-row test runs first, so an item in both the last row and the last column gets
        // only the right gap. An item only in the last column gets only the bottom gap, and any
        // other item gets both.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, dividerSize, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }

}
