/* Stand-in for the chart library's value formatter (com.github.mikephil.charting), not served here. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
