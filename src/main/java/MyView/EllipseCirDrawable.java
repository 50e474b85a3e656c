/*
 * Draws a filled circle in a set colour with a drawable resource decoded and centred on it.
 * onMeasure records the measured size and uses half the width as the corner radius. onDraw uses
 * those values to paint a rounded rectangle and then the bitmap, so it depends on an earlier
 * measure pass.
 */
package MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.dipperapplication.R;

public class EllipseCirDrawable extends View
{
    private int		bgColor	= Color.BLACK;
    private int		resid;
    private int		raduis;
    private int		itemWidth,itemHeight;

    public EllipseCirDrawable(@NonNull Context context)
    {
        super(context);
        init(context, null);
    }

    public EllipseCirDrawable(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public EllipseCirDrawable(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Only stores the value, with no invalidate, so the new colour (or image, in setResid) shows
     * on the next redraw.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
    }


    public void setResid(int resId) {
        this.resid = resId;
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipseCirDrawable);
            bgColor = typedArray.getColor(0, bgColor);    // 圆形色背景
            resid = typedArray.getResourceId(1, -1);     // 内部图片
            typedArray.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth	= getMeasuredWidth();
        itemHeight	= getMeasuredHeight();
        // In a square view the radius is half of each side, so the rounded rectangle becomes a
        // circle: 120 × 120 gives a radius of 60.
        raduis = itemWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        RectF rect = new RectF(0, 0, itemWidth, itemHeight);            //画一个以自身大小为区域的矩形

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setColor(bgColor);                                        //设置圆背景的颜色
        canvas.drawRoundRect(rect, raduis, raduis, paint);        //在矩形内切一个圆   本身半径为raduis就是是矩形的一半

        // The resource is decoded again on every draw, at its density-scaled size.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resid);
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();
        // The bitmap is centred by halving the spare space on each axis: a 48 px bitmap in a 120
        // px view starts at 36.
        canvas.drawBitmap(bitmap,((itemWidth - bitmap_width) / 2),(itemHeight - bitmap_height) / 2,paint);
    }
}
