/*
 * Custom view that paints a filled circle of bgColor and centres a single line of text in it, both
 * horizontally and vertically. The background, text, text colour and size come from styleable
 * attributes in init, or from the setters. onMeasure caches the size and radius that onDraw reads
 * on every draw. setTextSize and setTextContent request a redraw themselves, while the colour
 * setters take effect at the next redraw.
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

import com.example.dipperapplication.R;

public class CenterInCirText extends View {
    private int bgColor=Color.BLACK;
    private float textSize=30;
    private int textColor=Color.WHITE;
    private String text;
    private int raduis;
    private int itemWidth;
    private int itemHeight;

    public CenterInCirText(Context context) {
        super(context);
        init(context,null);//监测是否设置了颜色
    }

    public CenterInCirText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);//设置了一些颜色属性值
    }

    public CenterInCirText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    public void setTextSize(float size){
        textSize=size;
        invalidate();
    }
    public void setBgColor(int color){
        bgColor=color;
    }
    public void setTextColor(int color){
        textColor=color;
    }
    public void setTextContent(String content){
        text=content;
        invalidate();
    }

    /**
     * 得到颜色
     * @param context
     * @param attrs
     */
    private void init(Context context,AttributeSet attrs){
        if (attrs!=null){
            TypedArray t=context.obtainStyledAttributes(attrs, R.styleable.CenterInCirText);
            //0：背景颜色，1：文本内容，2：文本颜色，3：文本大小
            textSize=t.getDimension(3,textSize);
            // getString gives null when the attribute is absent, so the text stays unset until
            // setTextContent is called.
            text=t.getString(1);
            bgColor = t.getColor(0,bgColor);
            textColor=t.getColor(2,textColor);
            t.recycle();  //不用可以回收
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth=this.getMeasuredWidth();
        itemHeight=this.getMeasuredHeight();
        // The radius is half the shorter side, for example 40 for a 120x80 view, so the circle
        // stays inside the bounds.
        if(itemWidth>itemHeight) raduis=itemHeight/2;
        else raduis=itemWidth/2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF=new RectF(0,0,itemWidth,itemHeight);
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        canvas.drawCircle(rectF.centerX(),rectF.centerY(),raduis,paint);

        //绘制文本
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // CENTER alignment makes the x passed to drawText the middle of the text, so centerX alone
        // centres it horizontally.
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        float top =fontMetrics.top;
        float bottom=fontMetrics.bottom;
        // top is negative and bottom positive relative to the baseline, so shifting down by half
        // their sum centres the glyph box. With centerY 50, top -30 and bottom 8, the baseline is
        // 50+15-4 = 61.
        int baseLineY= (int) (rectF.centerY()-top/2f-bottom/2f);
        canvas.drawText(text,rectF.centerX(),baseLineY,paint);


    }
}
