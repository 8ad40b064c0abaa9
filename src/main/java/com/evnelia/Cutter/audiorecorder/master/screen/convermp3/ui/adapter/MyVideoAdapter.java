/*
 * Shows the user's videos with name, formatted duration and a Glide-loaded preview, and offers a
 * per-row trash button that asks for confirmation before reporting a delete. The click listener is
 * handed to each holder when it is created, so it must be set before the RecyclerView creates its
 * first rows; later calls reach only new holders. The typeClick value chosen at construction
 * decides whether the trash area is shown, and removing the item and notifying is left to the
 * listener.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.ResizeView;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ItemViewHolder> {
    private Context mContext;
    private List<Video> mVideos;
    private OnClickItemVideoListener mOnClickItemVideoListener;
    /**
     * Zero shows the trash area; any other value hides it in every row.
     */
    private int mType;

    public void setOnClickItemVideoListener(OnClickItemVideoListener onClickItemVideoListener) {
        mOnClickItemVideoListener = onClickItemVideoListener;
    }

    public MyVideoAdapter(Context context, List<Video> videos, int typeClick) {
        this.mContext = context;
        this.mVideos = videos;
        this.mType = typeClick;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_video, parent, false);
        // The listener is copied into the holder here instead of being read from the adapter at
        // click time.
        return new ItemViewHolder(mContext, itemView, mOnClickItemVideoListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // mType never changes after construction, so every row gets the same visibility and
        // recycled rows cannot need it switched back.
        if (mType != 0) {
            holder.llMyVideoTrash.setVisibility(View.GONE);
        }
        Video video = mVideos.get(position);
        holder.tvNameVideo.setText(video.getName());
        // Duration is divided by 1000 with integer division before formatting, e.g. 125400 becomes
        // 125.
        holder.tvDurationVideo.setText(Constant.convertDurationText(video.getDuration() / 1000));
        // Glide loads the file at the video's path asynchronously and replaces any earlier request
        // on the same ImageView, so a recycled row does not end up with a stale preview.
        Glide.with(mContext).load(video.getPath()).into(holder.imgVideo);
    }

    @Override
    public int getItemCount() {
        return mVideos != null ? mVideos.size() : 0;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameVideo;
        TextView tvDurationVideo;
        ImageView imgTrash, imgVideo, imgPlayMyVideo;
        LinearLayout llMyVideoTrash;
        /**
         * Fixed when the holder is built; see onCreateViewHolder.
         */
        private OnClickItemVideoListener mListener;

        ItemViewHolder(final Context context, View itemView, OnClickItemVideoListener listener) {
            super(itemView);
            this.mListener = listener;
            tvNameVideo = itemView.findViewById(R.id.tvNameVideo);
            tvDurationVideo = itemView.findViewById(R.id.tvDurationVideo);
            imgTrash = itemView.findViewById(R.id.iv_myvideo_imgTrash);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            imgPlayMyVideo = itemView.findViewById(R.id.img_play_my_video);
            llMyVideoTrash = itemView.findViewById(R.id.ll_myvideo_imgTrash);
            ResizeView.resizeView(imgPlayMyVideo, 60, 60);
            ResizeView.resizeView(imgTrash, 27, 33);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickItemMyVideo(getLayoutPosition());
                    }
                }
            });
            // A tap does not delete directly: only the positive button of a cancellable dialog
            // calls onDeleteItemMyVideo, while the negative button or a back press just dismisses
            // it.
            llMyVideoTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.dialog_delete_my_video);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.dialog_pause_download_music_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (mListener != null) {
                                // The position is read when the user confirms, so it matches the
                                // row's place at that moment even if the list shifted while the
                                // dialog was open.
                                mListener.onDeleteItemMyVideo(getLayoutPosition());
                            }
                        }
                    });

                    builder.setNegativeButton(R.string.dialog_pause_download_music_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
    }

    /**
     * Both callbacks receive a layout position; the adapter never removes items itself, so
     * onDeleteItemMyVideo has to update the list and notify.
     */
    public interface OnClickItemVideoListener {
        void onClickItemMyVideo(int position);

        void onDeleteItemMyVideo(int position);
    }
}
