/*
 * Plays one video from the previous screen and lets the user choose a start and an end on a
 * thumbnail timeline. It then either trims that span to an MP4 or extracts it to an MP3. The
 * intent's "type" picks the worker in initView: "VIDEO" creates a VideoTrimmer, and any other
 * value creates a VideoToMp3. Both report back through the OnTrimmingVideoListener callbacks,
 * which drive the progress dialog, and onFinish forwards the result to SaveActivity with the
 * chosen length. The thumbnail strip is filled from a background thread that first reads the
 * video's dimensions.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.BaseActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global.GlobalDef;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.OnTrimmingVideoListener;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer.SpacesItemDecoration;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer.TrimVideoUtil;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer.UiThreadExecutor;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer.VideoTrimmerAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view.CustomTimeLineTrimView;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.ScreenUtil;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.TimeUtils;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.VideoToMp3;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.VideoTrimmer;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.io.File;

/**
 * Video trimmer for Trimming video
 */

public class VideoTrimmerActivity extends BaseActivity implements OnTrimmingVideoListener, View.OnClickListener, CustomTimeLineTrimView.OnSetTimeOfStickerListener {

    private CustomTimeLineTrimView mTrimView;
    private LinearLayout mLnBack;
    private ImageView mImgPlay;
    private TextView mTvSave;
    private TextView mTvTitle;
    private RelativeLayout mRlContainer;
    private VideoView mVideoView;
    private boolean mIsPlaying;
    /**
     * Length of the chosen span in seconds, taken when Save is tapped and passed on in
     * milliseconds.
     */
    private int mDuration;

    private ProgressDialog mProgressDialog;
    private Video mVideo;
    private String mType;

    private VideoTrimmer mVideoTrimmer;
    private VideoToMp3 mVideoToMp3;
    private String mVideoOutput;
    private String outputName;
    /**
     * Output path and file name for the current save; outputName is set only for a video trim.
     */
    private String outputPath;
    /**
     * Set after the first failure report of a run, so later onFinish calls of that run are
     * ignored; onStart clears it.
     */
    private boolean mFailed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_trimmer;
    }

    @Override
    protected void initView() {

        mProgressDialog = new ProgressDialog(this);
        mVideo = getIntent().getParcelableExtra("video");
        // type must be present, because initView calls equals on it to choose between the trimmer
        // and the converter.
        mType = getIntent().getStringExtra("type");

        mTrimView = findViewById(R.id.trimView);
        mVideoView = findViewById(R.id.videoView);
        mRlContainer = findViewById(R.id.rlContainerVideo);
        mRlContainer.getLayoutParams().width = ScreenUtil.getWidthScreen(this);
        mRlContainer.getLayoutParams().height = ScreenUtil.getWidthScreen(this);
        mTvSave = findViewById(R.id.tvSave);
        mTvTitle = findViewById(R.id.tvTitle);
        mLnBack = findViewById(R.id.ln_trimmer_back);
        mImgPlay = findViewById(R.id.imgPlay);
        mTvSave.setOnClickListener(this);
        mLnBack.setOnClickListener(this);
        mTrimView.setOnSetTimeOfStickerListener(this);

        mRlContainer.setOnClickListener(this);
        mImgPlay.setVisibility(View.INVISIBLE);

        mVideoThumbRecyclerView = findViewById(R.id.recycler_time_line_video_trimmer);

        // view music or trimming
        if (mType.equals("VIDEO")) {//video
            mTvTitle.setText(getString(R.string.text_video_trimmer));
            mVideoTrimmer = new VideoTrimmer();
            mVideoTrimmer.setOnTrimmingVideoListener(this);
        } else {//music
            mTvTitle.setText(getString(R.string.text_video_to_mp3));
            mVideoToMp3 = new VideoToMp3();
            mVideoToMp3.setOnConvertVideoToAudioListener(this);
        }

        try {
            // If setting the path fails, the error is only logged and the screen still starts
            // playback.
            mVideoView.setVideoPath(mVideo.getPath());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        mVideoView.requestFocus();
        mVideoView.start();
        mIsPlaying = true;
        // The trim view works in whole seconds, so the duration in milliseconds is divided by
        // 1000.
        mTrimView.setDuration(mVideo.getDuration() / 1000);
        trimVideoUtil = new TrimVideoUtil();

        videoUrl = mVideo.getPath();
        Log.d("check_video", videoUrl);
        //判断mVideoThumbRecyclerView 参数
        heightPixelForTileView = (int) (Constant.getDisplayInfo().heightPixels * 0.07f);//调整这个数值即可设置，缩略图的高度
        // Tile height is 7% of the screen height and tile width three quarters of that; on a 1080
        // x 1920 screen this gives 134 px high, 100 px wide, and ceil(1080 / 100.0) = 11 tiles.
        int widthPixelForTileView = heightPixelForTileView * 3 / 4;
        //一个缩略图的宽，也是已知值，可以取
        totalThumbCount = (int) Math.ceil(Constant.getDisplayInfo().widthPixels / (float) widthPixelForTileView);
        //当前屏宽度/调整后的缩略图宽度 = 需要的条数

        //缩略图列表
        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false));
        mVideoThumbAdapter = new VideoTrimmerAdapter(getApplication(), heightPixelForTileView);
        mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
        mVideoThumbRecyclerView.addItemDecoration(new SpacesItemDecoration(0, totalThumbCount));
        //设置滑动监听
        mVideoThumbRecyclerView.setOnTouchListener((v, event) -> true);

        // The strip spans the picked video. getDimensionVideo waits for ffmpeg, whose answer
        // comes on the UI thread, so it is asked from another thread.
        videoDuration = mVideo.getDuration();
        new Thread(() -> {
            int[] dimension = VideoUtils.getDimensionVideo(this, videoUrl);
            // These writes replace the 500 x 500 defaults; if either value is not positive, no
            // thumbnails are requested.
            videoWidth = dimension[0];
            videoHeight = dimension[1];
            // thumbWidth keeps the video's aspect ratio at tile height: with 500 x 500 and a 134 px
            // tile it is 134.
            if (videoWidth > 0 && videoHeight > 0) {
                long thumbWidth = heightPixelForTileView * videoWidth / videoHeight;
                // rangeEnd is the video's duration in milliseconds, so the tiles are spread over
                // the whole clip.
                startShootVideoThumbs(getApplication(), Uri.parse(videoUrl), totalThumbCount, 1000, videoDuration, thumbWidth);
                Log.d("CheckUrl", videoUrl + totalThumbCount + videoDuration + thumbWidth);
            }
        }).start();
    }

    /**
     * Extracts thumbnails in the background and adds each one to the thumbnail list on the UI thread.
     */
    private void startShootVideoThumbs(Context context, Uri videoUri, int numThumbs,
                                       long rangeStart, long rangeEnd, long thumbWidth) {
        // Thumbnails come from the background extraction, so each bitmap is added to the adapter
        // through UiThreadExecutor; null thumbnails are skipped.
        trimVideoUtil.backgroundShootVideoThumb(context, videoUri, heightPixelForTileView,
                thumbWidth, numThumbs, rangeStart, rangeEnd,
                (thumbnail, infoCode) -> {
                    if (thumbnail != null) {
                        UiThreadExecutor.runTask("", () -> mVideoThumbAdapter.addBitmaps(thumbnail), 0L);
                    }
                });
    }

    public void showDialogProcessing() {
        mProgressDialog.setTitle(getString(R.string.title_dialog_save_please_wait));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void updateDialogProcessing(String message) {
        mProgressDialog.setMessage(getString(R.string.message_dialog_saving_percent_video) + message);
    }

    public void dismissDialogProcessing(String musicPath) {
        mProgressDialog.dismiss();
    }

    /**
     * Defaults that hold until initView replaces them with the measured tile count and the video's
     * duration and dimensions.
     */
    private int totalThumbCount = 10;
    private int videoDuration = 5000;//视频时间
    private int videoWidth = 500;//视频真实宽度
    private int videoHeight = 500;//视频真实高度
    private int heightPixelForTileView;
    private VideoTrimmerAdapter mVideoThumbAdapter;
    private RecyclerView mVideoThumbRecyclerView;
    TrimVideoUtil trimVideoUtil;
    private String videoUrl;

    /**
     * on progress
     *
     * @param message
     */
    @Override
    public void onProcess(String message) {
        updateDialogProcessing(message);
    }

    /**
     * on start
     *
     * @param message
     */
    @Override
    public void onStart(String message) {
        // Each run clears mFailed first, so only its own first result decides what onFinish does.
        mFailed = false;
        showDialogProcessing();
    }

    /**
     * on finish
     *
     * @param musicPath
     */
    @Override
    public void onFinish(String musicPath) {
        dismissDialogProcessing(musicPath);
        // A failed run reports "Error" (video) or null (music), then finishes once more as if it
        // had worked: the first report decides, and a failure keeps the user on this screen.
        if (mFailed) return;
        if (musicPath == null || musicPath.equals("Error")) {
            mFailed = true;
            Toast.makeText(this, getString(R.string.error_to_try), Toast.LENGTH_SHORT).show();
            return;
        }

        // Video results carry the trimmed file's path and name; music results carry the path the
        // converter reported. Both pass the length in milliseconds, so a 7 s span becomes 7000.
        Intent intent = new Intent(this, SaveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", mType);
        if (mType.equals("VIDEO")) {
            bundle.putParcelable("video", new Video(0, outputPath, outputName, mDuration * 1000));
        } else {
            bundle.putString("music", musicPath);
            bundle.putInt("duration", mDuration * 1000);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    /**
     * on click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ln_trimmer_back:
                finish();
                // Uses the same transition as the system back key in onBackPressed.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

            case R.id.tvSave:
                // Playback is paused before the worker starts.
                stopVideo();
                // Length in seconds between the two trim handles; for example, 3 to 10 gives 7.
                mDuration = mTrimView.getTimeEnd() - mTrimView.getTimeStart();
                if (mType.equals("VIDEO") && mVideoTrimmer != null) {
                    // The output name is stamped with the current time; the worker receives the
                    // source path, this path, and the start and end in seconds.
                    outputPath = GlobalDef.DEFAULT_FOLDER_OUTPUT + File.separator + "Trimmer_"
                            + TimeUtils.parseTimeStampToString(System.currentTimeMillis()) + ".mp4";
                    outputName = new File(outputPath).getName();
                    mVideoTrimmer.trimVideo(this, mVideo.getPath(), outputPath, mTrimView.getTimeStart(), mTrimView.getTimeEnd());
                } else if (mType.equals("MP3") && mVideoToMp3 != null) {
                    outputPath = GlobalDef.DEFAULT_FOLDER_OUTPUT + File.separator + "toAudio_"
                            + TimeUtils.parseTimeStampToString(System.currentTimeMillis()) + ".mp3";
                    mVideoToMp3.convert(this, mVideo.getPath(), outputPath, mTrimView.getTimeStart(), mTrimView.getTimeEnd());
                }
                break;
            case R.id.rlContainerVideo:
                // A tap on the video area toggles between playing and paused.
                if (!mIsPlaying) {
                    previewVideo();
                } else {
                    stopVideo();
                }
                break;

        }
    }

    private void previewVideo() {
        // Play video
        mVideoView.start();
        mImgPlay.setVisibility(View.GONE);
        mIsPlaying = true;
    }

    private void stopVideo() {
        mVideoView.pause();
        mImgPlay.setVisibility(View.VISIBLE);
        mIsPlaying = false;
    }

    @Override
    public void onChange(float time) {
        // The timeline reports seconds as a float; 4.25 seeks to 4250 ms.
        mVideoView.seekTo((int) (time * 1000));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Playback resumes when the user comes back to this screen.
        previewVideo();
    }

    @Override
    protected void initControl() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
