/*
 * Draws a grey full ring with a blue arc that runs clockwise from the top in proportion to the
 * progress out of 23. The stroke width is a twelfth of the smaller side, and the oval is inset by
 * that width so the stroke stays inside the view.
 */
package MyView.Voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时长圆环进度（每秒加 1，满 23 秒）
 */
public class CircularProgressView extends View {
    private static final int MAX = 23;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 23. Example: 46 becomes 23 and draws a full ring; 6 draws 360 * 6 / 23,
        // about 93.9 degrees.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#0071D6"));
        // -90 degrees starts the arc at twelve o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
