/*
 * Stand-in for the chart library's line data set (com.github.mikephil.charting), not served here:
 * the entries and the look that LineChart draws them with.
 */
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class LineDataSet {

    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> values;
    private Mode mode;
    private boolean drawFilled;
    private int fillColor;
    private float cubicIntensity;
    private float circleRadius;
    private float valueTextSize;
    private float lineWidth = 1f;
    private float[] dash;

    /**
     * The label is ignored here, while the library keeps it for the legend.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    /**
     * The value is stored unclamped, unlike in the library, which keeps the intensity between 0.05
     * and 1.
     */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    /**
     * This setter and the next two take the value as pixels, while the library converts these
     * sizes from dp and ignores a circle radius under 1.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    /** Draws the entries into the area, the given x and y ranges spanning it. */
    public void draw(Canvas canvas, float left, float top, float right, float bottom,
                     float minX, float maxX, float minY, float maxY) {
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        Path line = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < values.size(); i++) {
            float x = left + (values.get(i).getX() - minX) / spanX * (right - left);
            float y = bottom - (values.get(i).getY() - minY) / spanY * (bottom - top);
            if (i == 0) {
                line.moveTo(x, y);
            } else if (mode == Mode.CUBIC_BEZIER) {
                float d = (x - prevX) * cubicIntensity;
                line.cubicTo(prevX + d, prevY, x - d, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (drawFilled && !values.isEmpty()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, bottom);
            fill.lineTo(left + (values.get(0).getX() - minX) / spanX * (right - left), bottom);
            fill.close();
            paint.setColor(fillColor);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setColor(0xff0a5048);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        if (dash != null) {
            paint.setPathEffect(new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        }
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(valueTextSize);
        for (Entry e : values) {
            float x = left + (e.getX() - minX) / spanX * (right - left);
            float y = bottom - (e.getY() - minY) / spanY * (bottom - top);
            canvas.drawCircle(x, y, circleRadius, paint);
            canvas.drawText(String.valueOf(e.getY()), x, y - circleRadius - 2, paint);
        }
    }
}
