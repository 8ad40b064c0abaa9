/*
 * Lists image folders in a RecyclerView, one row per AlbumImage showing its name, path and a
 * square thumbnail of its first image. Each holder inflates item_folder once, resizes its arrow
 * icon, and installs a click handler that forwards the row's layout position to the registered
 * OnClickItemFolderListener; binding only refreshes the text and thumbnail. The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.AlbumImage;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.FunctionUtils;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.ResizeView;

import java.io.File;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AlbumImage> mLocalImages;
    private OnClickItemFolderListener mOnClickItemFolderListener;
    private LinearLayout itemAdAdvanced = null;
    private static final String keyAd = System.currentTimeMillis() + "001";

    public void setOnClickItemFolderListener(OnClickItemFolderListener onClickItemFolderListener) {
        mOnClickItemFolderListener = onClickItemFolderListener;
    }

    public FolderAdapter(Context context, List<AlbumImage> localImages) {
        this.mContext = context;
        this.mLocalImages = localImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_folder, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Binds the item at the position argument: while adapter updates are pending, the
        // holder's adapter position can differ from it or be unknown.
        itemViewHolder.setData(mLocalImages.get(position));

    }


    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return mLocalImages != null ? mLocalImages.size() : 0;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNameFolder;
        private TextView tvPathFolder;
        private ImageView imgFolder;
        private ImageView imgNext;
        private LinearLayout layoutAd;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvNameFolder = itemView.findViewById(R.id.tvNameFolder);
            tvPathFolder = itemView.findViewById(R.id.tvPathFolder);
            imgFolder = itemView.findViewById(R.id.imgFolder);
            imgNext = itemView.findViewById(R.id.imgNext);
            layoutAd = itemView.findViewById(R.id.linear_ad_pick_folder_img);
            // Sizing is done once per holder at creation, not on every bind, because the icon's
            // size does not depend on the bound item.
            ResizeView.resizeView(imgNext, 16, 36);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so one set after holders exist
                    // still receives clicks; getLayoutPosition reports where the row is currently
                    // drawn.
                    if (mOnClickItemFolderListener != null) {
                        mOnClickItemFolderListener.onClickItem(getLayoutPosition());
                    }
                }
            });

        }

        private void setData(AlbumImage albumImage) {
            tvNameFolder.setText(albumImage.getName());
            tvPathFolder.setText(albumImage.getPath());
            // A File built from getFirstImage is passed with the size 150; getFirstImage must not
            // be null, since new File(null) throws NullPointerException.
            FunctionUtils.displaySquareImage(mContext, imgFolder, new File(albumImage.getFirstImage()), 150);

        }
    }


    /**
     * Receives the clicked row's layout position, which the caller maps back to its own list of
     * folders.
     */
    public interface OnClickItemFolderListener {
        void onClickItem(int position);

    }
}
