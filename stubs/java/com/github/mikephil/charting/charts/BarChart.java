/*
 * Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves:
 * the members the status screen uses, drawn by a plain bar-chart view.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never drawn here, while MPAndroidChart draws the right Y axis by default.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * The legend and the description are never drawn, whatever their enabled flag, unlike
     * MPAndroidChart, which draws both when they are enabled.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private BarData data;
    private float[] offsets = {0, 0, 0, 0};
    private float visibleMax = Float.MAX_VALUE;
    /** 横向拖动后窗口起点（x 轴单位） */
    private float scrollX0;
    private float lastTouchX;
    private float phase = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * Empty body, so pinch zoom never happens, unlike MPAndroidChart, where this flag turns
     * scaling on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Empty body; in MPAndroidChart this flag turns double-tap zoom on or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** dp */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets = new float[]{dp(left), dp(top), dp(right), dp(bottom)};
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** 柱子从 0 长到数值 */
    public void animateXY(int durationX, int durationY) {
        // One animator over the longer duration only grows the bars from zero, while
        // MPAndroidChart animates X and Y separately, each with its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * minXRange is ignored, while MPAndroidChart keeps it as the smallest visible range.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleMax = maxXRange;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private float windowWidth() {
        return Math.min(visibleMax, xAxis.max - xAxis.min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float plotWidth = getWidth() - offsets[0] - offsets[2] - dp(30);
            float units = (lastTouchX - event.getX()) / plotWidth * windowWidth();
            scrollX0 = Math.max(0, Math.min(scrollX0 + units, xAxis.max - xAxis.min - windowWidth()));
            lastTouchX = event.getX();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(sp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float axisWidth = axisLeft.isEnabled() ? dp(30) : 0;
        float left = offsets[0] + axisWidth;
        float top = offsets[1];
        float right = getWidth() - offsets[2];
        float bottom = getHeight() - offsets[3] - sp(xAxis.textSize) - dp(xAxis.yOffset);
        // Unset axis bounds stay 0 to 0, so yMax becomes 1, while MPAndroidChart derives unset
        // bounds from the data.
        float yMin = axisLeft.min;
        float yMax = axisLeft.max > yMin ? axisLeft.max : yMin + 1;
        float xStart = xAxis.min + scrollX0;
        float xWidth = windowWidth() > 0 ? windowWidth() : 1;
        float unit = (right - left) / xWidth;

        // Y 轴刻度
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(sp(axisLeft.textSize));
        paint.setColor(Color.DKGRAY);
        if (axisLeft.isEnabled()) {
            int count = Math.max(2, axisLeft.labelCount);
            for (int i = 0; i < count; i++) {
                float v = yMin + (yMax - yMin) * i / (count - 1);
                float y = bottom - (v - yMin) / (yMax - yMin) * (bottom - top);
                canvas.drawText(axisLeft.formatter.getFormattedValue(v), left - dp(4), y + paint.getTextSize() / 3, paint);
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, paint);

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // X 轴标签
        paint.setTextAlign(Paint.Align.CENTER);
        // X labels always sit below the plot, whatever position XAxis holds, unlike
        // MPAndroidChart, which places them at the set position.
        paint.setTextSize(sp(xAxis.textSize));
        float step = xAxis.granularity > 0 ? xAxis.granularity : 1;
        for (float x = (float) Math.ceil(xStart / step) * step; x <= xStart + xWidth; x += step) {
            float cx = left + (x - xStart) * unit;
            canvas.drawText(xAxis.formatter.getFormattedValue(x), cx, bottom + dp(xAxis.yOffset) + paint.getTextSize(), paint);
            if (xAxis.drawGridLines) {
                canvas.drawLine(cx, top, cx, bottom, paint);
            }
        }
        // 柱子与数值
        float half = data.barWidth / 2f * unit;
        for (BarEntry e : data.dataSet.entries) {
            float cx = left + (e.x - xStart) * unit;
            float v = Math.max(yMin, Math.min(yMax, e.y)) * phase;
            float y = bottom - (v - yMin) / (yMax - yMin) * (bottom - top);
            paint.setColor(data.dataSet.color);
            canvas.drawRect(cx - half, y, cx + half, bottom, paint);
            paint.setColor(data.dataSet.valueTextColor);
            paint.setTextSize(sp(data.dataSet.valueTextSize));
            canvas.drawText(data.dataSet.valueFormatter.getFormattedValue(e.y), cx, y - dp(3), paint);
        }
        canvas.restore();
    }
}
