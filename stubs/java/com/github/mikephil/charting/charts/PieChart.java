/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served here): a view that draws one
 * slice per entry of its data, in the data set's colours, each sized by its share of the total,
 * starting at the top and going clockwise, with the hole, the see-through ring and the value labels
 * the app asks for. Taps are not handled. Sizes are in dp and radii in percent, as in the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
    /**
     * Legend and description are kept but never drawn, while the library draws both unless they
     * are disabled.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Labels show each slice's share of the total in percent instead of its value. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    /** Taps are not handled, so these two change nothing. */
    public void setTouchEnabled(boolean touchEnabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Clears highlights (null); the stand-in draws none. */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    /** Entries carry no labels here, so there is no slice text to draw either way. */
    public void setDrawSliceText(boolean drawSliceText) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** The app sets no centre text, so these change nothing. */
    public void setCenterTextSize(float size) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.entries.size(); i++) {
            total += set.entries.get(i).getValue();
        }
        if (total <= 0) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float left = extraOffsets[0] * dp, top = extraOffsets[1] * dp;
        float width = getWidth() - left - extraOffsets[2] * dp, height = getHeight() - top - extraOffsets[3] * dp;
        boolean outside = set.drawValues && set.yValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        // room for the value lines around the pie when values sit outside
        float radius = Math.min(width, height) / 2f / (outside ? 1f + set.valueLinePart1Length + set.valueLinePart2Length : 1f);
        float cx = left + width / 2f, cy = top + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float[] starts = new float[set.entries.size()];
        float[] middles = new float[set.entries.size()];
        float angle = 270f;
        int slices = 0;
        for (int i = 0; i < set.entries.size(); i++) {
            float sweep = set.entries.get(i).getValue() / total * 360f;
            Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
            slice.setColor(set.colors.get(i % set.colors.size()));
            canvas.drawArc(oval, angle, sweep, true, slice);
            starts[i] = angle;
            middles[i] = angle + sweep / 2f;
            angle += sweep;
            slices += sweep > 0 ? 1 : 0;
        }
        // Gaps are painted as white lines from the centre rather than cut out as in the library,
        // so they show white on any background.
        if (set.sliceSpace > 0 && slices > 1) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(set.sliceSpace * dp);
            for (float start : starts) {
                double edge = Math.toRadians(start);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(edge), cy + radius * (float) Math.sin(edge), paint);
            }
        }
        if (transparentCircleRadius > holeRadius && holeRadius > 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        }
        if (holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (set.drawValues) {
            drawValues(canvas, set, total, middles, cx, cy, radius, outside, dp);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float[] middles, float cx, float cy,
                            float radius, boolean outside, float dp) {
        paint.setTextSize(set.valueTextSize * dp);
        paint.setStrokeWidth(dp);
        float labelRadius = holeRadius > 0 ? (radius + radius * holeRadius / 100f) / 2f : radius * 0.64f;
        for (int i = 0; i < set.entries.size(); i++) {
            float value = set.entries.get(i).getValue();
            if (value <= 0) {
                continue;
            }
            float shown = usePercentValues ? value / total * 100f : value;
            String text = set.formatter != null ? set.formatter.getFormattedValue(shown) : String.format("%.1f", shown);
            float cos = (float) Math.cos(Math.toRadians(middles[i])), sin = (float) Math.sin(Math.toRadians(middles[i]));
            if (outside) {
                float r0 = radius * set.valueLinePart1OffsetPercentage / 100f, r1 = radius * (1f + set.valueLinePart1Length);
                float x1 = cx + r1 * cos, y1 = cy + r1 * sin;
                float x2 = x1 + Math.signum(cos) * radius * set.valueLinePart2Length;
                paint.setColor(Color.BLACK);
                canvas.drawLine(cx + r0 * cos, cy + r0 * sin, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                paint.setColor(set.valueTextColor);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x2, y1 + paint.getTextSize() / 3f, paint);
            } else {
                paint.setColor(set.valueTextColor);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + labelRadius * cos, cy + labelRadius * sin + paint.getTextSize() / 3f, paint);
            }
        }
    }
}
