/*
 * Draws a blue outlined circle with a plus sign inside, sized to the smaller half-dimension of the
 * view.
 */
package MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆圈中的 "+"（添加联系人）
 */
public class ViewForAdd extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewForAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#0071D6"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        // The stroke is an eighth of the radius, but at least 2 px. The circle is inset by one
        // stroke width. Example: a 96 px view gives r 48, stroke 6, circle radius 42, and plus
        // arms of 24 on each side.
        paint.setStrokeWidth(Math.max(2f, r / 8));
        canvas.drawCircle(cx, cy, r - paint.getStrokeWidth(), paint);
        float arm = r / 2;
        canvas.drawLine(cx - arm, cy, cx + arm, cy, paint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, paint);
    }
}
