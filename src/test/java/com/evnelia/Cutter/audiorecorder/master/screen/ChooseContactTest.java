/*
 * Drives ChooseContactActivity under Robolectric against three contacts inserted into a test
 * provider. It checks that clicking a row writes the Uri passed in the "uriParc" extra into that
 * contact's custom_ringtone, shows a toast and finishes the screen. It also checks that the search
 * field narrows the list and that the permission answer decides whether the list loads. start
 * builds a new screen and caches its ListView, which waitForRows, name and ringtoneMark then read,
 * so start must run before them. Each test grants or withholds the contacts permissions before
 * calling start.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ChooseContactActivity: lists the contacts, narrows them by name and gives the chosen one the
 * ringtone's Uri (the "uriParc" extra) in custom_ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactTest {
    /**
     * The tests that expect the list at once grant these two permissions before start, and the
     * denial test passes them back through onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Audio Uri with id 7 that is sent as the extra; only its string form is compared with
     * custom_ringtone.
     */
    private static final Uri TONE = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7);
    private ChooseContactActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // Runs before the inserts, which go through the content resolver to
        // ContactsContract.Contacts.CONTENT_URI.
        TestMedia.registerProviders();
        // Listed starred first, then by how often contacted: Dana, Anna, Bob.
        contact("Anna", 0, 5);
        contact("Bob", 0, 1);
        // Starred 1 against 0 puts Dana at position 0. Between the two unstarred contacts, 5
        // against 1 puts Anna at 1 and Bob at 2, the positions the tests click.
        contact("Dana", 1, 0);
    }

    /**
     * Inserts a contact with the columns the list orders on. custom_ringtone starts null, so
     * assertNull later shows that an unclicked contact was left alone.
     */
    private void contact(String name, int starred, int timesContacted) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("starred", starred);
        values.put("times_contacted", timesContacted);
        values.put("last_time_contacted", 0);
        values.putNull("custom_ringtone");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /**
     * Returns custom_ringtone of the row whose display_name equals name, or null when that column
     * is null; the names inserted in setUp are distinct, so one row matches.
     */
    private String ringtoneOf(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"custom_ringtone"}, "display_name=?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Builds and fully sets up a new screen with TONE in the "uriParc" extra; calling it again
     * replaces both fields, so the helpers read the newest screen.
     */
    private void start() {
        activity = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent().putExtra("uriParc", TONE)).setup().get();
        list = activity.getListView();
    }

    /**
     * Polls through TestMedia.waitFor, with a limit of 10000, until an adapter exists and holds
     * exactly count rows; the tests wait here instead of asserting straight after start.
     */
    private void waitForRows(int count) throws Exception {
        TestMedia.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000);
    }

    /**
     * Each adapter item is a Cursor moved to that row, so the name is read from its display_name
     * column.
     */
    private String name(int position) {
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("display_name"));
    }

    @Test
    public void pickedContactGetsRingtone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start();
        waitForRows(3);
        // A key press clicks the row selected before; the adapter's cursor was last moved to Anna's.
        long danaId = list.getItemIdAtPosition(0);
        assertEquals("Dana", name(0));
        assertEquals("Anna", name(1));
        // The click passes position 0 and Dana's id while the shared cursor sits on Anna, so the
        // null checks below show the write follows the clicked row and not the cursor.
        list.performItemClick(list.getChildAt(0), 0, danaId);
        assertEquals(TONE.toString(), ringtoneOf("Dana"));
        assertNull(ringtoneOf("Anna"));
        assertNull(ringtoneOf("Bob"));
        // The toast is the success string, one space, then the contact's display name.
        assertEquals(activity.getString(R.string.success_contact_ringtone) + " Dana", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ringtoneMarkShowsOnlyOnTheContactThatHasOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start();
        waitForRows(3);
        // Gives Bob, at position 2, the ringtone; start then opens a fresh screen so the rows are
        // bound from the updated data.
        shadowOf(list).performItemClick(2);
        start();
        waitForRows(3);
        // Bob's row at 2 shows the mark and Anna's at 1 does not.
        assertEquals(View.VISIBLE, ringtoneMark(2));
        assertNotEquals(View.VISIBLE, ringtoneMark(1));
        TextView filter = activity.findViewById(R.id.search_filter);
        // Bob alone, then Dana and Anna: Dana's row is the one that showed Bob.
        filter.setText("b");
        waitForRows(1);
        // With "b" only Bob is left, at position 0, and his mark shows.
        assertEquals(View.VISIBLE, ringtoneMark(0));
        filter.setText("an");
        waitForRows(2);
        assertEquals("Dana", name(0));
        // The mark must be hidden here, so binding a row without a ringtone has to clear the
        // visibility a reused view carried over.
        assertNotEquals(View.VISIBLE, ringtoneMark(0));
    }

    /**
     * Idles the main looper so pending binding has run, then reads row_ringtone in the child at
     * that index; child index equals adapter position while the list is not scrolled.
     */
    private int ringtoneMark(int position) {
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(position).findViewById(R.id.row_ringtone).getVisibility();
    }

    @Test
    public void searchFilterNarrowsListAndCloseRestoresTitle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start();
        waitForRows(3);
        View title = activity.findViewById(R.id.tv_title_contact);
        TextView filter = activity.findViewById(R.id.search_filter);

        // The search icon swaps the title for the filter field.
        activity.findViewById(R.id.iv_search_contact).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        // "an" keeps Dana and Anna in their starred-then-contacted order and drops Bob.
        filter.setText("an");
        waitForRows(2);
        assertEquals("Dana", name(0));
        assertEquals("Anna", name(1));
        // Clearing the filter brings back all three rows.
        filter.setText("");
        waitForRows(3);

        // The close icon hides the filter and shows the title again.
        activity.findViewById(R.id.iv_close_contact).performClick();
        assertEquals(View.GONE, filter.getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void listWaitsForContactsPermissionAndDenialCloses() throws Exception {
        // Once declined in the recorder, the microphone does not stop the contacts being asked for.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // Nothing is granted, so the first permission requested is READ_CONTACTS and no adapter is
        // set until the answer comes.
        start();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(list.getAdapter());
        // Answers as the system would, with request code 1 and both permissions granted; the three
        // rows then load.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForRows(3);
        // A click on position 2 of the list loaded after the grant gives Bob the tone.
        shadowOf(list).performItemClick(2);
        assertEquals(TONE.toString(), ringtoneOf("Bob"));

        // A second screen, whose answer denies both permissions.
        start();
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idles so that whatever the denial posts has run before the finish check.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Passes with either no adapter or an empty one.
        assertFalse(list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
