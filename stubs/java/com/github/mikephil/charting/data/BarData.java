/*
 * Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves:
 * the members the status screen uses, drawn by a plain bar-chart view.
 */
package com.github.mikephil.charting.data;

public class BarData {
    public final BarDataSet dataSet;
    public float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** x 轴单位 */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
