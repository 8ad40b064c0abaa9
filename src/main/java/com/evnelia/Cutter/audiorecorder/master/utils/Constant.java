/*
 * Static helpers for an audio and video editing app: turning durations and byte counts into
 * display text, reading and writing string settings, showing and hiding the soft keyboard, and
 * file work under an app folder on external storage. The methods share no mutable state. The PATH
 * and PATH1 constants decide where files are checked and written, and PREF names the one private
 * preferences file that saveSettings and getSetting both use, so a value saved under a key is read
 * back from the same place.
 */
package com.evnelia.Cutter.audiorecorder.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class Constant {

    /**
     * Name of the private SharedPreferences file. Changing it makes settings saved earlier
     * unreachable.
     */
    public static final String PREF = "PREF";
    public static final String FINISH_FFMPEG = "finishFFmpeg";
    public static final String SAVE_VIDEO = "save video";
    public static final String SAVE_AUDIO = "save audio";
    /**
     * Both paths are built once, when the class loads, from the external storage root. PATH1 is a
     * hidden subfolder inside PATH.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Cutter";
    public static final String PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Cutter/.temp";
    // Common
    public static final String type_ringtone_default = "Default";
    /*---------------- ringtone -------------------*/
    public static final String RINGTONES = "Ringtone";
    public static final String MUSIC = "music";
    public static final String ALARM = "Alarm";
    public static final String NOTIFY = "Notification";
    public static final String type_ringtone_assign = "Assign";
    public static final String DELETE = "delete";
    /*------------------ Cutter -----------------------*/
    public static final String CUT = "cut";
    /*-----------------Merger-----------------------*/
    public static final String MUSIC_CUTTER = "music cutter";
    public static final String MUSIC_MERGER = "music merger";
    public static final String NONE = "none";
    public static final String UD_MUSIC_CUT = "update list music cutter";
    public static final String UD_MUSIC_MER = "update music merger";
    public static final String PUT_EDIT_AUDIO = "put edit audio";
    public static final String CLICK_BACK_STUDIO = "click back studio";
    public static final String CLICK_BACK_AUDIO_MER = "click back audio merger";
    public static final int WIDTH_STAND = 720;
    public static final String SHARED_SAVE_RATE = "SHARED_SAVE_RATE";

    /**
     * Takes milliseconds and drops the fraction of a second. The hour field appears only when
     * minutes are strictly above 60. For example, 3,725,000 ms gives 3725 s and 62 min, so the
     * result is "01:02:05". An input of 3,600,000 ms gives 60 min and stays "60:00".
     */
    public static String conVerseTime(float mili) {
        int second = (int) (mili / 1000);
        int min = second / 60;
        if (min > 60) {
            int hours = min / 60;
            return conVerseTwoNumber(hours) + ":" + conVerseTwoNumber((min % 60)) + ":"
                    + conVerseTwoNumber((second % 60));
        } else {
            return conVerseTwoNumber(min) + ":" + conVerseTwoNumber((second % 60));
        }
    }

    /**
     * Pads only one-character numbers, so 7 becomes "07" and 125 stays "125".
     */
    private static String conVerseTwoNumber(int time) {
        String text = time + "";
        if (text.length() == 1) {
            return "0" + text;
        }
        return text;
    }

    /**
     * Scales by the screen density in the given Resources and truncates to an int.
     */
    public static int dpToPx(float dp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static void saveSettings(Context activity, String key, String value) {
        SharedPreferences preferances = activity.getSharedPreferences(
                PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferances.edit();
        // commit() writes to storage before returning, and its success flag is ignored.
        editor.putString(key, value).commit();
    }

    public static String getSetting(Context activity, String key) {
        SharedPreferences prefManager = activity.getSharedPreferences(
                PREF, Activity.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return prefManager.getString(key, "");
    }

    /**
     * Each unit is chosen when the value in the next smaller unit reaches 1024. Sizes below 1024
     * print the raw double, so 500 gives "500.0 bytes". Larger sizes round half-up to two places,
     * so 1536 gives 1.5 and then "1.50 kb".
     */
    public static String getFileLength(double length) {
        String result;
        double kolichestvo_kilobyte = length / 1024;
        double kolichestvo_megabyte = kolichestvo_kilobyte / 1024;
        double kolichestvo_gigabyte = kolichestvo_megabyte / 1024;

        if (length < 1024) {
            result = length + " bytes";
        } else if (kolichestvo_kilobyte < 1024) {
            BigDecimal number = new BigDecimal(kolichestvo_kilobyte);
            number = number.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = number.toString() + " kb";
        } else if (kolichestvo_megabyte < 1024) {
            BigDecimal number = new BigDecimal(kolichestvo_megabyte);
            number = number.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = number.toString() + " mb";
        } else {
            BigDecimal number = new BigDecimal(kolichestvo_gigabyte);
            number = number.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = number.toString() + " gb";
        }
        return result;
    }

    /**
     * Hides the keyboard only if it belongs to the window that holds this view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeybroad(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state, so it hides the keyboard if it is already
        // shown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Takes a count of seconds as text and truncates any fraction. For example, "3725.9" gives
     * 3725 s, which is 62 min and 5 s, and then "01:02:05". Text that will not parse returns
     * "00:00", and so does null, because the NullPointerException is caught by the same handler.
     */
    public static String converTime(String duration) {
        DecimalFormat formatter = new DecimalFormat("00");
        int second = 0;
        try {
            second = (int) Float.parseFloat(duration.toString());
        } catch (Exception e) {
            return "00:00";
        }
        if (second == 0) {
            return "00:00";
        }
        if (second < 60) {
            return "00:" + formatter.format(second);
        }
        int hours = 0;
        int min = second / 60;
        second = second % 60;
        if (min < 60) {
            return formatter.format(min) + ":" + formatter.format(second);
        } else {
            hours = min / 60;
            min = min % 60;
            return formatter.format(hours) + ":" + formatter.format(min)
                    + ":" + formatter.format(second);
        }
    }

    /**
     * Checks only whether a file with this name exists directly inside PATH.
     */
    public static boolean isFileNameFree(String name) {
        File file = new File(PATH + "/" + name);
        return !file.exists();
    }

    /**
     * Creates the PATH1 folders if they are missing, then replaces any existing file of that name
     * with sBody. An IOException is printed, not thrown, so callers cannot tell that the write
     * failed.
     */
    public static void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(PATH1);
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the files into nameOut in the order of listPath, overwriting nameOut.
     * SequenceInputStream reads each stream to its end before moving to the next, and the copy
     * goes through a 1024-byte buffer. An empty list produces an empty output file.
     */
    public static void mergerFile(String nameOut, ArrayList<String> listPath) {
        // cong files ke nhau
        try {
            FileOutputStream outputStream = new FileOutputStream(nameOut);
            Vector<FileInputStream> list = new Vector<>();
            FileInputStream inputStream1 = null;
            ArrayList<FileInputStream> arrayInputStreams = new ArrayList<>();
            for (int i = 0; i < listPath.size(); i++) {
                inputStream1 = new FileInputStream(listPath.get(i));
                list.add(inputStream1);
                arrayInputStreams.add(inputStream1);
            }
            Enumeration<FileInputStream> enu = list.elements();
            // The Vector exists only to provide the Enumeration that SequenceInputStream needs.
            // arrayInputStreams holds the same streams so that they can be closed afterwards.
            SequenceInputStream inputStream = new SequenceInputStream(enu);
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.close();
            for (int i = 0; i < arrayInputStreams.size(); i++) {
                inputStream1 = arrayInputStreams.get(i);
                inputStream1.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "H:M:S" text as whole numbers and returns milliseconds. For example, "01:02:05" gives
     * 3600 + 120 + 5 = 3725 s, which is 3,725,000. The text needs exactly three fields, and a
     * seconds field with a fraction, such as "05.5", throws NumberFormatException. A field that is
     * negative adds nothing, because of the > 0 checks.
     */
    public static double getTimeCurent(String time) {
        double length = 0;
        String[] re = time.split(":");
        int h = Integer.parseInt(re[0]);
        if (h > 0) {
                length += Integer.parseInt(re[0]) * 60 * 60;
        }
        int m = Integer.parseInt(re[1]);
        if(m>0){
            length += Integer.parseInt(re[1]) * 60;
        }
        if(Integer.parseInt(re[2]) > 0){
            length += Integer.parseInt(re[2]);
        }
        return length * 1000;
    }

    /**
     * Seconds become "MM:SS" with no hour field, so 3725 gives "62:05". Zero or a negative input
     * gives "00:00".
     */
    public static String convertDurationText(int duration) {
        String result;
        if(duration > 0){
            String minute;
            String second;
            int min = duration / 60;
            int sec = duration % 60;
            if (min >= 10) {
                minute = min + "";
            } else {
                minute = "0" + min;
            }
            if (sec >= 10) {
                second = sec + "";
            } else {
                second = "0" + sec;
            }
            result = minute + ":" + second;
        }
        else {
            result = "00:00";
        }
        return result;
    }

    /**
     * @return the display metrics of the system resources
     */
    public static DisplayMetrics getDisplayInfo() {
        // Resources.getSystem() needs no Context, so this method can be called from static code.
        return Resources.getSystem().getDisplayMetrics();
    }
}
