package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class FunctionUtils {

    public static int getCurrentSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    // Loads the image as a size x size pixel centre crop.
    public static void displaySquareImage(Context context, ImageView imageView, File file, int size) {
        Glide.with(context).load(file).override(size, size).centerCrop().into(imageView);
    }
}
