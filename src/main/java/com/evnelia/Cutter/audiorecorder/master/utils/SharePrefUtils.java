package com.evnelia.Cutter.audiorecorder.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Static access to the app's preferences file (Constant.PREF). The application calls init once.
 */
public class SharePrefUtils {

    private static SharedPreferences mSharedPreferences;
    private static Random mRandom = new Random();

    public static void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * From min (included) to max (excluded), so getRandomIndex(0, 3) gives 0, 1 or 2.
     */
    public static int getRandomIndex(int min, int max) {
        return min + mRandom.nextInt(max - min);
    }
}
