package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model;

import java.util.List;

/**
 * A folder of videos: its name, its videos and the folder path.
 */
public class AlbumVideo {
    private String name;
    private List<Video> videos;
    private String pathVideo;

    public AlbumVideo(String name, List<Video> videos) {
        this.name = name;
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setPathVideo(String pathVideo) {
        this.pathVideo = pathVideo;
    }
}
