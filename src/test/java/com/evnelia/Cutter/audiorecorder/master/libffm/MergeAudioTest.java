/*
 * Runs MergeAudio on real MP3 tones made by ffmpeg under Robolectric and checks output length,
 * cleanup and how ProgressService reads ffmpeg's progress file. Each merge test waits for its
 * ProgressDialog to be dismissed as the sign that the work has ended. MergeAudio's static fields
 * are checked after each run because they outlive a single merge.
 */
package com.evnelia.Cutter.audiorecorder.master.libffm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.evnelia.Cutter.audiorecorder.master.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MergeAudioTest {
    private Activity activity;
    private File dir;

    @Before
    public void setUp() {
        // A bare Activity serves only as the context for MergeAudio and the dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(Environment.getExternalStorageDirectory(), "MP3Cutter");
    }

    @Test
    public void plainMergeOfTwoWritesOneMp3AsLongAsBoth() throws Exception {
        // A list of one runs nothing, and leaves nothing behind for the next merge.
        new MergeAudio(activity, tones(1), "0", new File(dir, "one.mp3").getPath(), "one", new ProgressDialog(activity));
        // Takes any start left by the single-item call off the queue, so the check below reads the
        // two-tone merge's own start.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        File out = merge("0", 2, 3);
        // 2 s plus 3 s of input gives 5 s, within 0.2 s.
        assertEquals(5, TestMedia.duration(out), 0.2);
        // The progress service was told the total, in ms.
        assertEquals("5000.0", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("totaltime"));
    }

    @Test
    public void fadeMergeOfThreeWritesOneMp3AsLongAsAll() throws Exception {
        // In fade mode "1" the output is still the plain sum of the inputs: 9 + 5 + 9 = 23 s.
        assertEquals(23, TestMedia.duration(merge("1", 9, 5, 9)), 0.2);
    }

    @Test
    public void aSecondMergeBuildsItsOwnFilter() throws Exception {
        merge("1", 9, 9);
        // The second run also writes merge12.mp3; getting 9 + 12 = 21 s rather than the first
        // run's 18 s shows it did not reuse the first filter.
        assertEquals(21, TestMedia.duration(merge("1", 9, 12)), 0.2);
    }

    @Test
    public void clipsShorterThanTheirFadesStillMerge() throws Exception {
        // Fades would start before the clip: 3 - 4 and 5 - 8 seconds.
        assertEquals(8, TestMedia.duration(merge("1", 3, 5)), 0.2);
    }

    @Test
    public void aFailedMergeRemovesItsOutputAndClosesUp() throws Exception {
        File out = new File(dir, "failed.mp3");
        // The output exists before the merge, so the assertFalse below shows that the failed merge
        // deleted it.
        TestMedia.tone(out, 1);
        File text = new File(dir, "notes.mp3");
        // Text under an .mp3 name makes ffmpeg fail on the second input.
        try (FileWriter w = new FileWriter(text)) {
            w.write("not audio");
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(TestMedia.tone(new File(dir, "a.mp3"), 2).getPath());
        list.add(text.getPath());
        ProgressDialog dialog = new ProgressDialog(activity);
        new MergeAudio(activity, list, "0", out.getPath(), "failed", dialog);
        TestMedia.waitFor(() -> shadowOf(dialog).hasBeenDismissed(), 30000);
        assertFalse(out.exists());
        assertFalse(MergeAudio.flag_complete);
        assertTrue(MergeAudio.AudiomergeString.isEmpty());
        assertEquals(ProgressService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void progressServiceFollowsTheProgressFileAndStopsAtItsEnd() throws Exception {
        File progress = new File(MergeAudio.getAudioProgressfromTextFile());
        // A leftover file ending in progress=end is written before the service starts; the check
        // below that the service has not stopped shows this leftover is not taken as the new run's
        // end.
        write(progress, "out_time=00:00:09.000000\nprogress=end\n", false);   // the last merge's
        ServiceController<ProgressService> controller = Robolectric.buildService(ProgressService.class,
                new Intent().putExtra("totaltime", "20000.0")).create().startCommand(0, 1);
        // The out_time=N/A line is skipped, so the last real out_time counts: 5 s of 20000 ms is
        // 25 percent.
        write(progress, "out_time=N/A\nprogress=continue\nout_time=00:00:05.000000\nprogress=continue\n", false);
        TestMedia.waitFor(() -> MergeAudio.percent == 25, 5000);
        assertEquals("00:00:05", MergeAudio.currentTime);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // Appending progress=end at 20 s brings the percent to 100 and makes the service stop
        // itself.
        write(progress, "out_time=00:00:20.000000\nprogress=end\n", true);
        TestMedia.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf(), 5000);
        assertEquals(100, MergeAudio.percent);
        assertEquals("00:00:20", MergeAudio.currentTime);
    }

    /** Merges tones of the given seconds in that mode; checks it completed, closed its dialog and cleaned up. */
    private File merge(String mode, int... seconds) throws Exception {
        // The name comes from the mode and the count, so merge("1", 9, 9) writes merge12.mp3.
        File out = new File(dir, "merge" + mode + seconds.length + ".mp3");
        ProgressDialog dialog = new ProgressDialog(activity);
        new MergeAudio(activity, tones(seconds), mode, out.getPath(), "merge", dialog);
        // The dialog's dismissal marks the end of the merge; waitFor fails after 30 s.
        TestMedia.waitFor(() -> shadowOf(dialog).hasBeenDismissed(), 30000);
        assertTrue(MergeAudio.flag_complete);
        assertTrue(out.exists());
        // The static list and counter must be empty again, or the next merge would carry them
        // over.
        assertTrue(MergeAudio.AudiomergeString.isEmpty());
        assertEquals(0, MergeAudio.audiocounter);
        return out;
    }

    /** Tones of the given seconds, known to the retriever by their lengths. */
    private ArrayList<String> tones(int... seconds) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < seconds.length; i++) {
            String path = TestMedia.tone(new File(dir, "in" + i + "_" + seconds[i] + ".mp3"), seconds[i]).getPath();
            // Robolectric's retriever reads no real files, so each path's length in ms is
            // registered here for MergeAudio to read.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds[i] * 1000 + "");
            list.add(path);
        }
        return list;
    }

    /**
     * With append false the file is overwritten; with true the text is added to the end.
     */
    private static void write(File file, String text, boolean append) throws Exception {
        try (FileWriter w = new FileWriter(file, append)) {
            w.write(text);
        }
    }
}
