/*
 * Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves:
 * the members the status screen uses, drawn by a plain bar-chart view.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    public final float x;
    public final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
