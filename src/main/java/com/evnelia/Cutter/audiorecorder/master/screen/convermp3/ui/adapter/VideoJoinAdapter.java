/*
 * Binds each Video of BaseAdapter's list to an item_video_join cell, loads its thumbnail from the
 * path with Glide, and frames the cell whose position equals mSelected. select moves the frame and
 * rebinds every cell. A tap only reports the cell's adapter position, so the listener decides
 * whether to call select.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;

import java.util.List;

/**
 * The clips to join, in order. The current clip gets a coloured frame; a tap hands its position
 * to the listener.
 */
public class VideoJoinAdapter extends BaseAdapter<Video, VideoJoinAdapter.ViewHolder> {
    private OnClickVideoListener mOnClickVideoListener;
    /**
     * Defaults to 0, so the first clip is framed before any select call. A value outside 0 to size
     * - 1 frames no cell.
     */
    private int mSelected;

    public VideoJoinAdapter(Activity context, List<Video> data) {
        super(context, data);
    }

    public void setOnClickVideoListener(OnClickVideoListener onClickVideoListener) {
        mOnClickVideoListener = onClickVideoListener;
    }

    public void select(int position) {
        mSelected = position;
        // Rebinds every cell, because the previous selection is not kept and its cell must lose
        // its frame too.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_video_join, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item's padding shows its background as a frame around the thumbnail.
        holder.itemView.setBackgroundColor(position == mSelected
                ? ContextCompat.getColor(mContext, R.color.txt_time_start) : Color.TRANSPARENT);
        Glide.with(mContext).load(data.get(position).getPath()).into(holder.imgVideo);
        // Set again on each bind, so a recycled holder reports its own current position. That
        // position is -1 if the item is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickVideoListener != null) {
                    mOnClickVideoListener.onClickVideo(holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVideo;

        ViewHolder(View itemView) {
            super(itemView);
            imgVideo = itemView.findViewById(R.id.iv_video_join);
        }
    }

    /**
     * position counts from 0 and can be handed straight to select to move the frame.
     */
    public interface OnClickVideoListener {
        void onClickVideo(int position);
    }
}
