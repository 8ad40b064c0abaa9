package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;

public class FfmpegUtils {

    /**
     * A device without ffmpeg support only logs the exception here.
     */
    public static void loadLibrary(Context context) {
        try {
            FFmpeg.getInstance(context).loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * cmd is one line of ffmpeg arguments; double quotes keep a path with spaces together. While
     * another command runs, this one is dropped and the exception only logged. callBack is an
     * FfmpegCallBack or, for VideoJoiner's steps, a handler of its own.
     */
    public static void executeCommand(Context context, String cmd, FFmpegExecuteResponseHandler callBack) {
        try {
            FFmpeg.getInstance(context).execute(VideoUtils.buildCommand(cmd), callBack);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }
}
