/*
 * Stand-in for SpeedView's gauge (the library is not served here): a view drawing a 270-degree dial
 * from -100 to 100, the range of a net promoter score, in red, amber and green bands, with a needle
 * at the value set by setSpeedAt and that value written under the hub.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    /**
     * The range is fixed here, while the library's gauge defaults to 0 to 100 and takes another
     * range through setMinMaxSpeed.
     */
    private static final float MIN = -100f, MAX = 100f, START = 135f, SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed = MIN;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the needle to the value, kept within the dial's range. */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(MIN, Math.min(MAX, speed));
        invalidate();
    }

    private float angleOf(float value) {
        return START + (value - MIN) / (MAX - MIN) * SWEEP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, band = radius * 0.15f;
        RectF arc = new RectF(cx - radius + band / 2, cy - radius + band / 2, cx + radius - band / 2, cy + radius - band / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(band);
        float[] bounds = {MIN, 0f, 50f, MAX};
        int[] colors = {Color.rgb(229, 57, 53), Color.rgb(255, 179, 0), Color.rgb(67, 160, 71)};
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawArc(arc, angleOf(bounds[i]), angleOf(bounds[i + 1]) - angleOf(bounds[i]), false, paint);
        }
        double needle = Math.toRadians(angleOf(speed));
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(band / 3);
        canvas.drawLine(cx, cy, cx + (radius - band) * (float) Math.cos(needle), cy + (radius - band) * (float) Math.sin(needle), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, band / 2, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 0.25f);
        canvas.drawText(String.format("%.0f", speed), cx, cy + radius * 0.6f, paint);
    }
}
