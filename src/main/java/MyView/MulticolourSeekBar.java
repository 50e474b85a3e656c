/*
 * SeekBar that draws a row of equal segments over the standard bar, with round caps at both ends.
 * Segment i is green when map.get(i + map_key) equals i and gray otherwise, so callers choose
 * which colours show by filling the map and shifting map_key. The segment count comes from
 * styleable index 0, the setters, or the default of 9 for code-created instances.
 */
package MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.example.dipperapplication.R;

import java.util.HashMap;
import java.util.Map;

public class MulticolourSeekBar extends SeekBar {
    private Paint mMulticlourPaint;//画笔
    private int mMulticlourCount = 9;//刻度条目数
    private int mMulticlourWidth = 2; //刻度条宽
    private int mMulticlourColor = Color.WHITE; //刻度条颜色
    private boolean isShowTopOfThumb = false;//Thumb 顶部绘制刻度条
    /**
     * Keys are segment positions shifted by map_key, and a value equal to the segment index marks
     * that segment green, e.g. map_key 9 with entry 12→3 colours segment 3.
     */
    Map<Integer,Integer> map = new HashMap<>();

    private int map_key = 0;

    public Map<Integer, Integer> getMap() {
        return map;
    }

    public void setMap(Map<Integer, Integer> map) {
        this.map = map;
    }

    public int getMap_key() {
        return map_key;
    }

    public void setMap_key(int map_key) {
        this.map_key = map_key;
    }

    public MulticolourSeekBar(Context context) {
        super(context);
        init();
    }

    public MulticolourSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.multseekbar);
        // Reads the attribute at index 0; when it is missing the count becomes -1, and onDraw then
        // draws no segments.
        mMulticlourCount = typedArray.getInteger(0, -1);
        typedArray.recycle();
        init();
    }

    public MulticolourSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.multseekbar);
        mMulticlourCount = typedArray.getInteger(0, -1);
        typedArray.recycle();
        init();
    }

    /**
     * Unlike setRulerCount, no layout is requested here, so the new count shows on the next
     * redraw.
     */
    public void setmMulticlourCount(int i){
        mMulticlourCount = i;
    }

    public int getmMulticlourCount(){
        return mMulticlourCount;
    }
    /**
     * 初始化画笔
     */
    private void init() {

        mMulticlourPaint = new Paint();
        mMulticlourPaint.setColor(mMulticlourColor);
        mMulticlourPaint.setAntiAlias(true);
        // setSplitTrack needs API 21; false keeps the track from being split around the thumb.
        if (Build.VERSION.SDK_INT >= 21) {
            setSplitTrack(false);
        }

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also guards the division by mMulticlourCount below.
        if (getWidth() <= 0 || mMulticlourCount <= 0) {
            return;
        }
        // Integer division, e.g. width 1000, padding 20 on each side and 9 segments give 106
        // pixels each, leaving 6 pixels at the right.
        int length = (getWidth() - getPaddingLeft() - getPaddingRight()) / mMulticlourCount;
        int height = getHeight() / 2;
        int yminHeight = getMinimumHeight() / 2;
        int yHeight = getMinimumHeight();

        if (getThumb() != null) {
            getThumb().getBounds();
        }
        for (int i=0; i<mMulticlourCount; i++) {
            int left1 = getPaddingLeft() + i * length;
            int right1 = left1 + length ;
            //根据不同的颜色来对刻度条和符号进行上色，如果未扫描到，则不设置颜色，其灰色
            int tmp_index = -1;
            // The null check avoids unboxing a missing entry; tmp_index stays -1, which never
            // equals i.
            if(map.get(i+map_key)!=null) {
                tmp_index = map.get(i + map_key);
            }
            //  设定刻度条和符号的颜色
            if (i == tmp_index)
                mMulticlourPaint.setColor(Color.parseColor("#21BB71"));
            else
                mMulticlourPaint.setColor(Color.GRAY);
            //第一个刻度：左端圆头加矩形
            if(i==0){
                // The cap circle of radius 10 centred at y 20 spans y 10 to 30, the same band as
                // the rectangles; middle rectangles are inset 2 pixels on each side, leaving
                // 4-pixel gaps.
                canvas.drawCircle(getPaddingLeft()+10,20,10, mMulticlourPaint);
                canvas.drawRect(left1+10, 10, right1 -2 , 30, mMulticlourPaint);
            }
            // 绘制中间的刻度条
             else if(i!=mMulticlourCount -1)
                 canvas.drawRect(left1 + 2, 10, right1 -2 , 30, mMulticlourPaint);
             else{
                 canvas.drawRect(left1 + 2, 10, right1 -2 , 30, mMulticlourPaint);
                // The right cap is centred on the last rectangle's right edge, mirroring the left
                // one.
                canvas.drawCircle((    right1-2 ),20,10, mMulticlourPaint);
                 }
        }
    }

    /**
     * 设置刻度条目数
     * @param i 条目数
     */
    public void setRulerCount(int i){
        mMulticlourCount = i;
        requestLayout();
    }

    /**
     * 设置刻度条宽
     * @param i 条宽
     */
    public void setRulerWidth(int i){
        mMulticlourWidth = i;
        requestLayout();
    }

    /**
     * 设置刻度条颜色
     * @param i 颜色
     */
    public void setRulerColor(int i){
        mMulticlourColor = i;
        if (mMulticlourPaint != null) {
            mMulticlourPaint.setColor(mMulticlourColor);
            requestLayout();
        }
    }

    /**
     * 设置Thumb上面是否显示刻度条
     * @param flag 是否显示
     */
    public void setShowTopOfThumb(boolean flag){
        isShowTopOfThumb = flag;
        requestLayout();
    }

}
