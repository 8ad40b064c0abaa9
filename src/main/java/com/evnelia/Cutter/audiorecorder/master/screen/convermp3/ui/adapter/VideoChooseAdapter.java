/*
 * Binds each Video of BaseAdapter's list to an item_video_choose cell and loads its path through
 * Glide into the thumbnail. A tap on the cell's remove icon is forwarded to the registered
 * listener as the cell's current adapter position. The data list itself is left to whoever handles
 * that call.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;

import java.util.List;

/**
 * The strip of chosen videos: a thumbnail each, with a button that asks the listener to remove
 * that choice. The adapter never removes an item itself.
 */
public class VideoChooseAdapter extends BaseAdapter<Video, VideoChooseAdapter.ViewHolder> {
    /**
     * May stay null; taps on the remove icon are then ignored.
     */
    private OnClickRemoveItemListener mOnClickRemoveItemListener;

    public VideoChooseAdapter(Activity context, List<Video> data) {
        super(context, data);
    }

    public void setOnClickRemoveItemListener(OnClickRemoveItemListener onClickRemoveItemListener) {
        mOnClickRemoveItemListener = onClickRemoveItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches item views itself. The layout
        // must contain iv_video_choose and iv_remove_video_choose for the holder's lookups.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_video_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Glide.with(mContext).load(data.get(position).getPath()).into(holder.imgVideo);
        // A new click listener is set on every bind. It replaces the one left by the holder's
        // earlier item, so a recycled holder reports only its own item.
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives the tap.
                // getAdapterPosition gives -1 while the item is pending removal, and that value is
                // passed on as is.
                if (mOnClickRemoveItemListener != null) {
                    // Read at click time, so it follows earlier removals.
                    mOnClickRemoveItemListener.onRemoveItem(holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVideo;
        ImageView imgRemove;

        ViewHolder(View itemView) {
            super(itemView);
            imgVideo = itemView.findViewById(R.id.iv_video_choose);
            imgRemove = itemView.findViewById(R.id.iv_remove_video_choose);
        }
    }

    /**
     * position counts from 0 among the chosen videos.
     */
    public interface OnClickRemoveItemListener {
        void onRemoveItem(int position);
    }
}
