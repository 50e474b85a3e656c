/*
 * Draws a filled circle in one colour with a single line of text centred in it. onMeasure captures
 * the size and radius. onDraw paints the rounded rectangle, then sets text colour, size and centre
 * alignment on the same paint. It computes a baseline from the font metrics so the glyphs sit
 * vertically centred.
 */
package MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.dipperapplication.R;

public class EllipseInCirText extends View
{
    private int		bgColor		= Color.BLACK;
    private int		textColor	= Color.WHITE;
    /**
     * The size is in pixels as Paint uses it, and an XML dimension replaces it when given.
     */
    private float	textSize 	= 30;
    private String	text;
    private int		raduis;
    private int		itemWidth,itemHeight;

    public EllipseInCirText(@NonNull Context context)
    {
        super(context);
        init(context, null);
    }

    public EllipseInCirText(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public EllipseInCirText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * This setter redraws at once, as does setTextContent, but the colour setters below do not.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }


    public void setBgColor(int color) {
        this.bgColor = color;
    }


    public void setTextColor(int color) {
        this.textColor = color;
    }


    public void setTextContent(String text) {
        this.text = text;
        invalidate();
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipseInCirText);
            // The attribute indices map 3 to the size, 0 to the text, 1 to the background and 2 to
            // the text colour. The text has no default and stays null when absent.
            textSize = typedArray.getDimension(3, textSize);
            text = typedArray.getString(0);
            bgColor = typedArray.getColor(1, bgColor);
            textColor = typedArray.getColor(2, textColor);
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
        canvas.drawRoundRect(rect, raduis, raduis, paint);        //在矩形内切一个圆   本身半径为raduis就是是矩形的一半

        paint.setColor(textColor);                                      //设置文字颜色
        paint.setTextSize(textSize);                                    //设置文字大小
        paint.setStyle(Paint.Style.FILL);
        // Centre alignment makes the x given to drawText the middle of the string, so
        // rect.centerX() centres it across the view.
        paint.setTextAlign(Paint.Align.CENTER);

        //计算baseline
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float DistanceToTop = fontMetrics.top;
        float lowerDistantToBottom = fontMetrics.bottom;
        // top is negative and bottom positive, so subtracting their half-sum moves the baseline
        // until the glyph box is centred. With centerY 60, top -30 and bottom 8, the baseline is
        // 60 + 15 - 4 = 71.
        int baseline = (int)(rect.centerY() - DistanceToTop /2 - lowerDistantToBottom /2);
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }
}
