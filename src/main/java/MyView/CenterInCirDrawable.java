/*
 * Custom view that fills a circle of bgColor centred in its bounds and draws a bitmap resource at
 * its natural size in the middle. The colour and resource id come from XML styleable attributes in
 * init, or from the setters. onMeasure caches the measured size and radius that onDraw reads, so
 * drawing relies on measurement having run first.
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

import com.example.dipperapplication.R;

public class CenterInCirDrawable  extends View{
    private int bgColor=Color.BLACK;
    private int itemWidth;
    private int itemHeight;
    private int resid;
    private int raduis;
    public CenterInCirDrawable(Context context) {
        super(context);
        init(context,null);
    }

    public CenterInCirDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CenterInCirDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    /**
     * Neither setter calls invalidate, so a new colour or resource shows only on the next redraw
     * triggered elsewhere.
     */
    public void setBgColor(int color){
        bgColor=color;
    }
    public void setResid(int id){
        resid=id;
    }
    private void init(Context context,AttributeSet attrs){
        if(attrs!=null){
            TypedArray t=context.obtainStyledAttributes(attrs, R.styleable.CenterInCirDrawable);
            //0：背景颜色，1：图标资源
            bgColor=t.getColor(0,bgColor);
            // Without the attribute, the id stays -1.
            resid=t.getResourceId(1,-1);
            t.recycle();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth=this.getMeasuredWidth();
        itemHeight=this.getMeasuredHeight();
        // The radius is half the shorter side so the circle fits; a 120x80 view gives 40.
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

        //绘制图标
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(),resid);
        int bitmapheight=bitmap.getHeight();
        int bitmapwidth=bitmap.getWidth();
        // Centring offset: a 48-pixel bitmap in a 100-pixel view starts at 26. A bitmap larger
        // than the view gets a negative offset and is cropped evenly on both sides.
        int x=(itemWidth-bitmapwidth)/2;
        int y=(itemHeight-bitmapheight)/2;
        canvas.drawBitmap(bitmap,x,y,paint);


    }
}
