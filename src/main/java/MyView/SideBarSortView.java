/*
 * Draws A to Z plus # in equal slots down the view's height and reports where the finger is as a
 * letter index. onTouchEvent maps the touch Y position to a slot, stores it in choose, and calls
 * the listener only when the slot changes. onDraw highlights the chosen slot with the "choose"
 * colour and size. Lifting or cancelling the touch clears the choice and tells the listener to
 * hide its text.
 */
package MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A~Z(#) 字母索引条
 */
public class SideBarSortView extends View {
    /**
     * 27 entries; both the slot height in onDraw and the touch mapping divide by this length.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = Color.GRAY;
    private int mTextColorChoose = Color.BLUE;
    private float mTextSize = 30;
    private float mTextSizeChoose = 45;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private OnFlingTouchListener listener;

    public interface OnFlingTouchListener {
        void onSideBarScrollUpdateItem(int position, String tag);

        void onSideBarScrollEndHideText();
    }

    public SideBarSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * None of these setters calls invalidate, so a new value only appears at the next redraw.
     */
    public void setmTextColor(int color) {
        mTextColor = color;
    }

    /** px */
    public void setmTextSize(float size) {
        mTextSize = size;
    }

    public void setmTextColorChoose(int color) {
        mTextColorChoose = color;
    }

    public void setmTextSizeChoose(float size) {
        mTextSizeChoose = size;
    }

    public void setOnFlingTouchListener(OnFlingTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? mTextColorChoose : mTextColor);
            paint.setTextSize(i == choose ? mTextSizeChoose : mTextSize);
            // The baseline sits at the slot centre plus a third of the text size, which roughly
            // centres the glyph vertically in its slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 540, each of the 27 slots is 20 px; y = 105 gives 105 / 540 *
        // 27 = 5.25, so index 5, "F". The clamp maps touches dragged above or below the view to
        // the first or last slot.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moving within one slot fires no repeated callback and no redraw.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onSideBarScrollUpdateItem(index, LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onSideBarScrollEndHideText();
                }
                invalidate();
                return true;
        }
        // Any other action falls through to the default View handling.
        return super.onTouchEvent(event);
    }
}
