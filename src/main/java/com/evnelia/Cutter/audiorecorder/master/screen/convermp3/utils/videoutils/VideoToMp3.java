/*
 * Extracts the audio of a time span of a video into an audio file with ffmpeg and reports start,
 * progress and end to an OnTrimmingVideoListener. convert builds one command and passes it to
 * FfmpegUtils with a callback. In that command, -ss and -t placed before -i trim the input, -vn
 * drops the video and -b:a 192K sets the audio bitrate.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.FfmpegCallBack;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.OnTrimmingVideoListener;

import java.util.Locale;

public class VideoToMp3 {

    /**
     * May be null; each callback checks it before use.
     */
    public OnTrimmingVideoListener listener; 

    public void setOnConvertVideoToAudioListener(OnTrimmingVideoListener listener) {
        this.listener = listener;
    }

    public void convert(Context context, String videoPath, String audioPath, int startTime, int endTime) {
        FFmpeg.getInstance(context);
        // The progress code divides ffmpeg's elapsed seconds by this span, so start and end are
        // treated as seconds.
        int duration = endTime - startTime;
        String cmd = String.format(Locale.US, "-ss %d -t %d -i \"%s\" -b:a 192K -vn \"%s\"", startTime, duration, videoPath, audioPath);
        FfmpegUtils.executeCommand(context, cmd, new FfmpegCallBack() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                if (listener != null)
                    listener.onProcess(message);
            }

            @Override
            public void onProgress(String message) {
                super.onProgress(message);
                if (null == listener) return;

                // Only a time field whose hour starts with 0 is parsed; other lines report an
                // empty string.
                int i = message.indexOf("time=0");
                if (i == -1) {
                    listener.onProcess("");
                    return;
                }

                String time = message.substring(i + 5, i + 16);
                // For example, time=00:00:30.00 over a 60 second span gives 50; the value is not
                // capped at 100.
                int percent = (int) ((convertTime(time) * 1.0F) / duration * 100.0F);
                listener.onProcess(percent + "%");
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // A failure reports null in place of the path.
                if (listener != null)
                    listener.onFinish(null);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (listener != null)
                    listener.onStart("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reports audioPath each time ffmpeg finishes.
                if (listener != null)
                    listener.onFinish(audioPath);
            }
        });
    }

    /**
     * Parses HH:MM:SS.xx into seconds, so 00:01:05.50 gives 65.5.
     */
    private float convertTime(String inTime) {
        String[] parts = inTime.split(":");
        return Integer.parseInt(parts[0]) * 3600
                + Integer.parseInt(parts[1]) * 60
                + Float.parseFloat(parts[2]);
    }
}
