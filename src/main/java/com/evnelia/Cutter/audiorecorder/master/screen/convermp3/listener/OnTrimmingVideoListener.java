package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener;

/**
 * Progress of a video job (trim, convert to MP3), as text.
 */
public interface OnTrimmingVideoListener {
    void onStart(String message);

    void onProcess(String message);

    void onFinish(String message);
}
