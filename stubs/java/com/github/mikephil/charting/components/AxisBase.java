/*
 * Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves:
 * the members the status screen uses, drawn by a plain bar-chart view.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float min = 0f;
    public float max = 0f;
    public int labelCount = 6;
    public float textSize = 10f;
    public ValueFormatter formatter = new ValueFormatter() {
    };

    public boolean isEnabled() {
        return enabled;
    }

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** sp */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
