/*
 * Draws a grey bar, the chosen range over it and two handles, and turns drags into whole seconds.
 * Times and pixels map linearly between barLeft and barRight: timeToX is used for drawing and for
 * picking a handle, xToTime for finger positions. setDuration must come first, since with a
 * duration of 0 or less every touch is ignored. ACTION_DOWN picks the handle, each ACTION_MOVE
 * that changes its second stores it and calls onChange, and ACTION_UP ends the drag and calls
 * onTrim with both times.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over [0, duration] seconds with a start handle and an end handle. Dragging a handle moves
 * it in whole seconds (start always before end) and reports its time through
 * OnSetTimeOfStickerListener; letting go reports the range through OnTrimListener.
 */
public class CustomTrimView extends View {
    /**
     * Which handle the current drag moves. It is set on ACTION_DOWN and reset to NONE on up or
     * cancel.
     */
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final Paint mBarPaint = new Paint();
    private final Paint mRangePaint = new Paint();
    private final Paint mStartPaint = new Paint();
    private final Paint mEndPaint = new Paint();
    /**
     * 12 dp in pixels. It is the drawn width of each handle, and half of it insets each end of the
     * bar so a handle at 0 or at the full duration stays inside the view.
     */
    private float mHandleWidth;

    /**
     * Whole seconds, 0 until setDuration is called.
     */
    private int mDuration;
    private int mTimeStart;
    private int mTimeEnd;
    private int mMoving = NONE;

    private OnSetTimeOfStickerListener mOnSetTimeOfStickerListener;
    private OnTrimListener mOnTrimListener;

    public CustomTrimView(Context context) {
        this(context, null);
    }

    public CustomTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarPaint.setColor(Color.parseColor("#78909C"));
        mRangePaint.setColor(Color.parseColor("#FF9800"));
        mStartPaint.setColor(Color.parseColor("#4CAF50"));
        mEndPaint.setColor(Color.parseColor("#F44336"));
        mHandleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnSetTimeOfStickerListener(OnSetTimeOfStickerListener onSetTimeOfStickerListener) {
        mOnSetTimeOfStickerListener = onSetTimeOfStickerListener;
    }

    public void setOnTrimListener(OnTrimListener onTrimListener) {
        mOnTrimListener = onTrimListener;
    }

    /**
     * Picks the whole range of a video of that many seconds.
     */
    public void setDuration(int duration) {
        mDuration = duration;
        mTimeStart = 0;
        mTimeEnd = duration;
        invalidate();
    }

    /**
     * The values are stored as given: the caller must keep 0 <= start < end <= duration, or the
     * drawing and later clamping start from a bad range.
     */
    public void setTime(int start, int end) {
        mTimeStart = start;
        mTimeEnd = end;
        invalidate();
    }

    public int getTimeStart() {
        return mTimeStart;
    }

    public int getTimeEnd() {
        return mTimeEnd;
    }

    // The bar runs between the centres of the handles at their outermost places.
    private float barLeft() {
        return getPaddingLeft() + mHandleWidth / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - mHandleWidth / 2;
    }

    /**
     * Example: barLeft 6, barRight 306, duration 60, time 15 gives 6 + 300 * 15 / 60 = 81. The
     * guard avoids dividing by zero before a duration is set.
     */
    private float timeToX(int time) {
        if (mDuration <= 0) return barLeft();
        return barLeft() + (barRight() - barLeft()) * time / mDuration;
    }

    private int xToTime(float x) {
        // Inverse of timeToX, rounded to the nearest second. In the example above, x 83 gives 77 /
        // 300 * 60 = 15.4, so 15. A finger past either end gives a value below 0 or above
        // duration, which onTouchEvent clamps.
        return Math.round((x - barLeft()) / (barRight() - barLeft()) * mDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The bar takes the middle third of the padded height, while the handles span all of it.
        float barTop = top + (bottom - top) / 3;
        float barBottom = bottom - (bottom - top) / 3;
        float xStart = timeToX(mTimeStart);
        float xEnd = timeToX(mTimeEnd);
        // The order of drawing matters: the range covers the bar, and the handles cover both.
        canvas.drawRect(barLeft(), barTop, barRight(), barBottom, mBarPaint);
        canvas.drawRect(xStart, barTop, xEnd, barBottom, mRangePaint);
        canvas.drawRect(xStart - mHandleWidth / 2, top, xStart + mHandleWidth / 2, bottom, mStartPaint);
        canvas.drawRect(xEnd - mHandleWidth / 2, top, xEnd + mHandleWidth / 2, bottom, mEndPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is the one on this side of the midpoint between the two.
                mMoving = event.getX() < (timeToX(mTimeStart) + timeToX(mTimeEnd)) / 2 ? START : END;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int time = xToTime(event.getX());
                if (mMoving == START) {
                    // Keeps start at 0 or more and at least one second before end. With end 10, a
                    // drag to 12 stops at 9.
                    time = Math.max(0, Math.min(time, mTimeEnd - 1));
                    // Returning here when the rounded second is unchanged skips the redraw and the
                    // callback, so onChange fires only when the second changes, not on every
                    // pixel.
                    if (time == mTimeStart) return true;
                    mTimeStart = time;
                } else if (mMoving == END) {
                    // Keeps end at most duration and at least one second after start.
                    time = Math.min(mDuration, Math.max(time, mTimeStart + 1));
                    if (time == mTimeEnd) return true;
                    mTimeEnd = time;
                } else {
                    return true;
                }
                invalidate();
                if (mOnSetTimeOfStickerListener != null) {
                    // Reports only the handle that moved, as an int widened to float.
                    mOnSetTimeOfStickerListener.onChange(time);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mMoving = NONE;
                if (mOnTrimListener != null) {
                    // Reported on every release, even if the drag changed nothing.
                    mOnTrimListener.onTrim(mTimeStart, mTimeEnd);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops the drag without reporting a range.
                mMoving = NONE;
                return true;
        }
        // Other actions, such as a second finger, are consumed without effect.
        return true;
    }

    public interface OnSetTimeOfStickerListener {
        /**
         * @param time the moved handle's place, in seconds
         */
        void onChange(float time);
    }

    public interface OnTrimListener {
        void onTrim(int startTime, int endTime);
    }
}
