/*
 * Checks the screen that lists device videos by folder. Videos go into the media store through the
 * content resolver first. open builds the screen with an MP3 type extra, answers its storage
 * request with the given results and idles the main looper so the lists fill. One test walks
 * through the folders, a folder's videos, the trimmer start and the back steps. The other checks
 * that refusing storage closes the screen with an empty folder list.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListVideoActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * open compares the answer to this array by identity, so only this exact array also grants the
     * permissions.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private ListVideoActivity open(int[] answer) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application gets the grant only for a granted answer, so a refusal is a
        // refusal in both places.
        if (answer == GRANTED) shadowOf(app).grantPermissions(STORAGE);
        ListVideoActivity screen = Robolectric.buildActivity(ListVideoActivity.class,
                new Intent(app, ListVideoActivity.class).putExtra("type", "MP3")).setup().get();
        // The screen asks for storage while it is being set up, using request code 100.
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(100, STORAGE, answer);
        // Idled so the lists built after the answer are laid out before any child view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adds a video row that has only a path and a duration in milliseconds.
     */
    private static void addVideo(String path, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DATA, path);
        values.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void foldersGroupVideosAndOpenThem() {
        TestMedia.registerProviders();
        addVideo("/sdcard/Movies/a.mp4", 4000);
        addVideo("/sdcard/DCIM/Camera/b.mp4", 6000);
        addVideo("/sdcard/Movies/c.mp4", 8000);
        ListVideoActivity screen = open(GRANTED);
        RecyclerView folders = screen.findViewById(R.id.recyclerFolder);
        RecyclerView videos = screen.findViewById(R.id.recyclerVideo);
        // a and c share /sdcard/Movies and b is alone in Camera, which gives two folders: Movies
        // with 2 and Camera with 1. The count text says "videos" even for one.
        assertEquals(2, folders.getChildCount());
        assertEquals("Movies", text(folders.getChildAt(0), R.id.tvNameFolder));
        assertEquals("2 videos", text(folders.getChildAt(0), R.id.tvNumberVideo));
        assertEquals("Camera", text(folders.getChildAt(1), R.id.tvNameFolder));
        assertEquals("1 videos", text(folders.getChildAt(1), R.id.tvNumberVideo));

        // A folder opens its videos, under its name.
        folders.getChildAt(0).performClick();
        // After the folder tap, the folder list hides and that folder's videos show in its place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals("Movies", ((TextView) screen.findViewById(R.id.tvNameFolder)).getText().toString());
        assertEquals(2, videos.getChildCount());
        assertEquals("a.mp4", text(videos.getChildAt(0), R.id.tvNameVideo));
        assertEquals("c.mp4", text(videos.getChildAt(1), R.id.tvNameVideo));
        // 8000 ms shows as 00:08.
        assertEquals("00:08", text(videos.getChildAt(1), R.id.tvDurationVideo));

        // A video opens the trimmer in the mode the list was opened in.
        videos.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), next.getComponent().getClassName());
        // The type the list was opened with, MP3, is passed on to the trimmer.
        assertEquals("MP3", next.getStringExtra("type"));
        Video video = next.getParcelableExtra("video");
        assertEquals("/sdcard/Movies/c.mp4", video.getPath());
        assertEquals(8000, video.getDuration());

        // Back returns to the folders, then leaves the screen.
        screen.findViewById(R.id.ln_list_video_back).performClick();
        // The screen's back view only returns to the folders; the title goes back to its default
        // text.
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());
        assertEquals(screen.getString(R.string.text_selct_video), ((TextView) screen.findViewById(R.id.tvNameFolder)).getText().toString());
        // The screen is still open here; only the system back from the folder view finishes it.
        assertTrue(!screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedStorageClosesTheList() {
        TestMedia.registerProviders();
        addVideo("/sdcard/Movies/a.mp4", 4000);
        ListVideoActivity screen = open(new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        // The row added above never reaches the adapter.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerFolder)).getAdapter().getItemCount());
    }
}
