package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model;

/**
 * A folder of images, as FolderAdapter lists it.
 */
public class AlbumImage {
    private String name;
    private String path;
    private String firstImage;

    public AlbumImage(String name, String path, String firstImage) {
        this.name = name;
        this.path = path;
        this.firstImage = firstImage;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    // Path of the image shown as the folder's thumbnail.
    public String getFirstImage() {
        return firstImage;
    }
}
