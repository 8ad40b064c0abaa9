package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

/**
 * An ffmpeg handler that does nothing, so subclasses override only the callbacks they need.
 */
public class FfmpegCallBack implements FFmpegExecuteResponseHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onFinish() {
    }
}
