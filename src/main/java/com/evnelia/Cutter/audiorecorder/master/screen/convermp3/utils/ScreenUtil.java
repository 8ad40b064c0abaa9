/*
 * Reads the display width from the given context's resources on every call, without caching it.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils;

import android.content.Context;

public class ScreenUtil {

    // In pixels.
    public static int getWidthScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
