package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.Context;

import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.FfmpegCallBack;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.OnTrimmingVideoListener;

import java.util.Locale;

public class VideoTrimmer {

    private OnTrimmingVideoListener mOnTrimmingVideoListener;

    public void setOnTrimmingVideoListener(OnTrimmingVideoListener onTrimmingVideoListener) {
        mOnTrimmingVideoListener = onTrimmingVideoListener;
    }

    /**
     * Trims [start, end] in whole seconds, giving duration = end - start; progress percentages are
     * measured against that duration. If end equals start, the percentage divides by zero and the
     * int cast yields Integer.MAX_VALUE or 0.
     */
    public void trimVideo(final Context context, String srcPath, String outPutPath, final int start, final int end) {
        final int duration = end - start;
        // -y overwrites an existing output file, and the quotes keep paths with spaces as one
        // argument. Locale.US keeps the %d digits ASCII for ffmpeg. -ss before -i seeks the input,
        // so the stream copy starts at the key frame before the start and keeps its picture.
        String cmd = String.format(Locale.US, "-y -ss %d -i \"%s\" -t %d -c copy \"%s\"", start, srcPath, duration, outPutPath);
        // One-element arrays let the anonymous callback assign these values, since captured locals
        // must be effectively final.
        final long[] startTime = new long[1];
        final long[] endTime = new long[1];
        FfmpegUtils.executeCommand(context, cmd, new FfmpegCallBack() {

            @Override
            public void onProgress(String message) {
                super.onProgress(message);
                //frame=    8 fps=  0 q=-1.0 size=    1024kB time=00:00:06.47 bitrate=1295.3kbits/s
                String timeMarker = "time=0";
                // Only timestamps whose first hour digit is 0 match. The substring below needs at
                // least 11 characters after "time=", or it throws.
                int index = message.indexOf(timeMarker);
                if (mOnTrimmingVideoListener != null) {
                    if (index == -1) {
                        mOnTrimmingVideoListener.onProcess("");
                    } else {
                        // skip the "time=" prefix and take the 11-character HH:MM:SS.xx timestamp
                        String time = message.substring(index + 5, index + 5 + 11);
                        // "time=00:00:06.47" with a 10 s trim gives 6.47 s and then 64%.
                        float seconds = 1.0f * convertTime(time);
                        int per = (int) (seconds / duration * 100);
                        mOnTrimmingVideoListener.onProcess(per + "%");
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (mOnTrimmingVideoListener != null) {
                    // Failure is reported through onFinish, so listeners must tell "Error" apart
                    // from "Finish" by the string.
                    mOnTrimmingVideoListener.onFinish("Error");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                startTime[0] = System.currentTimeMillis();
                if (mOnTrimmingVideoListener != null) {
                    mOnTrimmingVideoListener.onStart("Loading");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                endTime[0] = System.currentTimeMillis();
                if (mOnTrimmingVideoListener != null) {
                    mOnTrimmingVideoListener.onFinish("Finish");
                }
            }
        });
    }

    /**
     * @param time timestamp in the form HH:MM:SS.xx
     * @return the timestamp in seconds
     */
    private float convertTime(String time) {
        // "01:02:03.50" gives 3600 + 120 + 3.5 = 3723.5 seconds; the seconds field may be
        // fractional.
        String[] tokens = time.split(":");
        return Integer.parseInt(tokens[0]) * 3600 + Integer.parseInt(tokens[1]) * 60 + Float.parseFloat(tokens[2]);
    }
}
