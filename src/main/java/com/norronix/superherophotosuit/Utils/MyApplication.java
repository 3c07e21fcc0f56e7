package com.norronix.superherophotosuit.Utils;

import android.app.Application;
import android.os.Environment;

import com.norronix.superherophotosuit.R;

import java.io.File;

/** Holds the files the editor passes between screens: the cut-out faces and the app's folder. */
public class MyApplication extends Application {
    public static File menImageFile;
    public static File boyImageFile;
    public static File imageDir;

    @Override
    public void onCreate() {
        super.onCreate();
        imageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
    }
}
