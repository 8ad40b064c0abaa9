/*
 * Drives the recording screen under Robolectric. Each button tap is followed by idling the main
 * looper. The test then checks the MediaRecorder the screen holds (read by reflection and seen
 * through its shadow), the chronometer text as the looper clock moves forward, and the rows and
 * files that saving produces. Recording starts only after grantAndStart answers the RECORD_AUDIO
 * request. The save test records, writes the recording file itself, saves it twice through the
 * save dialog and waits for each media-store row.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder: its buttons drive MediaRecorder (seen through its shadow) and the chronometer;
 * save writes the recording (made here with ffmpeg, as Robolectric's recorder writes none).
 */
@RunWith(RobolectricTestRunner.class)
public class RecActivityTest {
    /**
     * Built fresh for each test in setUp; every helper reads its views and fields from this
     * screen.
     */
    private RecActivity activity;

    @Before
    public void setUp() {
        // The media-store providers go in before the screen is built, so the rows the save writes
        // can be queried later in waitRow.
        TestMedia.registerProviders();
        activity = Robolectric.buildActivity(RecActivity.class).setup().get();
        // Robolectric never tells the views that the window is shown; a chronometer ticks only then.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    @Test
    public void startPauseResumeStopDriveTheRecorderAndTheChronometer() {
        click(R.id.imbStartRec);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        // No recorder exists while the permission request is still unanswered.
        assertNull(recorder());

        grantAndStart(request.requestCode);
        ShadowMediaRecorder shadow = shadowOf(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        // The raw recording goes to record.m4a under Constant.PATH1; the save test writes its own
        // file at this same path.
        assertEquals(Constant.PATH1 + "/record.m4a", shadow.getOutputPath());
        // 2.5 s of clock shows as 00:02, since the chronometer shows whole seconds.
        tick(2500);
        assertEquals("00:02", time());
        click(R.id.imbPause);
        // While paused, 5 s pass and the time does not move.
        tick(5000);
        assertEquals("00:02", time());
        click(R.id.imbPause);
        tick(1000);
        // After resuming for 1 s the total is 2.5 + 1 = 3.5 s, shown as 00:03, so the 5 paused
        // seconds were left out.
        assertEquals("00:03", time());
        click(R.id.imbStopRec);
        // Stop releases the recorder and clears the field, and the chronometer stays at 00:03
        // afterwards.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(recorder());
        tick(2000);
        assertEquals("00:03", time());
    }

    @Test
    public void saveWritesTheRecordingAsMp3OrM4aAndAddsIt() throws Exception {
        // With nothing recorded, save shows only a toast and opens no dialog.
        click(R.id.imSave);
        assertEquals(activity.getString(R.string.rec_nothing_to_save), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        click(R.id.imbStartRec);
        grantAndStart(shadowOf(activity).getLastRequestedPermission().requestCode);
        tick(3000);
        click(R.id.imbStopRec);
        // A 3 s tone, matching the 3 s the chronometer ran.
        File record = TestMedia.make(new File(Constant.PATH1, "record.m4a"),
                "-f", "lavfi", "-i", "sine=duration=3", "-c:a", "aac");

        // A set-as choice of 1 means music, so the row is marked IS_MUSIC.
        saveAs("rec1", 1);
        ContentValues row = waitRow(1);
        File mp3 = new File(Constant.PATH, "rec1.mp3");
        assertEquals(mp3.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        // The chronometer's time (Robolectric's clock adds a few ms per frame).
        assertEquals(3000, row.getAsLong(MediaStore.Audio.Media.DURATION), 50);
        assertEquals(1, (int) row.getAsInteger(MediaStore.Audio.Media.IS_MUSIC));
        assertEquals(3.0, TestMedia.duration(mp3), 0.1);
        // The default format is MP3: the file is re-encoded, starts with an ID3 tag and keeps the
        // 3 s length.
        assertEquals("ID3", new String(Files.readAllBytes(mp3.toPath()), 0, 3, "US-ASCII"));

        ((RadioButton) activity.findViewById(R.id.rdoM4a)).setChecked(true);
        saveAs("rec2", 0);
        row = waitRow(2);
        File m4a = new File(Constant.PATH, "rec2.m4a");
        assertEquals(m4a.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        // M4A saves a byte-for-byte copy of the recording.
        assertArrayEquals(Files.readAllBytes(record.toPath()), Files.readAllBytes(m4a.toPath()));
        // The dialog checks only name.mp3; the screen refuses a taken M4A name itself.
        saveAs("rec2", 0);
        assertEquals(activity.getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Grants the permission in the shadow application and then hands the screen the answer
     * directly, because Robolectric only records the request.
     */
    private void grantAndStart(int requestCode) {
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        activity.onRequestPermissionsResult(requestCode, new String[]{RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Null before the first start and again after stop.
     */
    private MediaRecorder recorder() {
        return ReflectionHelpers.getField(activity, "mediaRecorder");
    }

    private String time() {
        return ((Chronometer) activity.findViewById(R.id.chromTime)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets ButterKnife take the next click.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by millis and runs whatever falls due on the way, which is
     * how the chronometer ticks.
     */
    private static void tick(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses save, then names the file and picks "set as" (0 none, 1 music). */
    private void saveAs(String name, int setAs) {
        click(R.id.imSave);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(setAs);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** Waits for the media store to hold count audio rows, and gives the last. */
    private ContentValues waitRow(int count) throws Exception {
        // Polls the store until it holds at least count audio rows, within the given limit.
        TestMedia.waitFor(() -> {
            try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                return c.getCount() >= count;
            }
        }, 30000);
        // Sorting by _id puts the newest row last, so moveToLast picks the row just added.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_id")) {
            c.moveToLast();
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            return row;
        }
    }
}
