package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs work on the UI thread from any thread.
 */
public final class UiThreadExecutor {

    private UiThreadExecutor() {
    }

    /**
     * Posts the task to the main looper to run after delayMs, with the id as its token.
     */
    public static void runTask(String id, Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postAtTime(task, id, SystemClock.uptimeMillis() + delayMs);
    }
}
