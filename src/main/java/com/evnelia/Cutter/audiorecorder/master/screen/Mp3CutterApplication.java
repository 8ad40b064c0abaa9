/*
 * Sets up app-wide state as the process starts. attachBaseContext runs first, installing multidex
 * support and calling the watchdog-stopping helper. onCreate then starts the shared preferences
 * helper, sets the VM policy and loads the FFmpeg library through FfmpegUtils.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.FfmpegUtils;
import com.evnelia.Cutter.audiorecorder.master.utils.SharePrefUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Mp3CutterApplication extends Application {
    public void onCreate() {
        super.onCreate();
        SharePrefUtils.init(this);
        // A builder with no detect calls produces a policy with no checks, and it replaces any VM
        // policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        createConverter();
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext because classes held in secondary dex files can load only
        // after this call, and this hook runs before onCreate.
        MultiDex.install(this);
        fixErrorCancelCreatVideo();
    }

    // Stops the runtime's finalizer watchdog daemon via reflection
    public static void fixErrorCancelCreatVideo() {
        try {
            Class<?> cls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method declaredMethod = cls.getSuperclass().getDeclaredMethod("stop");
            declaredMethod.setAccessible(true);
            Field declaredField = cls.getDeclaredField("INSTANCE");
            declaredField.setAccessible(true);
            declaredMethod.invoke(declaredField.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createConverter() {
        FfmpegUtils.loadLibrary(this);
    }
}
