/*
 * Subclasses SurfaceView with only the three standard view constructors. Each one passes its
 * arguments to the matching SurfaceView constructor, so the view behaves as a plain SurfaceView.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The video surface that SaveActivity_ViewBinding types its field with.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    /**
     * This is the one used when the view is inflated from a layout, with its XML attributes.
     */
    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
