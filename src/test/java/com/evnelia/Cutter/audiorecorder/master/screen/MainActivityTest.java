/*
 * Opens MainActivity once, then taps each home entry in turn, reading Robolectric's record of
 * started activities to check which screen opened. Each row of entries holds a view id, the target
 * class, an extra key and its expected string; a null key means no extra is checked. Creating the
 * screen must also leave Constant.PATH1 as a directory, and the rate icon must show a
 * DialogShowRate.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.content.Intent;
import android.os.Looper;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.ListVideoActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.ListVideoJoinActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.MyVideoActivity;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogShowRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeEntriesOpenTheirScreensWithTheExtrasTheyRead() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the app makes its folders.
        assertTrue(new File(Constant.PATH1).isDirectory());

        Object[][] entries = {
                {R.id.ll_music_cutter, MyAudioActivity.class, "typeAudio", Constant.MUSIC_CUTTER},
                {R.id.ll_my_audio, MyAudioActivity.class, "typeAudio", Constant.NONE},
                {R.id.ll_recode, RecActivity.class, null, null},
                {R.id.imVideoCutter, ListVideoActivity.class, "type", "VIDEO"},
                {R.id.ll_video_to_mp3, ListVideoActivity.class, "type", "MP3"},
                {R.id.ll_video_join, ListVideoJoinActivity.class, null, null},
                {R.id.ll_my_video, MyVideoActivity.class, null, null},
        };
        // Each pass takes one intent with getNextStartedActivity; a tap that starts nothing leaves
        // started null and fails the test.
        for (Object[] entry : entries) {
            home.findViewById((int) entry[0]).performClick();
            // ButterKnife ignores a second tap within the same frame.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            if (entry[2] != null) assertEquals(entry[3], started.getStringExtra((String) entry[2]));
        }

        // The rate icon opens a dialog, not a screen, so the check uses ShadowDialog.
        home.findViewById(R.id.imRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShowRate);
    }
}
