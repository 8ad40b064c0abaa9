/*
 * Checks joining videos end to end. Clips are picked on ListVideoJoinActivity, trimmed and saved
 * on VideoJoinActivity, and VideoJoiner and VideoUtils.getDimensionVideo are also called directly.
 * Each clip is a real 4 s MP4 written by ffmpeg through TestMedia, with its size registered in
 * ShadowMediaMetadataRetriever. open builds the join screen from clips, and save taps Save, waits
 * for the save screen and returns the video it receives. Trims are made by dragging on
 * CustomTrimView, whose full width stands for the selected clip's 4 s, and output lengths are
 * measured on the written file.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global.GlobalDef;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.FfmpegCallBack;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view.CustomTrimView;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.VideoJoiner;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoJoinActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // The home screen makes the app's folders.
        new File(GlobalDef.TEMP_FOLDER).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void choosingVideosFillsTheStripAndTheCountAndStartNeedsTwo() {
        // The returned provider takes rows directly; both videos sit in one Movies folder, so
        // folder 0 holds both.
        TestMedia.Provider media = TestMedia.registerProviders();
        String folder = Environment.getExternalStorageDirectory() + "/Movies/";
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DATA, folder + name);
            row.put(MediaStore.Video.Media.DURATION, 4000);
            media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        ListVideoJoinActivity screen = Robolectric.buildActivity(ListVideoJoinActivity.class).setup().get();
        shadowOf(screen).getNextStartedActivity();   // the permission request, answered here
        screen.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecyclerView strip = screen.findViewById(R.id.recyclerPhotoChoose);
        TextView number = screen.findViewById(R.id.tv_number_video_join);
        View start = screen.findViewById(R.id.tv_start_list_video_join);
        RecyclerView videos = screen.findViewById(R.id.recyclerVideo);
        // Opens the only folder so its two videos are laid out.
        tap(screen.findViewById(R.id.recyclerFolder), 0);

        tap(videos, 0);
        assertEquals("1 videos selected", number.getText().toString());
        assertEquals(1, strip.getAdapter().getItemCount());
        start.performClick();
        // With one video chosen, Start opens nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(videos, 1);
        assertEquals("2 videos selected", number.getText().toString());
        start.performClick();
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoJoinActivity.class.getName(), join.getComponent().getClassName());
        ArrayList<Video> chosen = join.getParcelableArrayListExtra("videos");
        // The order of choosing is kept: b, picked second, is at index 1.
        assertEquals(folder + "b.mp4", chosen.get(1).getPath());
        assertEquals(2, chosen.size());

        // Removing the first leaves b alone, and Start does nothing again.
        tap(strip, 0, R.id.iv_remove_video_choose);
        // Strip row 0 was a, the first chosen, so only b is left.
        assertEquals("1 videos selected", number.getText().toString());
        assertEquals(1, strip.getAdapter().getItemCount());
        start.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(strip, 0, R.id.iv_remove_video_choose);
        // With nothing chosen, tvPlease shows and rlContainerPlease hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvPlease).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlContainerPlease).getVisibility());

        // Ten at most.
        for (int i = 0; i < 11; i++) tap(videos, 0);
        // Eleven taps on the same video each count as a choice, but the count stops at 10.
        assertEquals("10 videos selected", number.getText().toString());
    }

    @Test
    public void aClipRecordedWithTheCameraIsChosenAndJoinsAPickedOne() throws Exception {
        TestMedia.Provider media = TestMedia.registerProviders();
        // Only picked goes into the store now; recorded arrives later through the camera result.
        Video picked = clip("a", 160, 120);
        Video recorded = clip("camera", 160, 120);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, picked.getPath());
        row.put(MediaStore.Video.Media.DURATION, 4000);
        media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        ListVideoJoinActivity screen = Robolectric.buildActivity(ListVideoJoinActivity.class).setup().get();
        screen.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        screen.findViewById(R.id.iv_take_video).performClick();
        String[] camera = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Taking a video asks for storage and camera together, under request code 201.
        assertEquals(201, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        screen.onRequestPermissionsResult(201, camera, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once granted, the capture intent is started for a result.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The camera app records and hands back the recording's media-store Uri.
        row.put(MediaStore.Video.Media.DATA, recorded.getPath());
        // The row is reused: its path now points at recorded, and the Uri of this second insert
        // becomes the result's data.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row)));
        shadowOf(screen).clearNextStartedActivities();   // the permission requests and the camera
        // The recorded clip is chosen without any tap.
        assertEquals("1 videos selected", ((TextView) screen.findViewById(R.id.tv_number_video_join)).getText().toString());

        tap(screen.findViewById(R.id.recyclerFolder), 0);
        tap(screen.findViewById(R.id.recyclerVideo), 0);
        screen.findViewById(R.id.tv_start_list_video_join).performClick();
        ArrayList<Video> chosen = shadowOf(screen).getNextStartedActivity().getParcelableArrayListExtra("videos");
        // The camera clip comes first, ahead of the one picked after it; the two full 4 s clips
        // join into about 8 s.
        assertEquals(recorded.getPath(), chosen.get(0).getPath());
        Video out = save(open(chosen.toArray(new Video[0])));
        assertEquals(8, TestMedia.duration(new File(out.getPath())), 0.3);
    }

    @Test
    public void joiningTwoTrimmedClipsWritesOneMp4OfTheRangesAndOpensTheSaveScreen() throws Exception {
        VideoJoinActivity screen = open(clip("a", 160, 120), clip("b", 160, 120));
        CustomTrimView trim = screen.findViewById(R.id.trimView);
        // The trim view's width maps to the selected clip's 4 s, so w / 4 is 1 s, w / 2 is 2 s and
        // 3w / 4 is 3 s.
        int w = trim.getWidth();
        drag(trim, 0, w / 4);       // clip a from 1 s
        drag(trim, w, w * 3 / 4);   // to 3 s
        // Selects clip b in the list so the next drag trims b.
        tap(screen.findViewById(R.id.recycler), 1);
        drag(trim, w, w / 2);       // clip b from 0 to 2 s

        Video out = save(screen);
        // 2 s of a plus 2 s of b gives 4 s, and the video handed on reports 4000 ms.
        assertEquals(4, TestMedia.duration(new File(out.getPath())), 0.15);
        assertEquals(4000, out.getDuration());
        assertTrue(out.getPath().startsWith(GlobalDef.DEFAULT_FOLDER_OUTPUT + "/Joiner_"));
        // The temp parts and their list are gone, and so is the dialog.
        assertEquals(0, new File(GlobalDef.TEMP_FOLDER).list((d, n) -> n.contains("temp") || n.equals("list.txt")).length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savingAgainJoinsTheNewRanges() throws Exception {
        VideoJoinActivity screen = open(clip("a", 160, 120), clip("b", 160, 120));
        // The first save joins both full clips into 8 s, and the screen stays open for another
        // save.
        save(screen);
        CustomTrimView trim = screen.findViewById(R.id.trimView);
        drag(trim, trim.getWidth(), trim.getWidth() / 2);   // clip a to 2 s
        Video out = save(screen);
        // 2 s of a plus the untouched 4 s of b gives 6 s, so the new range replaces the first one.
        assertEquals(6, TestMedia.duration(new File(out.getPath())), 0.15);
        assertEquals(6000, out.getDuration());
    }

    @Test
    public void aClipOfAnotherSizeIsFittedIntoTheCommonFrame() throws Exception {
        VideoJoinActivity screen = open(clip("a", 160, 120), clip("b", 80, 80));
        Video out = save(screen);
        // b, at 80x80, is fitted into a's 160x120 frame.
        assertEquals(8, TestMedia.duration(new File(out.getPath())), 0.3);
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", out.getPath()).start();
        // ffprobe prints the video stream's width and height as one CSV line, here 160,120.
        assertEquals("160,120", new Scanner(p.getInputStream()).next());
    }

    @Test
    public void theJoinerJoinsTheRangesGivenAndAFailedStepEndsItWithNoResult() throws Exception {
        Video a = clip("a", 160, 120), b = clip("b", 160, 120);
        // More videos than ranges: the ranges given are joined.
        Message done = join(Arrays.asList(a, b, a), new int[]{0, 1}, new int[]{0, 2});
        // An arg1 of 3 ends a join with its output path in obj; an arg1 of 2 ends it with no
        // result.
        assertEquals(3, done.arg1);
        assertEquals(3, TestMedia.duration(new File((String) done.obj)), 0.3);
        // A trim that fails (the clip is gone), or a join that fails (a silent clip of another
        // size has no sound to join), closes the dialog, opens nothing and leaves no parts.
        Video silent = clip("s", 80, 80);
        // Overwrites s.mp4 with a clip that has no audio stream, while its registered metadata
        // stays in place.
        TestMedia.make(new File(silent.getPath()), "-f", "lavfi", "-i", "testsrc=size=80x80:duration=4", "-c:v", "mpeg4");
        assertEquals(2, join(Arrays.asList(a, silent), new int[]{0, 4}, new int[]{0, 4}).arg1);
        // With b's file deleted, trimming b fails.
        new File(b.getPath()).delete();
        assertEquals(2, join(Arrays.asList(a, b), new int[]{0, 4}, new int[]{0, 4}).arg1);
        assertEquals(0, new File(GlobalDef.TEMP_FOLDER).list((d, n) -> n.contains("temp") || n.equals("list.txt")).length);
    }

    @Test
    public void theSizeIsReadForAPathWithASpaceAndIsZeroWhenItCannotBe() throws Exception {
        Video spaced = clip("a b", 160, 120);
        assertArrayEquals(new int[]{160, 120, 0}, size(spaced.getPath()));
        // A file unknown to the retriever, or another ffmpeg command still running.
        assertArrayEquals(new int[3], size(TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/c.mp4"), 1).getPath()));
        boolean[] running = {true};
        // -re makes ffmpeg read the 2 s tone at its own speed, so the command stays busy for about
        // 2 s while size is asked; the null format throws the output away.
        FFmpeg.getInstance(RuntimeEnvironment.getApplication()).execute(new String[]{"-re", "-f", "lavfi", "-i", "sine=duration=2", "-f", "null", "-"},
                new FfmpegCallBack() {
                    @Override
                    public void onFinish() {
                        running[0] = false;
                    }
                });
        // While that command runs, the size comes back as all zeros.
        assertArrayEquals(new int[3], size(spaced.getPath()));
        // The command is waited out so it is over before the test ends.
        TestMedia.waitFor(() -> !running[0], 10000);
    }

    /** Joins straight through the joiner and returns its last message, once it closes the dialog. */
    private static Message join(List<Video> videos, int[]... ranges) throws Exception {
        // Each message is copied with Message.obtain, because the looper recycles the original
        // after handleMessage returns.
        List<Message> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        new VideoJoiner().join(RuntimeEnvironment.getApplication(), videos, Arrays.asList(ranges), handler);
        // Only a last message with arg1 of 2 or more counts as the end of the join.
        TestMedia.waitFor(() -> !sent.isEmpty() && sent.get(sent.size() - 1).arg1 >= 2, 30000);
        return sent.get(sent.size() - 1);
    }

    /** The width, height and rotation, asked off the main thread as the callers do. */
    private static int[] size(String path) throws Exception {
        AtomicReference<int[]> size = new AtomicReference<>();
        new Thread(() -> size.set(VideoUtils.getDimensionVideo(RuntimeEnvironment.getApplication(), path))).start();
        TestMedia.waitFor(() -> size.get() != null, 10000);
        return size.get();
    }

    /** A 4 s clip with a keyframe every second, like a phone camera's, known to the retriever. */
    private static Video clip(String name, int width, int height) throws Exception {
        // rate=10 with -g 10 puts a keyframe every 10 frames, which is one a second. -shortest
        // ends the file with the shorter of the picture and the 4 s tone.
        File file = TestMedia.make(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".mp4"),
                "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10:duration=4",
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "mpeg4", "-g", "10", "-c:a", "aac", "-shortest");
        String path = file.getAbsolutePath();
        // The shadow retriever reads nothing from files, so width, height and a rotation of 0 are
        // registered for this path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The Video returned has id 0, the file name and 4000 ms.
        return new Video(0, path, name + ".mp4", 4000);
    }

    private static VideoJoinActivity open(Video... videos) {
        ArrayList<Video> list = new ArrayList<>();
        for (Video v : videos) list.add(v);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoJoinActivity.class)
                .putParcelableArrayListExtra("videos", list);
        VideoJoinActivity screen = Robolectric.buildActivity(VideoJoinActivity.class, intent).setup().get();
        // Idled so the screen's lists and trim view are laid out before any read or drag.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps Save and waits for the save screen; returns the video it opens on. */
    private static Video save(VideoJoinActivity screen) throws Exception {
        screen.findViewById(R.id.tvSave).performClick();
        // The join runs ffmpeg, so the save screen is polled for up to 60000 ms.
        TestMedia.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000);
        Intent saved = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals("VIDEO", saved.getStringExtra("type"));
        return saved.getParcelableExtra("video");
    }

    private static void drag(View view, float fromX, float toX) {
        // A down, a move and an up at mid height, 10 ms apart, drag a trim handle from fromX to
        // toX.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void tap(RecyclerView list, int position) {
        tap(list, position, View.NO_ID);
    }

    private static void tap(RecyclerView list, int position, int childId) {
        // Idling first lays the rows out, because findViewHolderForAdapterPosition gives null for
        // a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // NO_ID taps the whole row; any other id taps that view inside the row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == View.NO_ID ? row : row.findViewById(childId)).performClick();
    }
}
