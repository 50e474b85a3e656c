/*
 * A RecyclerView whose rows slide left to reveal a menu, which is taken to be the row's last
 * child. On a down event, onInterceptTouchEvent records the touched row and its menu width, then
 * claims the gesture once a horizontal move passes the touch slop. onTouchEvent then scrolls that
 * row, and on release snaps it open or shut with the shared Scroller, which computeScroll drives.
 * Only openView stays open, and a down on any other row closes it and consumes that gesture.
 */
package MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑显示删除菜单的 RecyclerView：行布局的最后一个子 View 为菜单
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private final Scroller scroller;
    private View openView;
    private View touchView;
    /**
     * Width of the touched row's last child; 0 when the row is not a ViewGroup with more than one
     * child, and that blocks sliding.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    /**
     * Set only after intercept claims a horizontal drag; until then onTouchEvent passes events to
     * RecyclerView unchanged.
     */
    private boolean sliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** 把打开的行（view，或 position 处的行）收回 */
    public void back_normal(View view, int position) {
        View row = view;
        if (row == null && getLayoutManager() != null) {
            // When the row at that position is off screen, this returns null, and only openView is
            // reset.
            row = getLayoutManager().findViewByPosition(position);
        }
        if (row != null) {
            row.scrollTo(0, 0);
        }
        if (openView != null && openView != row) {
            openView.scrollTo(0, 0);
        }
        openView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                touchView = findChildViewUnder(e.getX(), e.getY());
                if (openView != null && openView != touchView) {
                    // 点击其他位置时收回已打开的行
                    smoothTo(openView, 0);
                    openView = null;
                    // Returning true takes the rest of the gesture, so this tap only closes the
                    // open row and reaches no child.
                    return true;
                }
                menuWidth = touchView instanceof ViewGroup && ((ViewGroup) touchView).getChildCount() > 1
                        ? ((ViewGroup) touchView).getChildAt(((ViewGroup) touchView).getChildCount() - 1).getWidth() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // The move has to be larger than the slop and also larger than the vertical move,
                // so vertical list scrolling still works.
                if (touchView != null && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    lastX = e.getX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX and reveals more of the menu; the result
                // is clamped between 0 and menuWidth.
                int x = (int) (touchView.getScrollX() + lastX - e.getX());
                touchView.scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with a 200 px menu, a release at scrollX 120 (more than 100) snaps open
                // to 200; a release at 80 snaps shut to 0.
                boolean open = touchView.getScrollX() > menuWidth / 2;
                smoothTo(touchView, open ? menuWidth : 0);
                openView = open ? touchView : null;
                sliding = false;
                break;
        }
        return true;
    }

    /**
     * Only one view animates at a time; a new smoothTo redirects the single Scroller to the new
     * view.
     */
    private View scrollingView;

    private void smoothTo(View view, int toX) {
        scrollingView = view;
        // A 200 ms animation from the row's current scroll position to toX; computeScroll applies
        // each frame.
        scroller.startScroll(view.getScrollX(), 0, toX - view.getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scrollingView != null && scroller.computeScrollOffset()) {
            scrollingView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
