package com.evnelia.Cutter.audiorecorder.master.libffm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Follows one merge through the file that ffmpeg's -progress option writes, keeping
 * MergeAudio.currentTime and MergeAudio.percent current, and stops itself when ffmpeg reports the end.
 */
public class ProgressService extends Service {
    /**
     * The length of the merged audio in milliseconds, from the "totaltime" extra.
     */
    private double mTotalTime;
    private volatile boolean mRunning;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent as a double turned to text, e.g. "385000.0".
        mTotalTime = Double.parseDouble(intent.getStringExtra("totaltime"));
        MergeAudio.percent = 0;
        // The last merge's file ends with "progress=end"; drop it before ffmpeg writes the new one.
        new File(MergeAudio.getAudioProgressfromTextFile()).delete();
        if (!mRunning) {
            mRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mRunning && !readProgress()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    /**
     * Reads the progress file once. ffmpeg appends a block of key=value lines per report, so the
     * last out_time wins. Returns true, after stopping the service, once the file says
     * "progress=end"; a missing file or an unreadable time is skipped.
     */
    public boolean readProgress() {
        File file = new File(MergeAudio.getAudioProgressfromTextFile());
        if (!file.exists()) {
            return false;
        }
        boolean end = false;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time=")) {
                    setTime(line.substring("out_time=".length()).trim());
                } else if (line.trim().equals("progress=end")) {
                    end = true;
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (end) {
            mRunning = false;
            stopSelf();
        }
        return end;
    }

    // value is "HH:MM:SS.micro", e.g. "00:01:05.016576"; "N/A" and negative times are skipped.
    private void setTime(String value) {
        if (value.startsWith("-")) {
            return;
        }
        try {
            String time = value.substring(0, 8);
            MergeAudio.percent = (int) Math.min(100, Constant.getTimeCurent(time) / mTotalTime * 100);
            MergeAudio.currentTime = time;
        } catch (RuntimeException e) {
            // Not a time yet.
        }
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
