/* Stand-in for the chart library's line chart (com.github.mikephil.charting), not served here. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;

public class LineChart extends Chart {

    private final YAxis axisLeft = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * Here only the left axis decides value labels, though the library also draws a right axis by
     * default.
     */
    @Override
    boolean drawValueLabels() {
        return axisLeft.isDrawLabelsEnabled();
    }
}
