/*
 * Binds each adapter into a RecyclerView on a bare Activity, measured and laid out by hand at
 * 480x800 so that its first row exists at once. The folder test checks the texts and image bound
 * to that row and the position its listener reports. The video test holds a touch past the
 * long-press timeout and expects only the long-press listener to fire. Native graphics mode lets
 * the generated PNG decode into a real bitmap.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.AlbumImage;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderAdapterTest {

    @Test
    public void rowShowsTheFolderAndReportsATap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One red 64x48 frame saved as a PNG, so the row has a real image to load and its parent
        // directory serves as the folder path.
        File image = TestMedia.make(new File(activity.getCacheDir(), "photos/a.png"),
                "-f", "lavfi", "-i", "color=c=red:size=64x48", "-frames:v", "1");
        FolderAdapter adapter = new FolderAdapter(activity, Collections.singletonList(
                new AlbumImage("photos", image.getParent(), image.getPath())));
        // A one-element array lets the lambda write back; -1 means the listener was never called.
        int[] tapped = {-1};
        adapter.setOnClickItemFolderListener(position -> tapped[0] = position);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        // Measuring and laying out directly creates the row without waiting for a frame.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);

        assertEquals("photos", ((TextView) row.findViewById(R.id.tvNameFolder)).getText().toString());
        assertEquals(image.getParent(), ((TextView) row.findViewById(R.id.tvPathFolder)).getText().toString());
        ImageView picture = row.findViewById(R.id.imgFolder);
        // The picture loads asynchronously, so this polls up to 10 s for a drawable.
        TestMedia.waitFor(() -> picture.getDrawable() != null, 10000);
        row.performClick();
        assertEquals(0, tapped[0]);
    }

    @Test
    public void aLongPressOnARowIsNotAlsoATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoChooseAdapter adapter = new VideoChooseAdapter(activity, new ArrayList<>(Collections.singletonList(
                new Video(0, "/sdcard/a.mp4", "a.mp4", 1000))));
        List<String> calls = new ArrayList<>();
        adapter.setOnItemSelected(position -> calls.add("tap"));
        adapter.setOnItemLongClickListener(position -> calls.add("long"));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper's clock 200 ms past the long-press timeout lets the long-press
        // callback run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the long-press entry is expected: the release after it must not also count as a
        // tap.
        assertEquals(Collections.singletonList("long"), calls);
    }
}
