/*
 * Draws year group headers for a RecyclerView of FootMark items. getItemOffsets leaves a
 * header-high gap above the first item and above each item whose year_time differs from the item
 * before it. onDraw fills that gap with a grey band, a blue marker and the year text. onDrawOver
 * paints a sticky header for the first visible item at the top of the list, shifting it up as the
 * next group's header arrives. All three methods index the same data list by layout position, so
 * that list must match the adapter's items.
 */
package model.adapter;

import DataBase.FootMark;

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

import java.util.List;

public class FtDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "TitleItemDecoration";

    private static int viewbgcolor= Color.parseColor("#D3D3D3");//背景颜色

    private static int TITLE_BG_COLOR = Color.parseColor("#00A8E1");//标签背景颜色
    private static int TITLE_TEXT_COLOR = Color.parseColor("#FF000000");//标签文字颜色
    /**
     * This size is static but set in the constructor, so every instance uses the size set by the
     * last one constructed.
     */
    private static int mTitleTextSize;//标签字体大小,单位px
    int mTitleHeight;//标题高度,单位px
    Paint mPaint;
    List<FootMark> mData;
    /**
     * 接收传递进来的数据
     * @param context
     * @param data
     */
    public FtDecoration(Context context, List<FootMark> data) {
        this.mData = data;
        mPaint = new Paint();
        mBounds = new Rect();
        // Converts 30dp to pixels for the screen density; at density 2.0 this gives 60px. The text
        // size converts 15sp the same way and also applies the font scale.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, context.getResources().getDisplayMetrics());//标签高度
        mTitleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15F, context.getResources().getDisplayMetrics());//标签字体大小
        mPaint.setTextSize(mTitleTextSize);
        mPaint.setAntiAlias(true);
    }

    Rect mBounds;
    /**
     * 在recyclerview添加item之前绘制它，所以绘制的内容会在item下面，以颜色填充
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewLayoutPosition();
            // Views without a valid position report -1 (NO_POSITION), for example views being
            // removed, and those get no header.
            if (position > -1) {//有效的item
                if (position == 0) {//第一个item，必须绘制一个标签
                    drawTitle(c, left, right, child, params, position);
                } else {
                    //如果当前的item与前一个item的year_time不一致，就说明是新的分组
                    if (mData.get(position).getYear_time()!=null && !mData.get(position).getYear_time().equals(mData.get(position - 1).getYear_time())) {//不一样的item，绘制标签，一样的不进行绘制
                        drawTitle(c, left, right, child, params, position);
                    }
                }
            }
        }
    }
    /**
     * 绘制单位标签
     * @param c
     * @param left
     * @param right
     * @param child
     * @param params
     * @param position
     */
    private void drawTitle(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        //该方法用于填充背景到“标签”
        mPaint.setColor(viewbgcolor);
        // The band fills the reserved gap just above the child's top margin. For example, a child
        // top of 200, a margin of 0 and a height of 60 give a band from y 140 to y 200, running
        // from x 20 to the child's right edge.
        c.drawRect(20, child.getTop() - params.topMargin - mTitleHeight, child.getRight(), child.getTop() - params.topMargin, mPaint);
        mPaint.setColor(TITLE_BG_COLOR);
        c.drawRect(20, child.getTop() - params.topMargin - mTitleHeight, 40, child.getTop() - params.topMargin, mPaint);
        //该方法用于填充“标签”文字
        mPaint.setColor(TITLE_TEXT_COLOR);
        mPaint.getTextBounds(mData.get(position).getYear_time(), 0, mData.get(position).getYear_time().length(), mBounds);
        // Places the baseline half the spare height above the band's bottom. With a height of 60
        // and a text height of 20, it sits 20px above the child's top, so the text is vertically
        // centred.
        c.drawText(mData.get(position).getYear_time(),
                child.getPaddingLeft()+50,
                child.getTop() - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2),
                mPaint);
    }

    /**
     * 在itemdecoration绘制之后该方法绘制的内容会显示在上一层，这里将标题显示在RecyclerView上方
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast limits this decoration to a LinearLayoutManager or one of its subclasses.
        final int position = layoutManager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final String groupName = mData.get(position).getYear_time();//标签
        final View child = parent.findViewHolderForLayoutPosition(position).itemView;//findViewHolderForLayoutPosition找到相对应viewHolder
        boolean flag = false;//默认为false
        int pos=position+1;//当前最顶部itemview的下一item
        if (pos<mData.size() && groupName!=null && !groupName.equals(mData.get(pos).getYear_time())) {
            // The item's bottom is its top plus its height. For example, a bottom at 40 with a
            // header height of 60 shifts the canvas by -20, so the next group's header pushes this
            // one partly off the top.
            if (child.getHeight() + child.getTop() < mTitleHeight) {//item的位置小于标题高度
                c.save();//保存，让canvas移动
                flag = true;
                c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);//移动下面的item和标签
            }
        }
        //绘制标签粘性头部
        //该方法用于填充背景到“标签”
        mPaint.setColor(viewbgcolor);
        // Drawing at the padding top instead of at the child keeps the header fixed while the
        // items scroll beneath it.
        c.drawRect(20, parent.getPaddingTop(), child.getRight(), parent.getPaddingTop() + mTitleHeight, mPaint);
        mPaint.setColor(TITLE_BG_COLOR);
        c.drawRect(20, parent.getPaddingTop(), 40, parent.getPaddingTop() + mTitleHeight, mPaint);
        //该方法用于填充“标签”文字
        mPaint.setColor(TITLE_TEXT_COLOR);
        mPaint.getTextBounds(groupName, 0, groupName.length(), mBounds);
        c.drawText(groupName,
                child.getPaddingLeft()+50,
                parent.getPaddingTop() + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2),
                mPaint);
        // Restores only when save ran, so save and restore calls stay paired.
        if (flag) {
            c.restore();//移动后恢复
        }
    }

    /**
     * 为需要“标签”的item设置顶部偏移量
     * @param outRect
     * @param view
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // super zeroes the rect first, so items at position -1 get no offset.
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (pos > -1) {//有效的item
            if (pos == 0) {//第一个item顶部偏移一个“标签”的高度
                // Only the top is offset, by exactly the height onDraw fills, so the header
                // occupies that gap instead of covering the item.
                outRect.set(0, mTitleHeight, 0, 0);
            } else {
                //与前一个item的year_time不同时偏移一个“标签”的高度
                if (mData.get(pos).getYear_time()!=null && !mData.get(pos).getYear_time().equals(mData.get(pos - 1).getYear_time())) {//不一样的item
                    outRect.set(0, mTitleHeight, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }
}
