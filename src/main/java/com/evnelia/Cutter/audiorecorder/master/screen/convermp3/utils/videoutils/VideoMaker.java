package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global.GlobalDef;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.OnFinishEncoderListener;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Decor;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.LocalImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Class handle create new video.
 *
 */

public class VideoMaker {
    // PREVIEW SIZE
    public static int HEIGHT_PREVIEW;
    /**
     * The preview size must be set before stickers are drawn, because getSticker divides by it.
     */
    public static int WIDTH_PREVIEW;
    public static final int FPS = 30;
    /**
     * Seconds of overlap per image, subtracted in getTotalFrames.
     */
    static final float DURATION_TRANSITION = 0.5f;
    // VOLUME audio
    public static float VOLUME = 0.9f;
    // duration of a image
    public static float DURATION_IMAGE = 5f;
    // ratio relative to the output
    private float arX = 1;
    private float arY = 1;

    // check isEncoding inputs
    private boolean isProcessing;

    // singleton instance
    private static VideoMaker instance;

    // Context
    private Context context;

    private static int VIDEO_WIDTH;
    private static int VIDEO_HEIGHT;

    // audio trim range
    private int mStartTimeAudio;
    private int mEndTimeAudio;

    // listener
    private OnFinishEncoderListener listener;

    private MakeVideoUtils mMakeVideoUtils;

    // images of the video
    private List<LocalImage> mLocalImageList = new ArrayList<>();
    // theme frames
    private List<Bitmap> mThemeFrameList = new ArrayList<>();

    // cache image
    private SparseArray<Bitmap> mBufferImage = new SparseArray<>();

    // cache filter
    private final SparseArray<Bitmap> mBufferFilter = new SparseArray<>();

    // cache sticker
    private SparseArray<Bitmap> mBufferSticker = new SparseArray<>();
    private List<Decor> mDecorList = new ArrayList<>();
    private List<Decor> mDecorBackupList = new ArrayList<>();
    private final HashMap<Integer, List<Bitmap>> mThemeGif = new HashMap<>();


    // paint
    private Paint mPaintImage = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint mPaintSticker = new Paint(Paint.FILTER_BITMAP_FLAG);

    private List mThemeContainer = new ArrayList<>();

    // matrix of the image drawn at its end frame
    private Matrix mLastMatrix = new Matrix();

    private Random random = new Random();

    private VideoMaker() {
    }

    public static String getDefaultAudioPath() {
        return GlobalDef.FOLDER_AUDIO + "lactroi.mp3";
    }


    int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    /**
     * Lazily created shared instance with no locking.
     */
    public static VideoMaker getInstance() {
        if (instance == null)
            instance = new VideoMaker();
        return instance;
    }

    /**
     * The scaled sticker is cached by its index in mDecorList, and the next index is prepared on a
     * background thread. Any change to the list's order must clear this cache. The list and the
     * cache are used only while holding this object's lock, by the thread and by the synchronized
     * methods that draw, remove and clear stickers.
     */
    private void updateStickerCache(final int index, Decor d, final int _width, final int _height) {
        Bitmap bmInBuffer = mBufferSticker.get(index);
        if (bmInBuffer == null) {
            Bitmap bm = getSticker(d.getBitmap(), _width, _height);
            mBufferSticker.put(index, bm);

            final int _nextIndex = index + 1;
            if (_nextIndex < mDecorList.size()) {
                // Make a cache for the next one
                new Thread(() -> {
                    synchronized (VideoMaker.this) {
                        // The list may have shrunk since the thread was started.
                        if (_nextIndex < mDecorList.size() && mBufferSticker.get(_nextIndex) == null) {
                            Bitmap to_caches = getSticker(mDecorList.get(_nextIndex).getBitmap(), _width, _height);
                            mBufferSticker.put(_nextIndex, to_caches);
                        }
                    }
                }).start();
            }
        }
    }

    private Bitmap getSticker(Bitmap bitmap, int _width, int _height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Sizes the sticker relative to the preview. Example: a 200x100 sticker with a 720x1280
        // preview and a 1080x1920 target becomes 300x150. A result of 0 makes createScaledBitmap
        // throw.
        int nw = (w * _width) / WIDTH_PREVIEW;
        int nh = (h * _height) / HEIGHT_PREVIEW;

        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    public void preview(Canvas canvas, int time) {
        generateFrame(canvas, time, (int) (WIDTH_PREVIEW * arX), (int) (HEIGHT_PREVIEW * arY));
    }

    public void setContext(Context context) {
        this.context = context;
        // MakeVideoUtils receives the listener as it stands at this call.
        mMakeVideoUtils = new MakeVideoUtils(this.context, null, listener);
    }

    // release cache image to get ready for a new one
    public synchronized void clearBuffer(boolean _isConverts, boolean _isStickerChanged, boolean _isFilterChanged) {
        int i;

        // clear all image
        if (_isConverts) {
            for (i = 0; i < mLocalImageList.size(); i++) {
                if (mBufferImage.get(i) != null) {
                    mBufferImage.remove(i);
                    i--;
                }
            }
            mBufferImage.clear();
        }

        // clear all sticker
        if (_isStickerChanged) {
            for (i = 0; i < mDecorList.size(); i++) {
                if (mBufferSticker.get(i) != null) {
                    mBufferSticker.remove(i);
                    i--;
                }
            }

            mBufferSticker.clear();
        }

        // clear all filter
        if (_isFilterChanged) {
            for (i = 0; i < mLocalImageList.size(); i++) {
                if (mBufferFilter.get(i) != null) {
                    mBufferFilter.remove(i);
                    i--;
                }
            }

            mBufferFilter.clear();
        }

        if (mThemeGif != null) {
            // clear all bitmap of gif
            for (int k = 0; k < (int) getTotalDuration(); k++) {
                mThemeGif.remove(k);
            }
        }
    }

    // frame is the frame index on the timeline
    void generateFrame(final Canvas canvas, final int frame, final int _width, final int _height) {
        canvas.drawColor(Color.BLACK);
        drawImages(canvas, frame, _width, _height);
        drawStickers(canvas, frame, _width, _height);
    }

    private synchronized void drawStickers(Canvas canvas, int _time, int _width, int _height) {
        mPaintSticker.setAlpha(255);
        int i = 0;
        int nSticker = mDecorList.size();
        Matrix matrix;
        for (i = 0; i < nSticker; i++) {
            if (!checkStickerToDraw(i, _time))
                continue;

            Decor d = mDecorList.get(i);
            updateStickerCache(i, d, _width, _height);

            Bitmap bm = mBufferSticker.get(i);
            matrix = d.getMatrix(arX, arY);
            // full opacity outside the first and last 15 frames of the sticker
            if (_time < d.getStartTime() * FPS || _time > d.getStartTime() * FPS + 15) {
                if (!(_time >= d.getEndTime() * FPS - 15 && _time <= d.getEndTime() * FPS)) {
                    mPaintSticker.setAlpha(255);
                }
            }
            canvas.drawBitmap(bm, matrix, mPaintSticker);
        }
    }

    private void drawImages(Canvas canvas, int _time, int _width, int _height) {
        final int no = mLocalImageList.size();
        System.gc();
        for (int i = 0; i < no; i++) {
            if (!checkImageToDraw(i, _time))
                continue;

            // Bounds the image cache. Example: at i = 5, entries 0 to 2 are removed.
            if (mBufferImage.size() >= 3) {
                for (int k = 0; k <= i - 3; k++) {
                    mBufferImage.remove(k);
                }
            }

            Matrix matrix = new Matrix();

            // Keeps the matrix used on the image's end frame.
            if (TimeUtils.checkEndTime(i, _time)) {
                mLastMatrix = matrix;
            }
        }
    }

    /**
     * check whether an image is shown at the given frame
     *
     * @param index index of image
     * @param time  frame on the timeline
     * @return true if the image is shown
     */
    private boolean checkImageToDraw(int index, int time) {
        int[] frames = TimeUtils.getStartAndStopFrameOfImage(index);
        // Both bounds are inclusive.
        return time >= frames[0] && time <= frames[1];
    }

    /**
     * check whether a sticker is shown at the given frame
     *
     * @param index index of sticker
     * @param time  frame on the timeline
     * @return true if is drawing
     */
    private boolean checkStickerToDraw(int index, int time) {
        Decor d = mDecorList.get(index);
        // Start and end are in seconds. Example: 2 to 4 s covers frames 60 through 120, both
        // included.
        return d.getStartTime() * FPS <= time && d.getEndTime() * FPS >= time;
    }

    /**
     * The last hit in list order wins, which is the sticker drawn on top. It is removed from the
     * list and a clone is kept in the backup list. The sticker cache is cleared because the
     * indexes shift.
     */
    public synchronized Decor getDecorInScreen(int mCurrentTime, float x, float y) {
        int index = -1;
        for (int i = 0; i < mDecorList.size(); i++) {
            if (checkStickerToDraw(i, mCurrentTime)) {
                Point[] p = mDecorList.get(i).getRectPoints();
                Rect r = new Rect();
                // The bounds are left = p0.x, top = p1.y, right = p2.x, bottom = p3.y.
                r.set(p[0].x, p[1].y, p[2].x, p[3].y);
                if (r.contains((int) x, (int) y))
                    index = i;
            }
        }

        if (index == -1)
            return null;

        clearBuffer(false, true, false);

        Decor remove = mDecorList.remove(index);

        mDecorBackupList.add((Decor) remove.clone());
        return remove;
    }

    // get all value about trim audio
    public int[] getParamsTrimAudio() {
        return new int[]{mStartTimeAudio, mEndTimeAudio};
    }

    /**
     * @return total number of frames of the video
     */
    public int getTotalFrames() {
        // Example: 4 images give 4*5 − 4*0.5 = 18 s, which is 540 frames. No images gives 0.
        float duration = 0;
        int nImages = mLocalImageList.size();
        duration += nImages * VideoMaker.DURATION_IMAGE;
        // duration transition
        duration -= VideoMaker.DURATION_TRANSITION * nImages;
        return (int) (FPS * duration);
    }

    /**
     * @return in second
     */
    public float getTotalDuration() {
        return getTotalFrames() * 1.0f / FPS;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }
}
