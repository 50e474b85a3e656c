/*
 * Draws grid dividers with the theme's listDivider drawable. getItemOffsets reserves a gap to the
 * right of and below each cell, except for cells in the last column or the last row. onDraw paints
 * a horizontal strip under each child and a vertical strip to its right. Both methods take the gap
 * thickness from size(), and when the theme has no listDivider no gap is reserved and nothing is
 * drawn.
 */
package MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线：单元格之间画横线与竖线，最后一列不留右边、最后一行不留下边
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Null when the theme sets no listDivider; size() and onDraw both check for that.
     */
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager that is not a grid counts as one column, so every item is in the last
        // column and gets no right gap.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private int size() {
        // Uses the drawable's intrinsic height but at least 1 px, so a drawable with no intrinsic
        // height (reported as -1) still gives a 1 px line.
        return mDivider == null ? 0 : Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int s = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - p.leftMargin;
            // The horizontal strip runs s past the right margin so it also covers the corner where
            // it meets this cell's vertical strip.
            int right = child.getRight() + p.rightMargin + s;
            int top = child.getTop() - p.topMargin;
            int bottom = child.getBottom() + p.bottomMargin;
            mDivider.setBounds(left, bottom, right, bottom + s);
            mDivider.draw(c);
            mDivider.setBounds(child.getRight() + p.rightMargin, top, child.getRight() + p.rightMargin + s, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int span = spanCount(parent);
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean lastColumn = (pos + 1) % span == 0;
        // The last row starts at count minus the size of the final row. Example: 7 items in 3
        // columns gives 7 % 3 = 1, so only position 6 is in the last row; with 6 items the last
        // row starts at position 3.
        boolean lastRow = pos >= count - (count % span == 0 ? span : count % span);
        outRect.set(0, 0, lastColumn ? 0 : size(), lastRow ? 0 : size());
    }
}
