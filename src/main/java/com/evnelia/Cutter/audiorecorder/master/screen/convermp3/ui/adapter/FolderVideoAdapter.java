/*
 * Lists video folders, one row per AlbumVideo with its name, a formatted video count and a micro
 * thumbnail of its first video taken from MediaStore. Each holder wires a click handler once at
 * creation that passes the row's layout position to OnClickItemFolderListener, and binding fills
 * the views from the AlbumVideo at that position.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.AlbumVideo;

import java.util.List;

public class FolderVideoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AlbumVideo> mAlbumVideos;
    private OnClickItemFolderListener mOnClickItemFolderListener;

    public void setOnClickItemFolderListener(OnClickItemFolderListener onClickItemFolderListener) {
        mOnClickItemFolderListener = onClickItemFolderListener;
    }

    public FolderVideoAdapter(Context context, List<AlbumVideo> albumVideos) {
        this.mContext = context;
        this.mAlbumVideos = albumVideos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_folder_video, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.setData(mAlbumVideos.get(position));
    }

    @Override
    public int getItemCount() {
        return mAlbumVideos != null ? mAlbumVideos.size() : 0;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNameFolder;
        private TextView tvNumber;
        private ImageView imgFolder;


        ItemViewHolder(View itemView) {
            super(itemView);

            tvNameFolder = itemView.findViewById(R.id.tvNameFolder);
            tvNumber = itemView.findViewById(R.id.tvNumberVideo);
            imgFolder = itemView.findViewById(R.id.imgFolder);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickItemFolderListener != null) {
                        // Layout position is read when the click happens, so it reflects the row's
                        // current place in the list.
                        mOnClickItemFolderListener.onClickItemFolder(getLayoutPosition());
                    }
                }
            });

        }

        private void setData(AlbumVideo albumVideo) {
            tvNameFolder.setText(albumVideo.getName());
            // The count is turned into a string and substituted into the text_number_video
            // resource, e.g. 12 videos fill its placeholder with "12".
            tvNumber.setText(String.format(mContext.getString(R.string.text_number_video), "" + albumVideo.getVideos().size()));

            ContentResolver crThumb = mContext.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The thumbnail is fetched synchronously on the UI thread during bind, using the first
            // video's MediaStore id, so each folder's video list must be non-empty or get(0)
            // throws; inSampleSize 1 decodes without downsampling.
            Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(crThumb, albumVideo.getVideos().get(0).getId(), MediaStore.Images.Thumbnails.MICRO_KIND, options);
            // A null result from getThumbnail clears the image, so a recycled row does not keep
            // the previous folder's thumbnail.
            imgFolder.setImageBitmap(curThumb);
        }
    }

    public interface OnClickItemFolderListener {
        void onClickItemFolder(int position);
    }
}
