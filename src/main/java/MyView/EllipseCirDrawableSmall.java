/*
 * Draws a filled ellipse spanning the measured bounds, with a drawable resource decoded at half
 * width and height and centred on top. onMeasure captures the size. onDraw paints the oval, then
 * the downsampled bitmap from getBitmap, which uses the context stored at construction to reach
 * resources.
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

public class EllipseCirDrawableSmall extends View
{
    private int		bgColor	= Color.BLACK;
    private int		resid;
    private int		raduis;
    private int		itemWidth,itemHeight;
    Context mcontext;

    public EllipseCirDrawableSmall(@NonNull Context context)
    {
        super(context);
        mcontext = context;
        init(context, null);
    }

    public EllipseCirDrawableSmall(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        mcontext = context;
        init(context, attrs);
    }

    public EllipseCirDrawableSmall(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mcontext = context;
        init(context, attrs);
    }


    /**
     * Only stores the value, with no invalidate, so the new colour (or image, in setResid) appears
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipseCirDrawableSmall);
            bgColor = typedArray.getColor(0, bgColor);
            resid = typedArray.getResourceId(1, -1);
            typedArray.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth	= getMeasuredWidth();
        itemHeight	= getMeasuredHeight();
        raduis = itemWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        RectF rect = new RectF(0, 0, itemWidth, itemHeight);            //画一个以自身大小为区域的矩形

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);                               // 设置绘制样式
        paint.setAntiAlias(true);                                       //抗锯齿

        paint.setColor(bgColor);                                        //设置圆背景的颜色
        // drawOval fits the ellipse to the whole rectangle, so a view that is not square gets an
        // oval, not a circle.
        canvas.drawOval(rect, paint);

        //画图片
        final Bitmap bitmap = getBitmap(mcontext, resid);            //获得位图
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();
        // Centring uses the downsampled size: a 96 × 96 resource decodes to 48 × 48 and starts at
        // 26 in a 100 px view.
        canvas.drawBitmap(bitmap,((itemWidth - bitmap_width) / 2),(itemHeight - bitmap_height) / 2,paint);
    }



    //采样率压缩
    private  Bitmap getBitmap (Context cxt, int resId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = options.inDensity;
        // With scaling off, density is not applied, so the decoded size comes from the resource's
        // own pixels divided only by the sample size.
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        options.inSampleSize = 2;       //这里可以理解为压缩宽和高都 变成原来的 1/2 * 1/2 = 1/4**/
        options.inJustDecodeBounds = false;

        // Each call decodes afresh, and onDraw calls this on every draw.
        return BitmapFactory.decodeResource(cxt.getResources(), resId, options);
    }
}
