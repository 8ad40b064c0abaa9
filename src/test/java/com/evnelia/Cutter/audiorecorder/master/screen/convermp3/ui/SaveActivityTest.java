/*
 * Plays a 4 s MP3 on the save screen and checks the play mark, the seek bar, the time text and the
 * share intent. The file is made with TestMedia.tone, and its length is registered with
 * ShadowMediaPlayer because Robolectric's player reads no media. The screen gets the path and a
 * 4000 ms duration in its intent. Every playback check is made after advancing the main looper
 * clock with play, and seek bar progress reads as a percentage of the 4 s.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.TestMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.MainActivity;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * Advances the main looper clock by ms; the shadow player's position and the screen's progress
     * updates move forward with it.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesSeeksAndSharesTheMp3() throws Exception {
        new MainActivity().creatFolderParent();
        File mp3 = TestMedia.tone(new File(Constant.PATH, "toAudio_1.mp3"), 4);
        // A MediaInfo of 4000 ms with no preparation delay, so the player is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("type", "MP3").putExtra("music", mp3.getPath()).putExtra("duration", 4000);
        ActivityController<SaveActivity> controller = Robolectric.buildActivity(SaveActivity.class, intent).setup();
        SaveActivity screen = controller.get();
        View container = screen.findViewById(R.id.rlContainerVideo);
        View playMark = screen.findViewById(R.id.imgPlay);
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        TextView time = screen.findViewById(R.id.tvTimeControl);
        shadowOf(Looper.getMainLooper()).idle();
        // 4000 ms shows as 00:04.
        assertEquals("00:04", ((TextView) screen.findViewById(R.id.tvDuration)).getText().toString());

        // A tap plays: the seek bar follows the sound (1.1 s of 4 s).
        container.performClick();
        assertEquals(View.GONE, playMark.getVisibility());
        play(1100);
        // 1100 / 4000 = 27.5 %, checked as 26 with 2 either way to allow for the update interval.
        assertEquals(26, seekBar.getProgress(), 2);
        assertEquals("00:01", time.getText().toString());
        // Another tap pauses: the seek bar stays, and a third plays on from there.
        container.performClick();
        assertEquals(View.VISIBLE, playMark.getVisibility());
        play(1100);
        // Still about 26 after 1.1 s spent paused.
        assertEquals(26, seekBar.getProgress(), 2);
        container.performClick();
        play(1100);
        // Resumed for another 1.1 s: 2.2 s of 4 s is 55 %.
        assertEquals(55, seekBar.getProgress(), 2);

        // A tap in the middle of the seek bar moves the sound to 2 s and plays on.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the middle of the bar's track, inside its padding, map to 50 %,
        // which is 2 s.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, middle, 5, 0));
        assertEquals(View.GONE, playMark.getVisibility());
        play(1100);
        // 2 s + 1.1 s = 3.1 s, about 77 %, shown as 00:03.
        assertEquals(76, seekBar.getProgress(), 2);
        assertEquals("00:03", time.getText().toString());
        // Played to its end, the sound stops, and one tap plays it again.
        play(1000);
        assertEquals(View.VISIBLE, playMark.getVisibility());
        container.performClick();
        assertEquals(View.GONE, playMark.getVisibility());

        // Share sends the file itself.
        screen.findViewById(R.id.llShareNow).performClick();
        // Share sends a chooser wrapping an ACTION_SEND of the MP3's file Uri, typed audio/mp3.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/mp3", share.getType());
        assertEquals(Uri.fromFile(mp3), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The screen is taken through the rest of its lifecycle after the checks.
        controller.pause().stop().destroy();
    }
}
