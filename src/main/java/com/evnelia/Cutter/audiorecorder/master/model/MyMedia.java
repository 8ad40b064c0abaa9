/*
 * Reads and changes the external audio table through the ContentResolver. getAudio needs an
 * instance, although the constructor stores nothing, while delete, scanFile and setRingtones are
 * static. getAudio turns each row into an Audios holding its id, title, file path and duration.
 * setRingtones inserts a row for a newly saved file and can point one of the system default sounds
 * at the Uri of that row.
 */
package com.evnelia.Cutter.audiorecorder.master.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads and writes the media store's audio table.
 */
public class MyMedia {

    public MyMedia(Context context) {
    }

    /**
     * Every row of the external audio table, empty when there are none.
     */
    public ArrayList<Audios> getAudio(Context context) {
        ArrayList<Audios> list = new ArrayList<>();
        // The order of this array is the index order the getters below use, so a change here must
        // be matched there.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        // query can return null, and an empty list is returned then.
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            list.add(new Audios(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
        }
        cursor.close();
        return list;
    }

    public static void delete(Uri uri, Context context, long id) {
        // The uri names the table, and the _ID match, passed as a selection argument, limits the
        // delete to that one row.
        context.getContentResolver().delete(uri, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
    }

    public static void scanFile(Context context, String path) {
        // The call returns before the scan finishes. A null MIME array lets the scanner judge by
        // the file, and a null callback means no notice when it is done.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Adds the file to the media store with the flags of setAs ("none" adds it only), and for a
     * ringtone, alarm or notification makes it the default of that kind.
     */
    public static void setRingtones(Context context, String path, String title, long durationMs, String setAs) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        // Any path not ending in ".m4a" is labelled audio/mpeg. For example, both "x.mp3" and
        // "x.wav" get audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".m4a") ? "audio/mp4" : "audio/mpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // Each flag compares setAs with its own constant, so a value matching none of them, such
        // as "none", leaves all four false.
        values.put(MediaStore.Audio.Media.IS_MUSIC, Constant.MUSIC.equals(setAs));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, Constant.RINGTONES.equals(setAs));
        values.put(MediaStore.Audio.Media.IS_ALARM, Constant.ALARM.equals(setAs));
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, Constant.NOTIFY.equals(setAs));

        // The external table is the one the studio list reads.
        Uri newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        // Only these three kinds change a system setting. MUSIC and any other value stop after the
        // insert.
        if (Constant.RINGTONES.equals(setAs)) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        } else if (Constant.ALARM.equals(setAs)) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
        } else if (Constant.NOTIFY.equals(setAs)) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
    }
}
