/*
 * Tests the video trimmer under Robolectric on real clips that ffmpeg makes through TestMedia,
 * with thumbnail frames and metadata registered on the shadow retriever. open builds the activity
 * and waits for the thumbnail strip; drag feeds touches that x places on CustomTrimView's bar.
 * trim then saves and returns the intent for SaveActivity, which the MP3 and video tests open to
 * check the saved file. video must write the clip before open registers metadata for its path. The
 * failure test shows that the error toast comes once the progress dialog closes.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.MainActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view.CustomTrimView;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    /** A 6 s H.264 video with ffmpeg's default key-frame spacing: one key frame, at the start. */
    private static File video(boolean withSound) throws Exception {
        // Both variants write the same path. The sound variant adds a 6 s sine track, and
        // -shortest keeps the output to the shorter of the two streams.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        if (withSound)
            return TestMedia.make(file, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=6",
                    "-f", "lavfi", "-i", "sine=duration=6", "-c:v", "libx264", "-c:a", "aac", "-shortest");
        return TestMedia.make(file, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=6", "-c:v", "libx264");
    }

    /** Opens the trimmer on the video and waits for its thumbnail strip. */
    private static VideoTrimmerActivity open(String type, File video) throws Exception {
        // Runs on a bare instance, never built as an activity, before the trimmer exists.
        new MainActivity().creatFolderParent();
        String path = video.getPath();
        // The shadow retriever knows nothing of a path until it is registered. These values match
        // the 160x120 test source with no rotation.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Frames in the last second only: the strip shows some when it spans the whole video.
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // addFrame takes microseconds, so this loop registers 1000 frames, from 5 000 000 µs to 5
        // 999 000 µs.
        for (long ms = 5000; ms < 6000; ms++)
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        Application app = RuntimeEnvironment.getApplication();
        // The 6000 ms duration here matches the 6 s clip that video() makes.
        Intent intent = new Intent(app, VideoTrimmerActivity.class).putExtra("type", type)
                .putExtra("video", new Video(1, path, video.getName(), 6000));
        // setup() takes the activity through create, start, resume and visible, so the video has
        // started and the strip is loading.
        VideoTrimmerActivity screen = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
        RecyclerView strip = screen.findViewById(R.id.recycler_time_line_video_trimmer);
        // The strip fills off the main thread, so this polls for up to 10 s.
        TestMedia.waitFor(() -> strip.getAdapter().getItemCount() > 0, 10000);
        return screen;
    }

    /** Where the handle of that second sits on the 6 s bar (CustomTrimView's geometry). */
    private static float x(View trim, float second) {
        // With density 1, a width of 300 and no padding, left is 6 and right is 294. Second 2 then
        // gives 6 + 288 * 2 / 6 = 102.
        float half = 6 * trim.getResources().getDisplayMetrics().density;
        float left = trim.getPaddingLeft() + half;
        float right = trim.getWidth() - trim.getPaddingRight() - half;
        // Maps 0–6 s linearly onto the span between the two inset ends.
        return left + (right - left) * second / 6;
    }

    /**
     * Sends a down at from, moves through the midpoint to to, and lifts there, 10 ms apart and all
     * at y = 10. When from equals to, this is a tap, as the seek-bar check uses it.
     */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** Picks 2 s to 5 s by dragging the handles, saves, and returns the intent of the save screen. */
    private static Intent trim(String type) throws Exception {
        VideoTrimmerActivity screen = open(type, video(true));
        CustomTrimView trim = screen.findViewById(R.id.trimView);
        VideoView videoView = screen.findViewById(R.id.videoView);
        // The video plays on opening, and the first tap pauses it.
        screen.findViewById(R.id.rlContainerVideo).performClick();
        // Each drag seeks the video to the handle that moved: the start to 2000 ms, then the end
        // to 5000 ms.
        assertFalse(videoView.isPlaying());
        drag(trim, x(trim, 0), x(trim, 2));
        assertEquals(2000, videoView.getCurrentPosition());
        drag(trim, x(trim, 6), x(trim, 5));
        assertEquals(5000, videoView.getCurrentPosition());
        screen.findViewById(R.id.tvSave).performClick();
        // Saving runs ffmpeg off the main thread, so this waits up to 30 s for the next activity
        // to be started.
        TestMedia.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000);
        // getNextStartedActivity consumes the intent that peek only looked at.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("type"));
        // The progress dialog has to be gone by the time the save screen is started.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        return next;
    }

    private static String text(SaveActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mp3ModeSavesThePickedRangeAsMp3() throws Exception {
        Intent next = trim("MP3");
        String music = next.getStringExtra("music");
        assertTrue(music, music.startsWith(Constant.PATH + "/") && music.endsWith(".mp3"));
        // The expected duration is 5000 − 2000 = 3000 ms. The file's own duration is then measured
        // and allowed 0.3 s of slack.
        assertEquals(3000, next.getIntExtra("duration", 0));
        assertEquals(3.0, TestMedia.duration(new File(music)), 0.3);

        // The shadow player cannot prepare a source with no registered info. This gives it a 3000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(3000, 0));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        assertEquals("Saved to: " + music, text(save, R.id.tvAddressSave));
        // 3000 ms shows as minutes and seconds, 00:03.
        assertEquals("00:03", text(save, R.id.tvDuration));
    }

    @Test
    public void videoModeSavesThePickedRangeAsMp4() throws Exception {
        Intent next = trim("VIDEO");
        Video video = next.getParcelableExtra("video");
        assertTrue(video.getPath(), video.getPath().startsWith(Constant.PATH + "/") && video.getPath().endsWith(".mp4"));
        assertEquals(3000, video.getDuration());
        assertEquals(new File(video.getPath()).getName(), video.getName());
        assertEquals(3.0, TestMedia.duration(new File(video.getPath())), 0.3);
        // The picture is there for the whole range: the copy starts at the key frame before it.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=duration", "-of", "csv=p=0", video.getPath()).start();
        // ffprobe prints only the video stream's duration, and Scanner reads that first number.
        assertEquals(3.0, new Scanner(probe.getInputStream()).nextDouble(), 0.35);

        // The save screen opens on the new video, plays and pauses it, and shares that file.
        ActivityController<SaveActivity> controller = Robolectric.buildActivity(SaveActivity.class, next).setup();
        SaveActivity save = controller.get();
        assertEquals("Saved to: " + video.getPath(), text(save, R.id.tvAddressSave));
        VideoView player = save.findViewById(R.id.videoView);
        // The shadow records the path set on the VideoView, so this proves the player got the
        // trimmed file.
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        save.findViewById(R.id.rlContainerVideo).performClick();
        assertTrue(player.isPlaying());
        // A pause, as under the share chooser, stops it; back, one tap plays it again.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        save.findViewById(R.id.rlContainerVideo).performClick();
        assertTrue(player.isPlaying());
        save.findViewById(R.id.rlContainerVideo).performClick();
        assertTrue(!player.isPlaying());
        // After a pause the thumbnail is back; a tap on the seek bar plays from there without it.
        controller.pause().resume();
        View bar = save.findViewById(R.id.seekBar);
        drag(bar, bar.getWidth() / 2f, bar.getWidth() / 2f);
        assertTrue(player.isPlaying());
        // A null background means the thumbnail shown after the pause was cleared once playback
        // began.
        assertNull(player.getBackground());
        save.findViewById(R.id.llShareNow).performClick();
        // Sharing starts a chooser, and the share intent itself travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals(Uri.fromFile(new File(video.getPath())), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void handlesStayInOrderWithinTheVideo() throws Exception {
        // No save happens here, so a clip without sound is enough.
        VideoTrimmerActivity screen = open("VIDEO", video(false));
        CustomTrimView trim = screen.findViewById(R.id.trimView);
        assertEquals(0, trim.getTimeStart());
        assertEquals(6, trim.getTimeEnd());
        // The start cannot pass the end: it stops a second before it.
        drag(trim, x(trim, 0), x(trim, 6) + 50);
        assertEquals(5, trim.getTimeStart());
        assertEquals(6, trim.getTimeEnd());
        // Moves the start back to 2, so the next drag tests the end against it.
        drag(trim, x(trim, 5), x(trim, 2));
        // The end cannot pass the start, nor leave the bar.
        drag(trim, x(trim, 6), x(trim, 0) - 50);
        assertEquals(2, trim.getTimeStart());
        assertEquals(3, trim.getTimeEnd());
        // Drags beyond either edge clamp to the bar: the end stays at 6 and the start at 0.
        drag(trim, x(trim, 3), trim.getWidth() + 50);
        drag(trim, x(trim, 2), -50);
        assertEquals(0, trim.getTimeStart());
        assertEquals(6, trim.getTimeEnd());
    }

    @Test
    public void failedConversionStaysOnTheTrimmer() throws Exception {
        // A video without sound gives no MP3: ffmpeg fails.
        VideoTrimmerActivity screen = open("MP3", video(false));
        screen.findViewById(R.id.tvSave).performClick();
        // The click shows the progress dialog at once, so the latest dialog is that one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestMedia.waitFor(() -> !progress.isShowing(), 30000);
        // No activity was started, the error toast was shown, and the trimmer stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_to_try), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }
}
