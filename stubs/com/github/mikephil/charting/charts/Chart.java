/*
 * Stand-in for the chart library's chart view (com.github.mikephil.charting), not served here: a
 * plain view that keeps the data it is given and draws it as lines across its area.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public abstract class Chart extends View {

    private final XAxis xAxis = new XAxis();
    private LineData data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /** Lets a dragging finger scroll the chart's parent again. */
    public void enableScroll() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /** Whether the value axis' labels are drawn. */
    abstract boolean drawValueLabels();

    /**
     * This stub draws only lines, points, values and axis labels, while the library's chart also
     * draws a legend, a description and grid lines by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike the library's chart, which draws its
        // no-data text.
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxX < minX) {
            return;
        }
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(24f);
        float angle = xAxis.getLabelRotationAngle();
        boolean xLabels = xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null;
        // Rotated labels hang under the axis, ending at their entry.
        text.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        float labelHeight = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                float width = xLabels ? text.measureText(xAxis.getValueFormatter().getFormattedValue(e.getX())) : 0;
                labelHeight = Math.max(labelHeight, width * Math.abs((float) Math.sin(Math.toRadians(angle))) + 32);
            }
        }
        float left = drawValueLabels() ? 60 : 16;
        float right = getWidth() - 48;
        float bottom = getHeight() - 16 - (xLabels ? Math.max(xAxis.mLabelHeight, labelHeight) : 0);
        if (drawValueLabels()) {
            text.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(maxY), 4, 40, text);
            canvas.drawText(String.valueOf(minY), 4, bottom, text);
            text.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        }
        for (LineDataSet set : data.getDataSets()) {
            set.draw(canvas, left, 32, right, bottom, minX, maxX, minY, maxY);
            if (!xLabels) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float x = left + (maxX > minX ? (e.getX() - minX) / (maxX - minX) : 0) * (right - left);
                canvas.save();
                canvas.rotate(angle, x, bottom + 28);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), x, bottom + 28, text);
                canvas.restore();
            }
        }
    }
}
