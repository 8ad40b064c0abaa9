/*
 * Binds a list of Audios, supplied and kept by reference, to rows, and hands taps and long presses
 * back to the owning FragmentStudioAudio, which decides what they do. Each item's status flag
 * picks what a tap means and whether the checkbox shows; its select flag sets the tick. Both flags
 * are read at bind time, so a change to them only appears after a notify call. clear and addAll
 * change the caller's list and redraw every row. Rename changes the file, its media-store row and
 * the item in place, then redraws only that row.
 */
package com.evnelia.Cutter.audiorecorder.master.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.fragment.myAudio.FragmentStudioAudio;
import com.evnelia.Cutter.audiorecorder.master.model.Audios;
import com.evnelia.Cutter.audiorecorder.master.model.MyMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.ChooseContactActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.MusicEditActivity;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogRename;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the studio list. A tap plays the file, or checks it in selection mode; a long press
 * starts selection mode. Each row also opens the cutter, the rename dialog and the contact picker.
 */
public class ListStudioAudioAdapter extends RecyclerView.Adapter<ListStudioAudioAdapter.ViewHolder> {
    private Context context;
    /**
     * This is the same object the constructor received, not a copy, so changes made through it
     * elsewhere only appear after a notify call.
     */
    public ArrayList<Audios> list;
    private FragmentStudioAudio fragment;

    public ListStudioAudioAdapter(Context context, ArrayList<Audios> list, FragmentStudioAudio fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    public ArrayList<Audios> getList() {
        return list;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public Audios getItembyPostion(int position) {
        return list.get(position);
    }

    /**
     * This also empties the caller's list, since it is the same object. notifyDataSetChanged
     * redraws every row because no single range is known.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Audios> audios) {
        list.addAll(audios);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_studio_audio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Audios audios = list.get(position);
        holder.tvTitle.setText(audios.getTitle());
        holder.tvDuration.setText(Constant.conVerseTime(audios.getDuration()));
        // The size is read from disk at each bind. File.length gives 0 for a missing path, and
        // that 0 is what gets formatted.
        holder.tvSize.setText(Constant.getFileLength(new File(audios.getData()).length()));
        // Outside selection mode the checkbox is removed from the layout. setChecked still runs,
        // so a reused row never keeps an earlier item's tick.
        holder.cbSelect.setVisibility(audios.isStatus() ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(audios.isSelect());

        // The position is read when the row is touched, because rows above may have been removed
        // since it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (list.get(pos).isStatus()) {
                    fragment.selectItem(pos);
                } else {
                    fragment.initPlayAudio(list.get(pos), pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same touch.
                fragment.longClickItem();
                return true;
            }
        });
        holder.tvCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicEditActivity.class);
                // Audios is Serializable, which is what lets the whole item travel as one extra.
                intent.putExtra(Constant.PUT_EDIT_AUDIO, list.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
        holder.tvRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(holder.getAdapterPosition());
            }
        });
        holder.tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChooseContactActivity.class);
                // Appends the item's media-store id to the external audio table Uri. For example,
                // id 42 gives .../audio/media/42.
                intent.putExtra("uriParc", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        list.get(holder.getAdapterPosition()).getId()));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Renames the file in its folder, keeping its extension, points the item's media-store row at
     * the new file, and rescans both paths.
     */
    private void rename(final int position) {
        // The item is captured before the dialog opens, so confirming acts on this object.
        // position is used afterwards only to redraw the row.
        final Audios audios = list.get(position);
        DialogRename.newInstance(audios.getTitle(), context, new DialogRename.OnResult() {
            @Override
            public void rename(String name) {
                File oldFile = new File(audios.getData());
                String oldName = oldFile.getName();
                int dot = oldName.lastIndexOf('.');
                // Only the part after the last dot is kept. For example, "take.final.mp3" keeps
                // ".mp3" and "record" keeps "". Typing "clip" then gives "clip.mp3".
                String extension = dot >= 0 ? oldName.substring(dot) : "";
                // The new file goes in the same folder as the old one.
                File newFile = new File(oldFile.getParentFile(), name + extension);
                // The dialog checks the name as typed, without the extension, so a file that
                // renameTo would overwrite is refused here.
                if (newFile.exists()) {
                    Toast.makeText(context, context.getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!oldFile.renameTo(newFile)) {
                    Toast.makeText(context, context.getString(R.string.error_to_try), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row keeps its id, so the Uri the contact button sends names the new file.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, newFile.getPath());
                values.put(MediaStore.Audio.Media.TITLE, name);
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, newFile.getName());
                // The update is matched by id alone, with no selection, so only this item's row
                // changes.
                context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        audios.getId()), values, null, null);
                // Both paths are rescanned, so the scanner sees both the old path, now gone, and
                // the new file.
                MyMedia.scanFile(context, oldFile.getPath());
                MyMedia.scanFile(context, newFile.getPath());
                // The in-memory item is updated by hand because the list is not reloaded from the
                // media store here.
                audios.setTitle(name);
                audios.setData(newFile.getPath());
                notifyItemChanged(position);
            }
        }).show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds each row's views, looked up once when the row is inflated and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDuration;
        TextView tvSize;
        CheckBox cbSelect;
        TextView tvCut;
        TextView tvRename;
        TextView tvContact;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title_studio);
            tvDuration = itemView.findViewById(R.id.tv_duration_studio);
            tvSize = itemView.findViewById(R.id.tv_size_studio);
            cbSelect = itemView.findViewById(R.id.cb_select_studio);
            tvCut = itemView.findViewById(R.id.tv_cut_studio);
            tvRename = itemView.findViewById(R.id.tv_rename_studio);
            tvContact = itemView.findViewById(R.id.tv_contact_studio);
        }
    }
}
