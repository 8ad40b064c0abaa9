/*
 * Single-method callback handing over a view together with a MotionEvent.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void OnCustomClick( View v ,MotionEvent event );
}
