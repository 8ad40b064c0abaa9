/*
 * Wraps SeekBar so that a single callback receives progress changes made by touch and ignores
 * changes made from code.
 */
package com.evnelia.Cutter.audiorecorder.master.utils.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose listener hears only the user's moves. setMax and setMin are SeekBar's own.
 */
public class CustomSeekBarView extends SeekBar {

    /**
     * This is the only constructor, so the view can only be built by inflating a layout.
     */
    public CustomSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        // A change made from code arrives with fromUser false, so the value listener is not told
        // about it.
        setProgress(value);
    }

    /**
     * SeekBar keeps only one change listener, so this call replaces any listener set earlier.
     */
    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This filter keeps setValue calls from echoing back to the listener.
                if (fromUser) {
                    listener.onValueChanged(progress);
                }
            }

            // Touch start and stop need nothing here; only progress is passed on.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
