/*
 * Draws a header strip above the first item of each group in a vertical RecyclerView. It also pins
 * a header for the first visible item's group at the top. Subclasses supply size() and
 * group(position). getItemOffsets reserves mTitleHeight px above each group start, and onDraw
 * paints headers into that gap. onDrawOver paints the pinned header over the content and moves it
 * up as the next group's header arrives. onDrawOver casts the layout manager to
 * LinearLayoutManager.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组标签（同 FtDecoration 的画法）：每组第一项上方画标签，顶部画吸顶标签。group(position) 给出分组名。
 */
public abstract class GroupTitleDecoration extends RecyclerView.ItemDecoration {
    private static final int viewbgcolor = Color.parseColor("#D3D3D3");
    private static final int TITLE_BG_COLOR = Color.parseColor("#00A8E1");
    private static final int TITLE_TEXT_COLOR = Color.parseColor("#FF000000");
    private final int mTitleHeight;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    GroupTitleDecoration(Context context) {
        // 30dp of header height and 15sp of text size are converted to pixels once, using the
        // context's display metrics.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15F, context.getResources().getDisplayMetrics()));
        mPaint.setAntiAlias(true);
    }

    /**
     * size() bounds every position check below; positions at or past it never get a header or
     * offset.
     */
    abstract int size();

    abstract String group(int position);

    /** position 是一组的第一项 */
    private boolean startsGroup(int position) {
        // Position 0 always starts a group. Later positions start one when their name differs from
        // the previous item's, and a null name never does. For example, names 2023, 2023, 2024
        // start groups at 0 and 2.
        return position == 0 || (group(position) != null && !group(position).equals(group(position - 1)));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            // Only children with a valid position below size() that start a group are drawn. The
            // top is the child's top minus its margin and the header height, which is exactly the
            // gap getItemOffsets reserved.
            if (position > -1 && position < size() && startsGroup(position)) {
                drawTitle(c, child.getTop() - params.topMargin - mTitleHeight, child, group(position));
            }
        }
    }

    private void drawTitle(Canvas c, int top, View child, String name) {
        mPaint.setColor(viewbgcolor);
        // A grey strip runs from x=20 to the child's right edge, then a blue marker covers x=20 to
        // 40. A null name stops after these two rectangles.
        c.drawRect(20, top, child.getRight(), top + mTitleHeight, mPaint);
        mPaint.setColor(TITLE_BG_COLOR);
        c.drawRect(20, top, 40, top + mTitleHeight, mPaint);
        if (name == null) {
            return;
        }
        mPaint.setColor(TITLE_TEXT_COLOR);
        mPaint.getTextBounds(name, 0, name.length(), mBounds);
        // The baseline is top + h - (h/2 - textHeight/2), which centres the text vertically. With
        // h=90 and a text height of 30, the baseline sits 60 px below top.
        c.drawText(name, child.getPaddingLeft() + 50, top + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The pinned header follows the first visible item's group. Nothing is drawn when no item
        // is visible or the position lies beyond size().
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || position >= size()) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        View child = holder.itemView;
        boolean flag = false;
        // When the next item starts a new group and the first item's bottom is above mTitleHeight,
        // the header is shifted up by the difference. A bottom of 50 with a height of 90 moves it
        // up 40 px.
        if (position + 1 < size() && startsGroup(position + 1) && child.getHeight() + child.getTop() < mTitleHeight) {
            // 下一组的标签把吸顶标签推上去
            c.save();
            flag = true;
            c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
        }
        drawTitle(c, parent.getPaddingTop(), child, group(position));
        // restore is paired with the save made only in the shifted case.
        if (flag) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Reserves header height above each group's first item so onDraw has room to paint; every
        // other item gets a zero top offset.
        outRect.set(0, pos > -1 && pos < size() && startsGroup(pos) ? mTitleHeight : 0, 0, 0);
    }
}
