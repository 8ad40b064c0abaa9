/*
 * Reads video entries from the MediaStore, either filtered to the app's output folder or grouped
 * into albums by parent folder, and probes one video's size and rotation. Both query methods read
 * a projection of path, duration and id by column index. They derive the file name, folder name
 * and folder path by splitting the path on '/'. getDimensionVideo runs FFmpeg on a worker thread
 * and blocks its caller until the callbacks finish. buildCommand splits a command string into an
 * argument array, keeping quoted spans whole.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global.GlobalDef;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.AlbumVideo;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoUtils {
    private VideoUtils() {

    }

    /**
     * Returns null without READ_EXTERNAL_STORAGE; otherwise returns, in cursor order, the videos
     * whose path contains GlobalDef.DEFAULT_FOLDER_OUTPUT anywhere in it. A null cursor gives an
     * empty list.
     */
    public static List<Video> dumpVideos(Context context) {
        if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<Video> videos = new ArrayList<>();
        String pathFind = GlobalDef.DEFAULT_FOLDER_OUTPUT;
        Uri allVideosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String VIDEO_DATA = MediaStore.Video.VideoColumns.DATA;
        String VIDEO_DURATION = MediaStore.Video.VideoColumns.DURATION;
        String VIDEO_ID = BaseColumns._ID;
        String[] STAR = {
                VIDEO_DATA,
                VIDEO_DURATION,
                VIDEO_ID
        };
        // No selection or sort order is passed, so every external video row is read and the
        // filtering happens in the loop.
        Cursor cursor = context.getContentResolver().query(allVideosUri, STAR, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int countCursor = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Indexes 0, 1 and 2 follow the order of STAR: path, duration, id.
                String path = cursor.getString(0);
                String name = getVideoName(path);
                int duration = cursor.getInt(1);
                int id = cursor.getInt(2);
                if (path.contains(pathFind))
                    videos.add(new Video(id, path, name, duration));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * get name video
     *
     * @param path to this video
     * @return name video
     */
    private static String getVideoName(String path) {
        // Text after the last '/', so /sdcard/Movies/a.mp4 gives a.mp4; a path without '/' is
        // returned whole.
        String[] split = path.split("/");
        return split[split.length - 1];
    }

    /**
     * load all video
     */
    public static List<AlbumVideo> dumpVideoLocal(Context context) {
        if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Unlike dumpVideos, every video row is kept, and getAlbumVideo then groups the rows by
        // parent folder; a null cursor yields an empty album list.
        List<Video> videos = new ArrayList<>();
        List<AlbumVideo> albumVideos = new ArrayList<>();
        Uri allVideosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String VIDEO_DATA = MediaStore.Video.VideoColumns.DATA;
        String VIDEO_DURATION = MediaStore.Video.VideoColumns.DURATION;
        String VIDEO_ID = BaseColumns._ID;
        String[] STAR = {
                VIDEO_DATA,
                VIDEO_DURATION,
                VIDEO_ID
        };
        Cursor cursor = context.getContentResolver().query(allVideosUri, STAR, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String path = cursor.getString(0);
                String name = getVideoName(path);
                int duration = cursor.getInt(1);
                int id = cursor.getInt(2);
                videos.add(new Video(id, path, name, duration));
            }
            cursor.close();
        }
        albumVideos.addAll(getAlbumVideo(videos));
        return albumVideos;
    }

    /**
     * get AlbumVideo
     */
    private static List<AlbumVideo> getAlbumVideo(List<Video> videos) {
        // Albums appear in the order their first video is met. checkAlbum both tests for a match
        // and, on a hit, adds the video to the existing album. Only a video from an unseen folder
        // name starts a new album, and that album takes its path from this first video.
        List<AlbumVideo> albums = new ArrayList<>();
        for (Video video : videos) {
            //check video is exist on album
            if (!checkAlbum(albums, video)) {
                List<Video> videoList = new ArrayList<>();
                videoList.add(video);
                AlbumVideo albumVideo = new AlbumVideo(getAlbumName(video.getPath()), videoList);
                albumVideo.setPathVideo(getPathAlbum(video.getPath()));
                albums.add(albumVideo);
            }
        }
        return albums;
    }

    /**
     * check video is exist on album
     */
    private static boolean checkAlbum(List<AlbumVideo> albums, Video video) {
        boolean isExist = false;
        for (int i = 0; i < albums.size(); i++) {
            String nameFolder = getAlbumName(video.getPath());
            // Grouping is by folder name alone, so /a/Movies/x.mp4 and /b/Movies/y.mp4 land in one
            // album that keeps the path of whichever came first.
            if (nameFolder.equals(albums.get(i).getName())) {
                albums.get(i).getVideos().add(video);
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * get name album
     */
    private static String getAlbumName(String path) {
        // Second-to-last segment, the parent folder: /sdcard/Movies/a.mp4 splits into an empty
        // string, sdcard, Movies and a.mp4, giving Movies. The path needs at least one '/'.
        String[] split = path.split("/");

        return split[split.length - 2];
    }

    /**
     * get path album
     *
     * @param path to this file
     */
    private static String getPathAlbum(String path) {
        String[] split = path.split("/");
        Log.d("ttt", "getPathAlbum: " + path + " : " + split.length + " : ");
        // Cuts the file name off the end and keeps the trailing slash: /sdcard/Movies/a.mp4 is 20
        // characters, minus 5 for a.mp4, which gives /sdcard/Movies/.
        return path.substring(0, path.length() - split[split.length - 1].length());
    }

    /**
     * get dimension video
     */
    public static int[] getDimensionVideo(Context context, String path) {
        // Returns {width, height, rotation}. A one-element array serves as a mutable holder shared
        // with the callbacks. The calling thread waits below until isRunning turns false; being
        // atomic, it also makes the result written before it visible to that thread.
        final AtomicBoolean isRunning = new AtomicBoolean(true);
        // Collects FFmpeg's text output from onProgress so that onFinish can check the frame
        // orientation.
        final StringBuilder stringBuilder = new StringBuilder();
        final int[][] result = {new int[3]};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Running ffmpeg with only -i and no output makes it print the input's stream
                    // info, which includes the frame size as WIDTHxHEIGHT; this handler collects
                    // that text through onProgress.
                    FFmpeg.getInstance(context).execute(new String[]{"-i", path}, new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onSuccess(String message) {
                            isRunning.set(false);
                        }

                        @Override
                        public void onProgress(String message) {
                            stringBuilder.append(message);
                        }

                        @Override
                        public void onStart() {
                            isRunning.set(true);
                        }

                        @Override
                        public void onFinish() {
                            String log = stringBuilder.toString();
                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            // A path the retriever rejects, or a missing size or rotation, leaves
                            // the rest of the result at 0, and the wait below still ends.
                            try {
                                metaRetriever.setDataSource(path);
                                String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                String rotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                metaRetriever.release();
                                Log.e("TAGG", "video - " + rotation);
                                // If the retriever's width x height appears in ffmpeg's log, the
                                // order is kept; otherwise the two are swapped. With width 1920
                                // and height 1080, a log containing 1920x1080 gives {1920, 1080,
                                // rotation}, and otherwise {1080, 1920, rotation}.
                                int index = log.indexOf(width + "x" + height);
                                result[0][2] = Integer.parseInt(rotation);
                                if (index != -1) {
                                    result[0][0] = Integer.parseInt(width);
                                    result[0][1] = Integer.parseInt(height);
                                } else {
                                    result[0][0] = Integer.parseInt(height);
                                    result[0][1] = Integer.parseInt(width);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isRunning.set(false);
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
                } catch (Exception e) {
                    // If execute itself throws, the flag is cleared here so the wait below ends
                    // and the zeroed result is returned.
                    e.printStackTrace();
                    isRunning.set(false);
                }
            }
        }).start();
        // Polls every 100 ms while blocking the calling thread; an interrupt is printed and
        // polling goes on.
        while (isRunning.get()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result[0];
    }

    /**
     * Splits a command line into arguments for FFmpeg: whitespace separates tokens, a
     * double-quoted span stays one token, and all double quotes are removed. For -i "my clip.mp4"
     * out.mp3 the result is -i, my clip.mp4, out.mp3. An empty string gives an empty array.
     */
    public static String[] buildCommand(String command) {
        List<String> matchList = new ArrayList<>();
        // The first alternative takes a token that starts with a non-quote and runs up to the next
        // whitespace. The second takes the shortest run from one quote to the next, spaces
        // included. The trailing whitespace part consumes the gap before the next token.
        Pattern regex = Pattern.compile("([^\"]\\S*|\".+?\")\\s*");
        Matcher regexMatcher = regex.matcher(command);
        while (regexMatcher.find()) {
            matchList.add(regexMatcher.group(1).replace("\"", ""));
        }
        String[] args = new String[matchList.size()];
        // Copies the matches into a plain array in match order, the form FFmpeg's execute takes.
        for (int i = 0; i < matchList.size(); i++) {
            args[i] = matchList.get(i);
        }
        return args;
    }
}
