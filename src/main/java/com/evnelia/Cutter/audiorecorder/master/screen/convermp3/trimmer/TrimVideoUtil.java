package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Takes the thumbnails of the trimmer's time line.
 */
public class TrimVideoUtil {

    /**
     * On a background thread, takes totalThumbs frames evenly spaced from startMs towards endMs,
     * scales each to thumbWidth x thumbHeight and hands it to the callback with its index. A frame
     * that cannot be read is handed on as null.
     */
    public void backgroundShootVideoThumb(final Context context, final Uri videoUri, final int thumbHeight,
                                          final long thumbWidth, final int totalThumbs, final long startMs,
                                          final long endMs, final SingleCallback<Bitmap, Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, videoUri);
                    long interval = (endMs - startMs) / totalThumbs;
                    for (int i = 0; i < totalThumbs; i++) {
                        // getFrameAtTime takes microseconds.
                        long frameTimeUs = (startMs + interval * i) * 1000;
                        Bitmap bitmap = retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) thumbWidth, thumbHeight, false);
                        }
                        callback.onSingleCallback(bitmap, i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
