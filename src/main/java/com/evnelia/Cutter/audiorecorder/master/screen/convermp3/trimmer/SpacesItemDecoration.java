/*
 * Sets only the right offset of each child, from that child's adapter position, so the thumbnails
 * are spaced apart but the last one is not followed by a gap.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space pixels after every thumbnail but the last of thumbCount.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int mThumbCount;

    public SpacesItemDecoration(int space, int thumbCount) {
        this.mSpace = space;
        this.mThumbCount = thumbCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With thumbCount 10, positions 0 to 8 get mSpace and position 9 gets 0. A child with no
        // adapter position reports -1, which still gets mSpace unless thumbCount is 0.
        outRect.right = position == mThumbCount - 1 ? 0 : mSpace;
    }
}
