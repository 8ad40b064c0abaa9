package com.evnelia.Cutter.audiorecorder.master.utils.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

/**
 * Draws the loudness levels squeezed into its width, the picked range brighter than the rest, and
 * the start (handle on top) and end (handle below) markers. WaveformFragment feeds it and handles
 * the touches.
 */
public class WaveformView extends View {
    private int[] mLevels;
    private int mStart, mEnd;
    private Paint mPaint = new Paint();
    private Paint mSelectedPaint = new Paint();
    private Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mHandle;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.cutter_wave_unselected));
        mSelectedPaint.setColor(getResources().getColor(R.color.txt_time_start));
        mMarkerPaint.setColor(getResources().getColor(R.color.text_white));
        mMarkerPaint.setStrokeWidth(Constant.dpToPx(2, getResources()));
        mHandle = Constant.dpToPx(8, getResources());
    }

    /**
     * levels holds one peak (0..32768) per position; start and end are positions in it.
     */
    public void setData(int[] levels, int start, int end) {
        mLevels = levels;
        mStart = start;
        mEnd = end;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLevels == null || mLevels.length == 0) {
            return;
        }
        int width = getWidth();
        int center = getHeight() / 2;
        int count = mLevels.length;
        for (int x = 0; x < width; x++) {
            // The positions that fall on this pixel; the loudest of them is drawn.
            int from = (int) ((long) x * count / width);
            int to = Math.max(from + 1, (int) ((long) (x + 1) * count / width));
            int peak = 0;
            for (int i = from; i < to; i++) {
                peak = Math.max(peak, mLevels[i]);
            }
            float half = peak * center / 32768f;
            canvas.drawLine(x, center - half, x, center + half + 1, from >= mStart && from < mEnd ? mSelectedPaint : mPaint);
        }
        float startX = Math.max(mHandle, (float) mStart * width / count);
        float endX = Math.min(width - mHandle, (float) mEnd * width / count);
        canvas.drawLine(startX, 0, startX, getHeight(), mMarkerPaint);
        canvas.drawLine(endX, 0, endX, getHeight(), mMarkerPaint);
        canvas.drawCircle(startX, mHandle, mHandle, mMarkerPaint);
        canvas.drawCircle(endX, getHeight() - mHandle, mHandle, mMarkerPaint);
    }
}
