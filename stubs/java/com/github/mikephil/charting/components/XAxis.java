/*
 * Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves:
 * the members the status screen uses, drawn by a plain bar-chart view.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition position = XAxisPosition.TOP;
    public boolean drawGridLines = true;
    public float granularity = 1f;
    public float yOffset = 5f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** dp */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
