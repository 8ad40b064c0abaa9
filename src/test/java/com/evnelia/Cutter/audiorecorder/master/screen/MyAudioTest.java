/*
 * Exercises MyAudioActivity opened with typeAudio NONE over MP3s made by TestMedia.tone and
 * inserted into the test media store by hand. Each file is also given a 3000 ms length in
 * ShadowMediaPlayer, against 2000 ms in its store row, so each assertion shows which source a
 * shown time came from. open grants the storage permissions and calls start and loaded. loaded
 * takes the first fragment and the list and waits for the loading dialog to close. row, rowText,
 * playing and player then read from the newest screen. Every screen built is kept in screens so
 * tearDown can destroy it.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.fragment.myAudio.FragmentStudioAudio;
import com.evnelia.Cutter.audiorecorder.master.model.Audios;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogRename;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My audio: MyAudioActivity's studio list (FragmentStudioAudio, ListStudioAudioAdapter), its player,
 * selection and delete, search, and the row's cut, rename and contact buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAudioTest {
    /**
     * Three permissions in this order; the denial test answers with three results in the same
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS};
    /**
     * A folder outside Constant.PATH whose files are in the media store but must not show in the
     * list.
     */
    private final String elsewhere = new File(Environment.getExternalStorageDirectory(), "Music").getPath();
    private MyAudioActivity activity;
    private FragmentStudioAudio fragment;
    private RecyclerView list;
    /**
     * Each controller that start builds is appended here.
     */
    private final List<ActivityController<MyAudioActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        TestMedia.registerProviders();
    }

    /** A 2 s MP3 in the folder with its media-store row; the player knows it as 3 s long. */
    private File add(String folder, String title) throws Exception {
        File file = TestMedia.tone(new File(folder, title + ".mp3"), 2);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.DURATION, 2000);
        // Rows are inserted in call order, so within a test the n-th add is the store's n-th row,
        // which the contact Uri check relies on.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The player's 3000 ms differs from the stored 2000, so "00:02" in a row comes from the
        // store and "00:03" in the player from the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    /** Opens the screen with its permissions granted and waits for the list to load. */
    private void open() throws Exception {
        // Granted before start so the screen loads without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start();
        loaded();
    }

    private void start() {
        screens.add(Robolectric.buildActivity(MyAudioActivity.class,
                new Intent().putExtra("typeAudio", Constant.NONE)).setup());
        activity = screens.get(screens.size() - 1).get();
    }

    @After
    public void tearDown() {
        // Takes the screens off the event bus, which outlives the test.
        for (ActivityController<MyAudioActivity> screen : screens) screen.destroy();
    }

    private void loaded() throws Exception {
        // Idles first so the fragment has been committed before getFragments().get(0) reads it.
        shadowOf(getMainLooper()).idle();
        fragment = (FragmentStudioAudio) activity.getSupportFragmentManager().getFragments().get(0);
        list = activity.findViewById(R.id.lvFiles);
        // The loading dialog closes when the media store has been read.
        TestMedia.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles so adapter changes are laid out; a position with no bound holder gives null and the
     * test fails.
     */
    private View row(int position) {
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String playing() {
        return ((TextView) find(R.id.tvNameAudio)).getText().toString();
    }

    /**
     * Reads the fragment's private mediaPlayer field by reflection, so renaming that field breaks
     * these tests.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(fragment, "mediaPlayer");
    }

    /**
     * Every title in the media store, in the order the provider returns them.
     */
    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title"}, null, null, null)) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    @Test
    public void listShowsOnlyFilesUnderPathAndRowButtonsOpenCutterAndContacts() throws Exception {
        File a = add(Constant.PATH, "list a");
        // Inserted between the two PATH files, yet only two rows are listed, in the order added.
        add(elsewhere, "elsewhere");
        add(Constant.PATH, "list b");
        open();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, find(R.id.tvNoFileAudio).getVisibility());
        assertEquals("list a", rowText(0, R.id.tv_title_studio));
        assertEquals("list b", rowText(1, R.id.tv_title_studio));
        assertEquals("00:02", rowText(0, R.id.tv_duration_studio));
        // The size text must equal Constant.getFileLength applied to the file's real byte length.
        assertEquals(Constant.getFileLength(a.length()), rowText(0, R.id.tv_size_studio));
        // The selection checkbox stays hidden outside selection mode.
        assertEquals(View.GONE, row(0).findViewById(R.id.cb_select_studio).getVisibility());

        click(row(0).findViewById(R.id.tv_cut_studio));
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicEditActivity.class.getName(), cut.getComponent().getClassName());
        // The cut button opens MusicEditActivity with an Audios whose getData is this file's path.
        assertEquals(a.getPath(), ((Audios) cut.getSerializableExtra(Constant.PUT_EDIT_AUDIO)).getData());

        click(row(1).findViewById(R.id.tv_contact_studio));
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), contact.getComponent().getClassName());
        // "list b" is the media store's third row.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3),
                contact.getParcelableExtra("uriParc"));
    }

    @Test
    public void emptyTextWhenNothingUnderPathAndLoadWaitsForPermissions() throws Exception {
        // Nothing in the media store at all (a row added and removed gives the test provider its columns).
        add(elsewhere, "other");
        // Deletes every row, leaving the store empty.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        open();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, find(R.id.tvNoFileAudio).getVisibility());

        // Only a file elsewhere; the permissions are asked for and answered.
        add(elsewhere, "other");
        // Denied before start, so the screen must ask, and READ_EXTERNAL_STORAGE is asked first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        start();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        shadowOf(getMainLooper()).idle();
        // After a denial no fragment has been added.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Granting adds the fragment and loads it; only the elsewhere file is stored, so the list
        // is hidden and the empty text shows.
        activity.onRequestPermissionsResult(1, PERMISSIONS, granted);
        loaded();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, find(R.id.tvNoFileAudio).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void playerPlaysPausesWrapsAndCloses() throws Exception {
        add(Constant.PATH, "play a");
        add(Constant.PATH, "play b");
        add(Constant.PATH, "play c");
        // Count of pool threads before the screen opens, compared with the count at the end.
        long pools = poolThreads();
        open();
        assertEquals(View.GONE, find(R.id.loPlayAudio).getVisibility());

        // Tapping a row opens the player bar on that file and starts playing.
        click(row(0));
        assertEquals(View.VISIBLE, find(R.id.loPlayAudio).getVisibility());
        assertEquals("play a", playing());
        // The shadow's 3000 ms length, not the stored 2000.
        assertEquals("00:03", ((TextView) find(R.id.tvMax)).getText().toString());
        assertTrue(player().isPlaying());

        ImageView playPause = (ImageView) find(R.id.imPlayPause);
        // Each tap toggles both the player state and the icon.
        click(playPause);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        click(playPause);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.btn_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // Previous from the first file wraps to the last, and next from the last wraps to the
        // first.
        click(find(R.id.imPrevious));
        assertEquals("play c", playing());
        click(find(R.id.imNext));
        assertEquals("play a", playing());
        click(find(R.id.imNext));
        assertEquals("play b", playing());
        click(find(R.id.imPrevious));
        assertEquals("play a", playing());
        assertTrue(player().isPlaying());

        // Kept before closing so its state can be checked afterward; END means it was released.
        MediaPlayer last = player();
        click(find(R.id.imClose));
        assertEquals(View.GONE, find(R.id.loPlayAudio).getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        // The pools built for the list and each file played end their threads once idle for 10 s.
        TestMedia.waitFor(() -> poolThreads() <= pools, 15000);
    }

    private static long poolThreads() {
        // Counts live threads whose names start with "pool-", the prefix used by the default
        // thread factory of java.util.concurrent.Executors.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    @Test
    public void trackEndPlaysNextAndUnknownFileShowsError() throws Exception {
        add(Constant.PATH, "end a");
        add(Constant.PATH, "end b");
        open();
        // Plays "end b", the last row, which the player takes as 3 s long.
        click(row(1));
        // Near the end of "end b" the seek-bar ticker moves on, wrapping to the first file.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2800));
        TestMedia.waitFor(() -> "end a".equals(playing()), 5000);
        assertTrue(player().isPlaying());

        // A file the player cannot open: the error dialog.
        ShadowMediaPlayer.resetStaticState();
        click(row(0));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error dialog's message must be the error_to_try string.
        assertEquals(activity.getString(R.string.error_to_try),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void searchFieldNarrowsTheListAndClearingItRestoresAll() throws Exception {
        add(Constant.PATH, "Ring one");
        add(Constant.PATH, "Song");
        add(Constant.PATH, "Ring two");
        open();
        EditText search = (EditText) find(R.id.edtSearch);

        // "ring" matches both titles starting with "Ring", so the match ignores case; "Ring two"
        // is shown second.
        search.setText("ring");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ring two", rowText(1, R.id.tv_title_studio));
        // With no match the empty text shows.
        search.setText("none such");
        assertEquals(View.VISIBLE, find(R.id.tvNoFileAudio).getVisibility());
        // An empty search restores all three rows and hides the empty text.
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, find(R.id.tvNoFileAudio).getVisibility());
    }

    @Test
    public void longPressThenSelectAllAndDeleteFromTheTitleRow() throws Exception {
        File ringOne = add(Constant.PATH, "Ring one");
        File song = add(Constant.PATH, "Song");
        File ringTwo = add(Constant.PATH, "Ring two");
        open();
        View selectAll = find(R.id.imSelectAll);
        View delete = find(R.id.imDelete);
        assertEquals(View.GONE, delete.getVisibility());

        // A long press puts the list in selection mode, showing the checkboxes, select all and
        // delete.
        row(1).performLongClick();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.cb_select_studio).getVisibility());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Select all ticks every row, and a second tap unticks them.
        click(selectAll);
        for (int i = 0; i < 3; i++) assertTrue(((CheckBox) row(i).findViewById(R.id.cb_select_studio)).isChecked());
        // After all rows are cleared, taps on rows 0 and 2 only toggle their checkboxes and do not
        // open the player.
        click(selectAll);
        click(row(0));
        click(row(2));
        assertEquals(View.GONE, find(R.id.loPlayAudio).getVisibility());
        click(delete);
        TestMedia.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // Both the files and their store rows are gone; only Song is left.
        assertFalse(ringOne.exists());
        assertFalse(ringTwo.exists());
        assertTrue(song.exists());
        assertEquals(Collections.singletonList("Song"), storedTitles());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Song", rowText(0, R.id.tv_title_studio));
        // Selection mode has ended.
        assertEquals(View.GONE, row(0).findViewById(R.id.cb_select_studio).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.GONE, selectAll.getVisibility());
    }

    @Test
    public void afterASearchSelectionAndDeleteTakeOnlyTheRowsShown() throws Exception {
        File ringOne = add(Constant.PATH, "Ring one");
        File song = add(Constant.PATH, "Song");
        File ringTwo = add(Constant.PATH, "Ring two");
        open();
        ((EditText) find(R.id.edtSearch)).setText("ring");
        row(0).performLongClick();
        // The second row shown is "Ring two", the second file loaded is "Song".
        click(row(1));
        click(find(R.id.imDelete));
        TestMedia.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // Only Ring two is deleted, so the tick was mapped through the filtered list.
        assertTrue(ringOne.exists());
        assertTrue(song.exists());
        assertFalse(ringTwo.exists());

        ((EditText) find(R.id.edtSearch)).setText("ring");
        row(0).performLongClick();
        click(find(R.id.imSelectAll));
        click(find(R.id.imDelete));
        TestMedia.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertFalse(ringOne.exists());
        assertTrue(song.exists());
    }

    @Test
    public void aCutSavedFromTheStudioShowsUpWhenTheCutterCloses() throws Exception {
        add(Constant.PATH, "song");
        open();
        // Added after the list has loaded, so it shows only after the events below.
        add(Constant.PATH, "cutA");
        // What the cutter posts when it closes after a save.
        EventBus.getDefault().post(Constant.SAVE_AUDIO);
        EventBus.getDefault().post(Constant.UD_MUSIC_CUT);
        // The two events make the screen reload the list, which now shows cutA second.
        TestMedia.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("cutA", rowText(1, R.id.tv_title_studio));
        // Every dialog shown along the way has closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void renameChangesFileAndRowAndRefusesEmptyOrTakenName() throws Exception {
        File old = add(Constant.PATH, "old name");
        add(Constant.PATH, "taken");
        open();

        click(row(0).findViewById(R.id.tv_rename_studio));
        DialogRename dialog = (DialogRename) ShadowDialog.getLatestDialog();
        // The rename dialog shows the row's current title.
        assertEquals("old name", ((TextView) dialog.findViewById(R.id.tv_name_dialog_rename)).getText().toString());
        EditText name = dialog.findViewById(R.id.edt_rename);
        View ok = dialog.findViewById(R.id.tv_ok_rename);

        // An empty name gives the empty-name toast and keeps the dialog open.
        click(ok);
        assertEquals(activity.getString(R.string.file_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A name already used gives the exists toast and leaves the old file in place.
        name.setText("taken");
        click(ok);
        assertEquals(activity.getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(old.exists());

        click(row(0).findViewById(R.id.tv_rename_studio));
        dialog = (DialogRename) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_rename)).setText("new name");
        click(dialog.findViewById(R.id.tv_ok_rename));
        assertFalse(dialog.isShowing());
        // The new name gets the .mp3 extension in the same folder.
        File renamed = new File(Constant.PATH, "new name.mp3");
        assertFalse(old.exists());
        assertTrue(renamed.exists());
        // Both the old and the new path are passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(old.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getPath()));
        assertEquals("new name", rowText(0, R.id.tv_title_studio));
        // The row's media-store Uri names the new file.
        click(row(0).findViewById(R.id.tv_contact_studio));
        Uri uri = shadowOf(activity).getNextStartedActivity().getParcelableExtra("uriParc");
        // The row's Uri now points at the renamed path, so the store row was updated as well as
        // the list.
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(renamed.getPath(), c.getString(0));
        }
    }
}
