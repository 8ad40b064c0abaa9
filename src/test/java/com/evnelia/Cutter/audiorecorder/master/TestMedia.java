package com.evnelia.Cutter.audiorecorder.master;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a small provider standing in for Android's media store and contacts providers
 * (absent under Robolectric), media made with Debian's ffmpeg, and waiting for background work.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /**
     * Registers a fresh provider for the media store and the contacts. Each table takes the
     * columns of the first values written to it and grows as new ones come.
     */
    public static Provider registerProviders() {
        Provider media = Robolectric.setupContentProvider(Provider.class, "media");
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
        return media;
    }

    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            return true;
        }

        /** content://media/external/audio/media gives "audio"; content://com.android.contacts/contacts(/id) gives "contacts". */
        private String table(Uri uri) {
            List<String> segments = uri.getPathSegments();
            String table = segments.size() >= 2 && !segments.get(1).matches("\\d+") ? segments.get(1) : segments.get(0);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            return table;
        }

        private String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            if (last == null || !last.matches("\\d+")) return selection;
            return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
        }

        /** The table of the Uri, with a column for each of the values. */
        private String table(Uri uri, ContentValues values) {
            String table = table(uri);
            for (String key : values.keySet()) {
                // PRAGMA is not kept in SQLite's statement cache, so it sees columns added just before.
                try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                    boolean found = false;
                    while (c.moveToNext()) found |= key.equalsIgnoreCase(c.getString(1));
                    if (!found) db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
                }
            }
            return table;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri, values), null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri, values), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Makes a media file with ffmpeg from lavfi sources, e.g. ("-f", "lavfi", "-i", "sine=duration=4"). */
    public static File make(File out, String... inputArgs) throws Exception {
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-loglevel");
        cmd.add("error");
        for (String a : inputArgs) cmd.add(a);
        cmd.add(out.getAbsolutePath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = read(p);
        assertTrue("ffmpeg failed: " + log, p.waitFor() == 0 && out.exists());
        return out;
    }

    /** An MP3 of a tone, the given seconds long. */
    public static File tone(File out, int seconds) throws Exception {
        return make(out, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    /** An MP4 (MPEG-4 video with AAC sound), the given seconds long. */
    public static File video(File out, int seconds) throws Exception {
        return make(out, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
    }

    /** The length in seconds that ffprobe reads from the file. */
    public static double duration(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        String out = read(p);
        p.waitFor();
        return Double.parseDouble(out);
    }

    private static String read(Process p) {
        Scanner s = new Scanner(p.getInputStream()).useDelimiter("\\A");
        return s.hasNext() ? s.next().trim() : "";
    }

    /** Runs the main looper until the condition holds, for background work such as ffmpeg. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
