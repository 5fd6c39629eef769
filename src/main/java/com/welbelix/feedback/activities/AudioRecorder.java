/*
 * Toggles a microphone recording from one layout button. With no recorder held, a press sets up a
 * MediaRecorder that writes AMR narrow-band 3GP into the cache directory and starts it. The next
 * press stops and releases it, returns the file's Uri and finishes. The recorder field is the only
 * state flag, so it must be set to null whenever the recorder is released.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welbelix.feedback.R;

import java.io.File;
import java.io.IOException;

/**
 * Records audio from the microphone to a file: the button starts, then stops and returns the
 * file's Uri with RESULT_OK.
 */
public class AudioRecorder extends AppCompatActivity {
    private MediaRecorder recorder;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
    }

    public void record(View view) {
        if (recorder == null) {
            // A fixed name, so each recording overwrites the previous one in the cache.
            file = new File(getCacheDir(), "audio.3gp");
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the format, then the encoder and output before
            // prepare(); changing this order makes the calls throw.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            try {
                recorder.prepare();
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // After a failed prepare the recorder is released and cleared, so the next press
                // sets up a fresh one instead of calling stop on a recorder that never started.
                recorder.release();
                recorder = null;
                return;
            }
            recorder.start();
            ((Button) view).setText(R.string.stop);
        } else {
            recorder.stop();
            recorder.release();
            recorder = null;
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        }
    }
}
