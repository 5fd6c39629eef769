/*
 * Stand-in for MPAndroidChart's PieDataSet (the library is not served here): the slices of a pie
 * and how PieChart draws them (colours, space between slices, value labels). Sizes are in dp and
 * the defaults are the library's.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public final List<PieEntry> entries;
    public List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    public float sliceSpace;
    public float valueTextSize = 17f;
    public int valueTextColor = Color.BLACK;
    public boolean drawValues = true;
    public PercentFormatter formatter;
    public float valueLinePart1OffsetPercentage = 75f;
    public float valueLinePart1Length = 0.3f;
    public float valueLinePart2Length = 0.4f;
    public ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        // The label is dropped here; the library's PieDataSet keeps it as the set's label.
        this.entries = entries;
    }

    /** Slice i takes colour i, starting over at the first when there are more slices. */
    public void setColors(List<Integer> colors) {
        // Copies the list; the library keeps the given list itself.
        this.colors = new ArrayList<>(colors);
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = Math.max(0f, Math.min(sliceSpace, 20f));
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
        valueLinePart1OffsetPercentage = percentage;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    /** Entries carry no labels here, so this position changes nothing. */
    public void setXValuePosition(ValuePosition position) {
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }
}
