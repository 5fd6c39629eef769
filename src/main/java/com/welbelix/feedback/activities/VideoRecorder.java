/*
 * Starts the system video capture and passes its result code and data back as its own before
 * finishing, so a caller sees one result from this activity.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands video recording to the system camera and returns its result as its own.
 */
public class VideoRecorder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation such as a rotation, the camera is not
        // launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the camera's result on unchanged, including RESULT_CANCELED with null data.
        setResult(resultCode, data);
        finish();
    }
}
