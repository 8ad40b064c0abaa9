/*
 * Sets a vertical, non-reversed LinearLayoutManager in both the code constructor and the XML
 * constructor, so a caller only needs to supply an adapter.
 */
package com.evnelia.Cutter.audiorecorder.master.utils.view.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that lays its items out in a vertical list by itself.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super, so it replaces any layout manager that the XML attributes asked
        // for.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
