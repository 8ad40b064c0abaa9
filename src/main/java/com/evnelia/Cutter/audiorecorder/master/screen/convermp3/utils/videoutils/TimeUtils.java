package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * For file names, in the device's time zone: 1,700,000,000,123 ms gives
     * "20231114_221320_123" in UTC.
     */
    public static String parseTimeStampToString(long timeStamp) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(timeStamp));
    }

    /**
     * Image i starts every DURATION_IMAGE - DURATION_TRANSITION seconds and lasts DURATION_IMAGE
     * seconds, so it overlaps the next one by the transition. With 5 s, 0.5 s and 30 fps, image 1
     * covers frames 135 to 284, both included. The last image's overlap lies past
     * VideoMaker.getTotalFrames and is never drawn.
     *
     * @return {first frame, last frame}
     */
    public static int[] getStartAndStopFrameOfImage(int index) {
        int start = (int) (index * (VideoMaker.DURATION_IMAGE - VideoMaker.DURATION_TRANSITION) * VideoMaker.FPS);
        int stop = start + (int) (VideoMaker.DURATION_IMAGE * VideoMaker.FPS) - 1;
        return new int[]{start, stop};
    }

    // True on the last frame of image index.
    public static boolean checkEndTime(int index, int frame) {
        return frame == getStartAndStopFrameOfImage(index)[1];
    }
}
