package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

public class ResizeView {

    // Scales a size given for a 720px-wide screen to the device width, keeping the aspect ratio.
    // The view must already have layout params.
    public static void resizeView(View view, int width, int height) {
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int newWidth = deviceWidth * width / Constant.WIDTH_STAND;
        height = height * newWidth / width;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = newWidth;
        params.height = height;
    }
}
