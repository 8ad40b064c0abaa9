/*
 * Generic RecyclerView adapter base that keeps a caller-supplied list as its backing data and
 * pairs each list edit with the matching notify call, so subclasses only create and bind their own
 * holders. The list is held by reference and returned as-is by getData, so changes made to it
 * outside these methods are not announced to the RecyclerView. Click and long-click wiring happens
 * in onBindViewHolder, so a subclass that overrides it needs to call super for either listener to
 * fire. A helper also scales view sizes to the device width.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Activity mContext;
    public final LayoutInflater layoutInflater;
    public List<T> data;
    public OnItemSelected onItemSelected;
    public OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(Activity context, List<T> data) {
        this.mContext = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public void remove(int position) {
        // -1 is the value indexOf and RecyclerView.NO_POSITION give for a missing row, so it is
        // ignored instead of being passed to List.remove.
        if (position == -1) return;
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(T item) {
        // The index is captured before removing because notifyItemRemoved needs the old position;
        // removing by item drops the first equal element, which is the one indexOf found.
        int position = data.indexOf(item);
        if (position != -1) {
            data.remove(item);
            notifyItemRemoved(position);
        }
    }

    public List<T> getData() {
        return data;
    }

    public void add(int position, T item) {
        // Items are compared with equals, so adding one already present is silently rejected: it
        // is neither moved nor notified.
        if (data.contains(item)) return;
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void addToFirst(T item) {
        add(0, item);
    }

    public void addToLast(T item) {
        add(data.size(), item);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void set(int position, T item) {
        if (position == -1) return;
        data.set(position, item);
        // Notifies the replaced row itself, even if an equal item sits earlier.
        notifyItemChanged(position);
    }

    @Nullable
    public T get(int position) {
        // Only the upper bound is checked, so a position at or past the end returns null, e.g.
        // get(3) on a 3-item list.
        return position < getItemCount() ? data.get(position) : null;
    }

    @Nullable
    public T first() {
        final int n = getItemCount();
        return n > 0 ? data.get(0) : null;
    }

    @Nullable
    public T last() {
        final int n = getItemCount();
        return n > 0 ? data.get(n - 1) : null;
    }

    public void set(T item) {
        try {
            // If the item is absent, indexOf gives -1, List.set throws, and the catch prints the
            // trace and leaves the list unchanged with no notify.
            data.set(data.indexOf(item), item);
            notifyItemChanged(data.indexOf(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAndNotify(T item) {
        // Works as an upsert: an unknown item is appended through addToLast, while a known one
        // replaces its equal in place and refreshes only that row.
        final int index = data.indexOf(item);
        if (index == -1) {
            addToLast(item);
        } else {
            data.set(data.indexOf(item), item);
            notifyItemChanged(index);
        }
    }

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but the editing methods dereference data directly and
        // need a non-null list.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        // Listeners are set on every bind, replacing earlier ones, so a listener registered after
        // the first layout takes effect as rows rebind.
        try {
            if (holder.itemView != null) {
                if (onItemSelected != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time instead of captured at bind, so
                            // it stays right after inserts or removals above the row; it can be -1
                            // while an update is pending.
                            onItemSelected.onSelected(holder.getAdapterPosition());
                        }
                    });
                }

                if (onItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onItemLongClickListener.onItemLongClick(holder.getAdapterPosition());
                            // Returning true consumes the long press, so the click listener does
                            // not also fire when the finger lifts.
                            return true;
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If listener wiring throws, the row is hidden instead of being left half-bound.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
    }

    public interface OnItemSelected {
        void onSelected(int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int pos);
    }

    // Scales a size given for a 720px-wide screen to the device width, keeping the aspect ratio.
    public void resizeView(View view, int width, int height) {
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Integer division truncates at each step; e.g. if the device is twice WIDTH_STAND wide,
        // width 60 and height 30 give newWidth 120 and height 30*120/60 = 60. A width of 0 makes
        // the next line throw ArithmeticException.
        int newWidth = deviceWidth * width / Constant.WIDTH_STAND;
        height = height * newWidth / width;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = newWidth;
        params.height = height;
    }
}
