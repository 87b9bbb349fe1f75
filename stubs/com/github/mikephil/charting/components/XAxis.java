/* Stand-in for the chart library's x axis (com.github.mikephil.charting), not served here. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {

    public enum XAxisPosition { BOTTOM }

    /** Height in pixels kept free under the chart for the labels. */
    public int mLabelHeight = 0;

    private boolean drawLabels = true;
    private ValueFormatter formatter;
    private float labelRotationAngle;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** The labels are always drawn under the chart. */
    public void setPosition(XAxisPosition pos) {
    }

    public void setValueFormatter(ValueFormatter f) {
        formatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
