/*
 * Checks the screen that lists the app's output videos. Three media-store rows are inserted: two
 * inside GlobalDef.DEFAULT_FOLDER_OUTPUT and one under Movies. Real files are created because a
 * delete is checked on disk. After the storage answer and an idle, the list must hold only the two
 * output files, in insertion order. A tap opens the save screen, and the trash button deletes the
 * first file once the alert is confirmed.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global.GlobalDef;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void myVideosListsOnlyTheOutputFolderDeletesAndOpensTheSaveScreen() throws Exception {
        TestMedia.Provider media = TestMedia.registerProviders();
        String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
        File a = new File(GlobalDef.DEFAULT_FOLDER_OUTPUT, "Joiner_a.mp4");
        File b = new File(GlobalDef.DEFAULT_FOLDER_OUTPUT, "Joiner_b.mp4");
        File other = new File(ext, "Movies/x.mp4");
        // Inserted in the order a, other, b, so the list has a at 0 and b at 1, with other left
        // out.
        for (File f : new File[]{a, other, b}) {
            f.getParentFile().mkdirs();
            // The files must be new, since their existence is checked again after the delete.
            assertTrue(f.createNewFile());
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
            row.put(MediaStore.Video.Media.DURATION, 4000);
            media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MyVideoActivity screen = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        shadowOf(screen).getNextStartedActivity();   // the permission request, answered here
        // Request code 100 with both storage permissions granted; the idle that follows lets the
        // list fill.
        screen.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_my_video);
        assertEquals(2, list.getAdapter().getItemCount());

        // A tap opens the save screen on that video.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped row at position 1 is b, so the save screen opens on b in VIDEO mode.
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), save.<Video>getParcelableExtra("video").getPath());
        assertEquals("VIDEO", save.getStringExtra("type"));

        // Delete, once confirmed, removes the file and its row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_myvideo_imgTrash).performClick();
        // Nothing is deleted until the alert's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        assertTrue(b.exists());
        // a is gone from disk and from the list; b is kept and moves to position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Joiner_b.mp4", ((TextView) row.findViewById(R.id.tvNameVideo)).getText().toString());
    }
}
