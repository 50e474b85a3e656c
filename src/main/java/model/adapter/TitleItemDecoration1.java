/*
 * Draws a light grey divider of fixed pixel height under every visible row. getItemOffsets
 * reserves that band below each item, and onDraw fills exactly that band.
 */
package model.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 行间分割线，高度 height dp
 */
public class TitleItemDecoration1 extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public TitleItemDecoration1(Context context, int height) {
        // Converts dp to pixels and clamps the result to at least 1, e.g. 1 dp at density 2.0
        // gives 2 px, while 0 dp still gives 1 px.
        mHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#D3D3D3"));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle spans the padded width and runs from the child's bottom to bottom plus
            // mHeight, the same space reserved below.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mHeight, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so rows are pushed apart by the divider height and
        // nothing else.
        outRect.set(0, 0, 0, mHeight);
    }
}
