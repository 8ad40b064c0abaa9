/*
 * Holds one video's id, path, name and duration, and lets it travel between components as a
 * Parcelable. writeToParcel writes the four fields, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the media store (or an output file): its id, path, file name and length in
 * milliseconds.
 */
public class Video implements Parcelable {
    private int id;
    private String path;
    private String name;
    private int duration;

    public Video(int id, String path, String name, int duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.duration = duration;
    }

    /**
     * Reads id, path, name, duration in exactly the order writeToParcel writes them. Adding or
     * reordering a field in one method but not the other misreads every value after it.
     */
    protected Video(Parcel in) {
        id = in.readInt();
        path = in.readString();
        name = in.readString();
        duration = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a Video, or an
     * array of them, from a Parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(duration);
    }
}
