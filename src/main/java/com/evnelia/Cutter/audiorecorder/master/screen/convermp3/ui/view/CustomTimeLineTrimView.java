package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The trim bar of the video trimmer screen: the same bar and handles as CustomTrimView.
 */
public class CustomTimeLineTrimView extends CustomTrimView {

    public CustomTimeLineTrimView(Context context) {
        super(context);
    }

    public CustomTimeLineTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimeLineTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
