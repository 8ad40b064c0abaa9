package com.evnelia.Cutter.audiorecorder.master.model;

import java.io.Serializable;

/**
 * One audio row of the media store. Serializable so it can travel in an intent to the cutter.
 * status is the list's selection mode, select whether this item is checked in it.
 */
public class Audios implements Serializable {
    private long id;
    private String title;
    private String data;
    private long duration;
    private boolean status;
    private boolean select;

    public Audios(long id, String title, String data, long duration) {
        this.id = id;
        this.title = title;
        this.data = data;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The file path.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
