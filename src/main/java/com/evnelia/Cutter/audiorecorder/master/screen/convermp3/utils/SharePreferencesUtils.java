/*
 * Wraps one private SharedPreferences file, music_video_maker, behind a lazily created singleton
 * that offers a boolean setter and typed getters, each of which returns its default when the key
 * is absent.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtils {

    private static SharePreferencesUtils mAppPreference;
    private SharedPreferences mSharedPreferences;

    /**
     * The first caller's context opens the file; later calls return the same instance and ignore
     * their context.
     */
    public static SharePreferencesUtils getInstance(Context context) {
        if (mAppPreference == null) {
            mAppPreference = new SharePreferencesUtils();
            mAppPreference.mSharedPreferences =
                    context.getSharedPreferences("music_video_maker", Context.MODE_PRIVATE);
        }
        return mAppPreference;
    }

    public void putBoolean(String keyPrefers, boolean value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(keyPrefers, value);
        // commit writes to storage synchronously and returns whether it succeeded, a result
        // ignored here.
        edit.commit();
    }

    public String getString(String keyPrefers, String defaultValue) {
        return mSharedPreferences.getString(keyPrefers, defaultValue);
    }

    public int getInt(String keyPrefers, int defaultValue) {
        return mSharedPreferences.getInt(keyPrefers, defaultValue);
    }

    public boolean getBoolean(String keyPrefers, boolean defaultValue) {
        return mSharedPreferences.getBoolean(keyPrefers, defaultValue);
    }
}
