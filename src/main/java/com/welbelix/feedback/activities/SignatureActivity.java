/*
 * Collects the finger strokes in a SignaturePad view as one Path. save renders that path onto a
 * white bitmap the size of the pad, writes it as a PNG in the cache directory and returns the
 * file's Uri before finishing. The pad is added in code inside the layout's FrameLayout.
 */
package com.welbelix.feedback.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welbelix.feedback.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature drawn with the finger, returned as the Uri of a PNG file with RESULT_OK.
 */
public class SignatureActivity extends AppCompatActivity {
    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(pad);
    }

    public void save(View view) {
        // Each side is at least 1 because createBitmap throws on a zero width or height, which a
        // pad that has not been laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The new bitmap starts transparent, so it is filled white first and the black strokes
        // stay visible in the PNG.
        canvas.drawColor(Color.WHITE);
        // draw() runs the pad's onDraw on this canvas, so the file holds the same path as the
        // screen.
        pad.draw(canvas);
        // A fixed name, so each save overwrites the previous signature.
        File file = new File(getCacheDir(), "signature.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The Uri is returned only after the stream has closed without an IOException.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    /**
     * All touch input accumulates in one Path with no limit or reset for the life of the view.
     */
    private static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new subpath, so separate strokes are not joined. Every other
            // action (move, up, cancel) extends the current line to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; otherwise the view would not receive the
            // following move events.
            return true;
        }
    }
}
