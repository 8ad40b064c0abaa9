package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

/**
 * A sticker on the video: its bitmap, its top-left corner on the preview and the seconds it shows.
 */
public class Decor {
    private Bitmap mBitmap;
    private float mX;
    private float mY;
    private float mStartTime;
    private float mEndTime;

    public Decor(Bitmap bitmap, float x, float y, float startTime, float endTime) {
        mBitmap = bitmap;
        mX = x;
        mY = y;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    // Places the sticker on an output arX times as wide and arY times as high as the preview.
    public Matrix getMatrix(float arX, float arY) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(mX * arX, mY * arY);
        return matrix;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public float getEndTime() {
        return mEndTime;
    }

    /**
     * The corners on the preview, clockwise from the top left, so [0] gives the left edge, [1] the
     * top, [2] the right and [3] the bottom.
     */
    public Point[] getRectPoints() {
        int left = (int) mX;
        int top = (int) mY;
        int right = left + mBitmap.getWidth();
        int bottom = top + mBitmap.getHeight();
        return new Point[]{new Point(left, top), new Point(right, top),
                new Point(right, bottom), new Point(left, bottom)};
    }

    // Shares the bitmap.
    @Override
    public Object clone() {
        return new Decor(mBitmap, mX, mY, mStartTime, mEndTime);
    }
}
