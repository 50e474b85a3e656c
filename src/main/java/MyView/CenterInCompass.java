/*
 * Custom compass view that draws a filled circle, a dial bitmap and a needle rotated to
 * needleAngle, animating the needle toward the target given to setNeedleAngle. Each onDraw moves
 * the angle one eased step, draws, then invalidates again while the gap exceeds 1.5 degrees, so
 * the loop drives itself until the needle settles. onMeasure caches the size and radius that the
 * draw steps read. drawCenter must run before drawPan and drawNeedle because it creates the shared
 * mPaint.
 */
package MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.dipperapplication.R;

public class CenterInCompass extends View {
    int bgColor=Color.WHITE;
    Bitmap pan_bitmap;
    Bitmap needle_bitmap;
    Paint mPaint;
    int pan_resid;
    int needle_resid;
    /**
     * needleAngle is the drawn angle and accumulates without wrapping; needleAngleTarget is the
     * requested one, and the two are compared modulo 360.
     */
    private float needleAngle;
    private float needleAngleTarget;
    /**
     * Each frame moves 5% of the shortest remaining arc, capped at 2 degrees. Redrawing stops once
     * the arc is at most 1.5 degrees.
     */
    private static final float MAX_ANGLE_CHANGE_STEP = 2f;
    private static final float DEFAULT_ANGLE_CHANGE_STEP_FACTOR = 0.05f;
    private static final float MIN_ANGLE_DIFF_TO_REDRAW = 1.5f;
    private int itemWidth;
    private int itemHeight;
    Context mcontext;
    private int raduis;


    public CenterInCompass(Context context) {
        super(context);
        mcontext=context;
        init(context,null);
    }

    public CenterInCompass(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext=context;
        init(context,attrs);
    }

    public CenterInCompass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext=context;
        init(context,attrs);
    }
    private void init(Context context,AttributeSet attrs){
        if(attrs!=null){
            TypedArray t=context.obtainStyledAttributes(attrs, R.styleable.CenterInCompass);
            //0：指针资源，1：表盘资源
            pan_resid=t.getResourceId(1,-1);
            needle_resid=t.getResourceId(0,-1);
            t.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor nothing is drawn, not even the circle.
        if(this.isInEditMode()) return;
        drawCenter(canvas);
        calculateAngle();
        drawPan(canvas);
        drawNeedle(canvas);
        requestRedrawIfNeeded();

    }
    private void drawCenter(Canvas canvas){
        RectF rectF=new RectF(0,0,itemWidth,itemHeight);
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(bgColor);
        canvas.drawCircle(rectF.centerX(),rectF.centerY(),raduis,mPaint);
    }
    private void  drawPan(Canvas canvas){
        //绘制表盘
        pan_bitmap=this.getBitmap(mcontext,pan_resid);
        int bitmapwidth=pan_bitmap.getWidth();
        int bitmapheight=pan_bitmap.getHeight();
        int x=(itemWidth-bitmapwidth)/2;
        int y=(itemHeight-bitmapheight)/2;//为了居中
        canvas.drawBitmap(pan_bitmap,x,y,mPaint);
    }
    private void drawNeedle(Canvas canvas){
        //绘制指南针
        needle_bitmap= getBitmap_needle(BitmapFactory.decodeResource(getResources(),needle_resid));
        Rect srcRect=new Rect();
        Rect dstRect=new Rect();
        // These offsets centre the fixed 22x92 needle box; in a 200x200 view it starts at (89,
        // 54).
        int x=(itemWidth-22)/2;
        int y=(itemHeight-92)/2;//为了居中
        srcRect.set(0,0,needle_bitmap.getWidth(),needle_bitmap.getHeight());
        dstRect.set(0,0,22,92);
        Matrix matrix=new Matrix();
        Bitmap bitmap=Bitmap.createBitmap(22,92, Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas=new Canvas(bitmap);
        bmpCanvas.drawBitmap(needle_bitmap,srcRect,dstRect,mPaint);
        // Rotating about (11, 46), the box's own centre, before translating keeps the needle
        // spinning in place at the view centre.
        matrix.setRotate(needleAngle,11,46);
        matrix.postTranslate(x,y);
        canvas.drawBitmap(bitmap,matrix,mPaint);
    }
    private Bitmap getBitmap(Context context, int VectorDrawableId) {
        Bitmap bitmap;
            BitmapFactory.Options options=new BitmapFactory.Options();
            // The options that take effect are no density scaling and inSampleSize 2, so the dial
            // decodes at half the width and half the height of the raw image.
            options.inTargetDensity=options.inDensity;
            options.inScaled=false;
            options.inJustDecodeBounds=true;
            options.inSampleSize = 2;
            options.inJustDecodeBounds=false;
            bitmap= BitmapFactory.decodeResource(context.getResources(),VectorDrawableId,options);
        return bitmap;
    }
    public Bitmap getBitmap_needle(Bitmap bitmap){
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        Matrix matrix=new Matrix();
        matrix.postScale((float)22/width,(float)92/height);
        return Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
    }
    public void setNeedleAngle(Float compassAngle) {
        this.needleAngleTarget = compassAngle;
        requestRedrawIfNeeded();
    }
    private void requestRedrawIfNeeded() {
        if(needToBeRedraw()) {
            invalidate();
        }
    }
    private boolean needToBeRedraw() {
        // The difference is folded into the shortest arc. For example, needle 10 and target 350
        // give diff 340 and an arc of 20, so a redraw is requested.
        float diff=Math.abs(needleAngle-needleAngleTarget)%360;
        return Math.min(diff,360-diff)>MIN_ANGLE_DIFF_TO_REDRAW;
    }
    private void calculateAngle() {
        this.needleAngle+=calculateStepWithAnimation(needleAngle,needleAngleTarget);
    }

    private float calculateStepWithAnimation(float currentAngle, float targetAngle) {
        // Adding 360 before % keeps the result in 0..360 for gaps above -360. Current 10 and
        // target 350 give 340 and an arc of 20, so the step is 0.05*20 = 1. Since 340 is not under
        // 180 the step is -1, turning the short way to 9.
        float normalisedTargetAngle = (targetAngle - currentAngle + 360f) % 360;

        float step = DEFAULT_ANGLE_CHANGE_STEP_FACTOR *
                Math.min(360 - normalisedTargetAngle, normalisedTargetAngle);
        step = Math.min(MAX_ANGLE_CHANGE_STEP, step);

        boolean isNeedToAdd = normalisedTargetAngle < 180;
        return isNeedToAdd?
                step:
                -step;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth=this.getMeasuredWidth();
        itemHeight=this.getMeasuredHeight();
        // Unlike the other circle views, the radius here is half the longer side; a 200x120 view
        // gives 100.
        if(itemWidth>itemHeight) raduis=itemWidth/2;
        else raduis=itemHeight/2;

    }
}
