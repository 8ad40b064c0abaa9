/*
 * Runs MusicEditActivity on a generated 10.5 s sine MP3 and works its CustomWaveformFragment
 * through real touch events, button clicks and dialogs. The tests check the files written, their
 * lengths as measured by TestMedia.duration, and the audio rows added to the media store. setUp
 * stores the rate flag, makes the file, gives ShadowMediaPlayer its length and starts the screen
 * with an Audios extra. It then waits until the fragment reports a positive getMaxPos, which drag
 * needs to turn seconds into touch positions. drag, saveAs, refusal and waitRow are shared by the
 * tests.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.fragment.CustomWaveformFragment;
import com.evnelia.Cutter.audiorecorder.master.model.Audios;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio cutter on a real 10.5 s MP3: markers dragged on the waveform, "cut" and "delete" run
 * by ffmpeg, the refusals, the save and rate dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicEditActivityTest {
    /**
     * Kept so tearDown can destroy the screen and the recreation test can rebuild it.
     */
    private ActivityController<MusicEditActivity> controller;
    private MusicEditActivity activity;
    /**
     * Reassigned after recreate, since the old instance belongs to the destroyed screen.
     */
    private CustomWaveformFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestMedia.registerProviders();
        Context app = RuntimeEnvironment.getApplication();
        // No rating prompt on opening the screen (it comes at random otherwise).
        app.getSharedPreferences(Constant.PREF, 0).edit().putBoolean(Constant.SHARED_SAVE_RATE, true).commit();
        // Not a whole number of seconds, as most files are.
        File mp3 = TestMedia.make(new File(Environment.getExternalStorageDirectory(), "tone.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=10.5");
        // Tells the shadow player that this path lasts 10500 ms with no preparation delay, the
        // same length as the Audios passed below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(10500, 0));
        Intent intent = new Intent(app, MusicEditActivity.class)
                .putExtra(Constant.PUT_EDIT_AUDIO, new Audios(1, "tone", mp3.getPath(), 10500));
        controller = Robolectric.buildActivity(MusicEditActivity.class, intent).setup();
        activity = controller.get();
        fragment = (CustomWaveformFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // drag divides by getMaxPos, so no test may start before it is positive.
        TestMedia.waitFor(() -> fragment.getMaxPos() > 0, 30000);
    }

    @After
    public void tearDown() {
        // Ends the fragment's polling thread, and lets ButterKnife take taps again (its pause
        // after a tap is static, so it would outlast this test).
        controller.destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void cutWritesTheRangePickedOnTheWaveformAndAddsItAsRingtone() throws Exception {
        // The start marker goes from 0 to 2 s and the end marker from 10 to 5 s, so the kept range
        // is 2 to 5 s, which is 3 s; choice 2 asks for a ringtone.
        drag(0, 2);
        drag(10, 5);
        saveAs(activity.findViewById(R.id.imSave), "cut", 2);
        ContentValues row = waitRow(1);
        File out = new File(Constant.PATH, "cut.mp3");
        assertEquals(out.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        // The encoded file gets 0.1 s of slack, while the row's DURATION must be exactly 3000 ms.
        assertEquals(3.0, TestMedia.duration(out), 0.1);
        assertEquals(3000, (long) row.getAsLong(MediaStore.Audio.Media.DURATION));
        // The ringtone choice sets IS_RINGTONE to 1 and leaves IS_MUSIC at 0.
        assertEquals(1, (int) row.getAsInteger(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(0, (int) row.getAsInteger(MediaStore.Audio.Media.IS_MUSIC));
    }

    @Test
    public void deleteWritesTheFileWithoutTheRangeFromEitherSaveButton() throws Exception {
        // Delete mode: removing 3 to 6 s from 10.5 s leaves 7.5 s.
        click(R.id.imDelete);
        drag(0, 3);
        drag(10, 6);
        // Choice 1, music, must give IS_MUSIC 1.
        saveAs(activity.findViewById(R.id.imSave), "del1", 1);
        ContentValues row = waitRow(1);
        assertEquals(7.5, TestMedia.duration(new File(Constant.PATH, "del1.mp3")), 0.1);
        assertEquals(7500, (long) row.getAsLong(MediaStore.Audio.Media.DURATION));
        assertEquals(1, (int) row.getAsInteger(MediaStore.Audio.Media.IS_MUSIC));

        // No new drag, so the fragment's own save button, with choice 0, reuses the same markers
        // and gives a second 7.5 s file as the second row.
        saveAs(fragment.getView().findViewById(R.id.imSave), "del2", 0);
        row = waitRow(2);
        assertEquals(7.5, TestMedia.duration(new File(Constant.PATH, "del2.mp3")), 0.1);
        assertEquals(7500, (long) row.getAsLong(MediaStore.Audio.Media.DURATION));
    }

    @Test
    public void emptyRangeAndDeleteRangeAtAnEndAreRefused() {
        // Both the activity's and the fragment's save buttons must refuse in the same way.
        View[] saves = {activity.findViewById(R.id.imSave), fragment.getView().findViewById(R.id.imSave)};
        click(R.id.imDelete);
        String atEnd = activity.getString(R.string.can_not_save_delete);
        for (View save : saves) {
            // The whole file, then a range touching only the end, then one touching only the start.
            assertEquals(atEnd, refusal(save));
            drag(0, 3);
            assertEquals(atEnd, refusal(save));
            fragment.getView().findViewById(R.id.action_reset).performClick();
            drag(10, 6);
            assertEquals(atEnd, refusal(save));
            // The touch at 6 s is nearest the end marker; dragged to 0 it stops at the start,
            // leaving an empty 0 to 0 range, which gets can_not_save instead of the delete
            // message.
            drag(6, 0);
            assertEquals(activity.getString(R.string.can_not_save), refusal(save));
            fragment.getView().findViewById(R.id.action_reset).performClick();
        }
        assertFalse(new File(Constant.PATH1, "part1.mp3").exists());
    }

    @Test
    public void playIconFollowsThePlayerAndTheCutterSurvivesRecreation() throws Exception {
        ImageView play = fragment.getView().findViewById(R.id.imPlay);
        click(R.id.imPlay);
        // The first tap shows a drawable created from btn_pause.
        assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The second tap pauses the player; the polling loop shows the play icon.
        click(R.id.imPlay);
        TestMedia.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.btn_play, 5000);

        // As on a rotation: the screen and its cutter are built again from the saved state.
        controller.recreate();
        activity = controller.get();
        fragment = (CustomWaveformFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TestMedia.waitFor(() -> fragment.getMaxPos() > 0, 30000);
        // Recreation must not add a second cutter: exactly one fragment is in the manager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // After rebuilding, the end label again shows the full length to two decimals.
        assertEquals("10.50", ((TextView) fragment.getView().findViewById(R.id.endtext)).getText().toString());
    }

    @Test
    public void markersFollowTheNearerTouchWithoutCrossingAndResetTakesTheWholeFile() {
        // starttext and endtext show seconds with two decimals, and tv_time_start shows mm:ss.
        TextView start = fragment.getView().findViewById(R.id.starttext);
        TextView end = fragment.getView().findViewById(R.id.endtext);
        TextView startTime = fragment.getView().findViewById(R.id.tv_time_start);
        assertEquals("0.00", start.getText().toString());
        assertEquals("10.50", end.getText().toString());
        // Both markers start at the ends, so a touch at 0 moves the start marker to 4 s.
        drag(0, 4);
        assertEquals("4.00", start.getText().toString());
        assertEquals("00:04", startTime.getText().toString());
        // A touch nearer the end moves the end, which stops at the start.
        drag(9, 2);
        assertEquals("4.00", start.getText().toString());
        // The end marker was dragged toward 2 s but is clamped at the start, 4.00.
        assertEquals("4.00", end.getText().toString());
        // Reset puts the markers back at 0.00 and 10.50.
        fragment.getView().findViewById(R.id.action_reset).performClick();
        assertEquals("0.00", start.getText().toString());
        assertEquals("10.50", end.getText().toString());
    }

    @Test
    public void saveDialogRefusesAnEmptyOrTakenName() throws Exception {
        // OK with no name typed gives the empty-name toast and leaves the dialog open.
        activity.findViewById(R.id.imSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(activity.getString(R.string.file_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        File taken = new File(Constant.PATH, "taken.mp3");
        // An empty file under the chosen name; its length still being 0 afterward shows the save
        // did not overwrite it.
        new FileOutputStream(taken).close();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("taken");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(activity.getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, taken.length());
    }

    @Test
    public void rateDialogRecordsTheRatingAndFiveStarsOpenTheStore() {
        // With IS_SHOW_FEEDBACK unset, back shows the rate dialog instead of leaving.
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Three stars store the flag at once; one second of looper time later the dialog is
        // closed, a thank-you toast shows and no store intent is started.
        rate.findViewById(R.id.dialog_start_3).performClick();
        assertTrue(activity.getSharedPreferences("MY_FILE_DATA", 0).getBoolean("IS_SHOW_FEEDBACK", false));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rate.isShowing());
        assertEquals("Thanks for your review!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Clears the flag so the next back shows the dialog again.
        activity.getSharedPreferences("MY_FILE_DATA", 0).edit().putBoolean("IS_SHOW_FEEDBACK", false).commit();
        activity.onBackPressed();
        // Five stars lead, after the same delay, to an ACTION_VIEW intent for this package's store
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start_5).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());

        // Once rated, back leaves the screen.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Drags on the waveform from one time to another (seconds): the nearer marker follows. */
    private void drag(float fromSeconds, float toSeconds) {
        View waveform = fragment.getView().findViewById(R.id.waveform);
        // x = seconds * 100 * width / getMaxPos; the same factor is used for all three events at
        // height 10.
        float perSecond = 100f * waveform.getWidth() / fragment.getMaxPos();
        // All three events share one timestamp and are sent as down, move, then up, so the
        // fragment sees one gesture.
        long now = SystemClock.uptimeMillis();
        waveform.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromSeconds * perSecond, 10, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toSeconds * perSecond, 10, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toSeconds * perSecond, 10, 0));
    }

    /**
     * Clicks a view inside the fragment and idles the main looper so the work it posts has run.
     */
    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Presses a save button, then names the file and picks "set as" (0 none, 1 music, 2 ringtone). */
    private static void saveAs(View save, String name, int setAs) {
        // The dialog read next is the save dialog this click has just shown.
        save.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(setAs);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** The message of the dialog that the save button shows instead of the save dialog. */
    private static String refusal(View save) {
        save.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Dismissed before its message is read so no refusal dialog stays open into the next
        // check.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits for the media store to hold count audio rows, and gives the last. */
    private static ContentValues waitRow(int count) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        TestMedia.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
                // At least count rows, not exactly, so the wait ends even if more rows appear.
                return c.getCount() >= count;
            }
        }, 30000);
        // Sorted by _id, so moveToLast gives the row inserted last.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, "_id")) {
            c.moveToLast();
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            return row;
        }
    }
}
