/*
 * Runs once at launch. It sets up the shared ImageLoader and a rounded-corner display option, both
 * kept in public static fields that other screens read. It creates the folder named by
 * Constant.welbelix_dir under external storage, then hands over to FirstActivity and finishes.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welbelix.feedback.utilities.Constant;

import java.io.File;

/**
 * Launcher: sets up the image loader that the survey players use for logos and the folder they
 * save image answers in, then opens the first screen.
 */
public class Splash extends AppCompatActivity {
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options_for_bordered_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton lasts as long as the process, so a second launch skips init
        // instead of initialising again.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Images are cached in memory and on disk and drawn with 8-pixel rounded corners.
        options_for_bordered_image = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        // mkdirs returns false when the folder already exists; the result is ignored, so an
        // existing folder is fine.
        new File(Environment.getExternalStorageDirectory(), Constant.welbelix_dir).mkdirs();
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }
}
