/*
 * Feeds a RecyclerView from a list of bitmaps that only grows. addBitmaps appends one and
 * announces that single insertion. Each holder is a plain ImageView built in code, with no layout
 * file, and binding sets the bitmap at that position.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of the trimmer's time line, one ImageView of the given height each, three
 * quarters as wide.
 */
public class VideoTrimmerAdapter extends RecyclerView.Adapter<VideoTrimmerAdapter.ThumbViewHolder> {
    private Context mContext;
    private int mHeight;
    /**
     * Starts empty and is never cleared here. A null entry is kept and shows as an empty image.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();

    public VideoTrimmerAdapter(Context context, int height) {
        this.mContext = context;
        this.mHeight = height;
    }

    /**
     * Must be called on the UI thread.
     */
    public void addBitmaps(Bitmap bitmap) {
        mBitmaps.add(bitmap);
        // Only the new last index is announced, so the thumbnails already shown are not rebound.
        notifyItemInserted(mBitmaps.size() - 1);
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // Integer math: a height of 100 gives 300 / 4 = 75 pixels of width.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(mHeight * 3 / 4, mHeight));
        // Fills the 3:4 cell and crops a bitmap of another shape rather than leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        holder.imgThumb.setImageBitmap(mBitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;

        ThumbViewHolder(ImageView itemView) {
            super(itemView);
            imgThumb = itemView;
        }
    }
}
