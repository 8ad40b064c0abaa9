/*
 * Checks TimeUtils' frame arithmetic at 30 fps. Image 0 spans 150 frames, 0–149, and image 1
 * begins 15 frames (0.5 s) before that ends, at 135, and stops at 284. checkEndTime holds only for
 * an image's own last frame.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimeUtilsTest {

    @Test
    public void imagesFollowEachOtherAndOverlapByTheTransition() {
        // 5 s an image, 0.5 s of transition, 30 frames a second.
        assertArrayEquals(new int[]{0, 149}, TimeUtils.getStartAndStopFrameOfImage(0));
        assertArrayEquals(new int[]{135, 284}, TimeUtils.getStartAndStopFrameOfImage(1));
        assertTrue(TimeUtils.checkEndTime(1, 284));
        assertFalse(TimeUtils.checkEndTime(1, 283));
        assertFalse(TimeUtils.checkEndTime(0, 284));
    }
}
