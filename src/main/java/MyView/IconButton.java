/*
 * Draws a button's left compound icon and its text centred together as one block. The constructor
 * sets gravity to start, so the content is drawn from the left edge, and onDraw then shifts the
 * canvas right by half the unused width before the normal drawing runs.
 */
package MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 左侧图标与文字一起居中的按钮
 */
public class IconButton extends AppCompatButton {
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /** 图标与文字的间距（px） */
    public void setIconPadding(int padding) {
        setCompoundDrawablePadding(padding);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float bodyWidth = getPaint().measureText(getText().toString());
        if (left != null) {
            bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
        canvas.save();
        // Example: width 300, padding 20 on each side, text 100, icon 40 and icon padding 8 give a
        // body of 148 and free space of 112, so the content shifts 56 px. When the content is
        // wider than the space, no shift is applied.
        canvas.translate(Math.max(0, free / 2), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
