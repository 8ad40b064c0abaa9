/*
 * Previews several videos one after another and lets the user set a trim range for each before
 * joining them. The videos come from the launching intent, and each one gets an int[]
 * {startSeconds, endSeconds} at the same index in mDurationToJoinList. These ranges drive both
 * playback and the join. A Runnable on mHandler polls every 250 ms and moves to the next clip when
 * the current one reaches its range end. Save passes the videos and ranges to VideoJoiner, which
 * reports progress through mHandlerJoinVideo; the finished file then opens in SaveActivity.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.BaseActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.OnTrimmingVideoListener;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.VideoJoinAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view.CustomTrimView;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.ScreenUtil;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.VideoJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoJoinActivity extends BaseActivity implements View.OnClickListener, OnTrimmingVideoListener, CustomTrimView.OnTrimListener,
        VideoJoinAdapter.OnClickVideoListener, CustomTrimView.OnSetTimeOfStickerListener {

    private RelativeLayout mRlContainer;
    private CustomTrimView mTrimView;
    private ImageView mImgPlay;
    private TextView mTvSave;
    private VideoView mVideoView;
    private ImageView mImgBack;
    private LinearLayout mLnJoinBack;
    /**
     * True while the VideoView plays; a tap on the container uses it to choose between pause and
     * resume.
     */
    private boolean mIsPlaying;
    /**
     * stopVideo sets this and startVideo clears it; pauseVideo leaves it unchanged.
     */
    private boolean mStop;
    /**
     * Index into both mVideos and mDurationToJoinList of the clip being previewed and trimmed.
     */
    private int mCurrentVideo;
    private ProgressDialog mProgressDialog;
    private ArrayList<Video> mVideos;
    private RecyclerView mRecycler;
    private VideoJoinAdapter mVideoJoinAdapter;
    /**
     * One {start, end} pair in whole seconds for each entry of mVideos, in the same order; onTrim
     * edits these arrays in place.
     */
    private List<int[]> mDurationToJoinList;
    private Handler mHandler;
    private VideoJoiner mVideoJoiner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_join;
    }

    @Override
    protected void initView() {
        mProgressDialog = new ProgressDialog(this);
        // mHandler only carries the playback polling Runnable, so clearing all its callbacks stops
        // the poll.
        mHandler = new Handler();
        mVideos = getIntent().getParcelableArrayListExtra("videos");
        mRlContainer = findViewById(R.id.rlContainerVideo);
        mTrimView = findViewById(R.id.trimView);
        mVideoView = findViewById(R.id.videoView);
        // Setting both width and height to the screen width makes the preview area square.
        mRlContainer.getLayoutParams().width = ScreenUtil.getWidthScreen(this);
        mRlContainer.getLayoutParams().height = ScreenUtil.getWidthScreen(this);
        mRecycler = findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(manager);
        mVideoJoinAdapter = new VideoJoinAdapter(this, mVideos);
        mRecycler.setAdapter(mVideoJoinAdapter);
        mVideoJoinAdapter.setOnClickVideoListener(this);
        mTvSave = findViewById(R.id.tvSave);
        mImgBack = findViewById(R.id.iv_join_back);
        mLnJoinBack = findViewById(R.id.ln_join_back);
        mImgPlay = findViewById(R.id.imgPlay);
        mImgPlay.setVisibility(View.INVISIBLE);
        mRlContainer.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        mLnJoinBack.setOnClickListener(this);
        mTrimView.setOnTrimListener(this);
        mTrimView.setOnSetTimeOfStickerListener(this);
        mDurationToJoinList = new ArrayList<>();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initControl() {
        for (int i = 0; i < mVideos.size(); i++) {
            // Each clip starts untrimmed as {0, duration in seconds}; integer division drops the
            // remainder, so 12,500 ms gives {0, 12}.
            int[] trimRange = {0, (mVideos.get(i).getDuration() / 1000)};
            mDurationToJoinList.add(trimRange);
        }
        mVideoView.requestFocus();
        // mVideos must hold at least one video, since the first one is shown and played at once.
        mTrimView.setDuration(mVideos.get(0).getDuration() / 1000);
        startVideo(0);
        mVideoJoiner = new VideoJoiner();
        // VideoJoiner's messages are decoded by arg1: 0 shows the dialog, 1 updates it with the
        // text in obj, 2 dismisses it, and 3 opens the output path in obj, with arg2 as its
        // duration.
        mHandlerJoinVideo = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 0) {
                    VideoJoinActivity.this.showDialogProcessing();
                }
                if (msg.arg1 == 1) {
                    VideoJoinActivity.this.updateDialogProcessing((String) msg.obj);
                }
                if (msg.arg1 == 2) {
                    VideoJoinActivity.this.dismissDialogProcessing();
                }
                if (msg.arg1 == 3) {
                    int duration = msg.arg2;
                    final String path = (String) msg.obj;
                    VideoJoinActivity.this.openVideo(path, duration);
                }
            }
        };
    }

    private Handler mHandlerJoinVideo;

    private void openVideo(String path, int duration) {
        Intent intent = new Intent(this, SaveActivity.class);
        final Bundle bundle = new Bundle();
        // Video durations are in milliseconds (getDuration() / 1000 gives seconds elsewhere), so
        // duration is scaled by 1000; the name is the path from its last separator on.
        bundle.putParcelable("video", new Video(0, path, path.substring(path.lastIndexOf(File.separator)), duration * 1000));
        bundle.putString("type", "VIDEO");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_join_back:
            case R.id.ln_join_back:
                finish();
                break;
            case R.id.rlContainerVideo:
                // After the last clip has ended, a tap plays again from the first clip.
                if (mStop) {
                    onClickVideo(0);
                } else if (mIsPlaying) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
                break;
            case R.id.tvSave:
                // Pausing first stops the polling Runnable, so no clip switch happens while the
                // join runs.
                pauseVideo();
                mVideoJoiner.join(this, mVideos, mDurationToJoinList, mHandlerJoinVideo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrim(int startTime, int endTime) {
        // Seeks to whichever handle moved: with a stored range {0, 10}, onTrim(3, 10) seeks to
        // 3000 ms and onTrim(0, 8) seeks to 8000 ms.
        pauseVideo();
        int[] duration = mDurationToJoinList.get(mCurrentVideo);
        if (duration[0] != startTime) {
            mVideoView.seekTo(startTime * 1000);
        } else {
            mVideoView.seekTo(endTime * 1000);
        }
        // The array is the list's own entry, so these writes already update the stored range.
        duration[0] = startTime;
        duration[1] = endTime;
        mDurationToJoinList.set(mCurrentVideo, duration);
    }

    @Override
    public void onClickVideo(int position) {
        // Loads the chosen clip's duration and stored range into the trim view before restarting
        // playback on it.
        mCurrentVideo = position;
        mTrimView.setDuration(mVideos.get(mCurrentVideo).getDuration() / 1000);
        int[] duration = mDurationToJoinList.get(mCurrentVideo);
        mTrimView.setTime(duration[0], duration[1]);
        stopVideo();
        startVideo(position);
    }

    private void startVideo(int position) {
        mVideoView.setVideoPath(mVideos.get(position).getPath());

        // Playback begins at the clip's trim start, converted from seconds to milliseconds.
        mVideoView.seekTo(mDurationToJoinList.get(position)[0] * 1000);
        mVideoView.start();
        // Starts the polling loop; stopVideo and pauseVideo remove it again.
        mHandler.post(handlerPlayVideo());

        mImgPlay.setVisibility(View.INVISIBLE);
        mIsPlaying = true;
        mStop = false;
        mVideoJoinAdapter.select(position);
    }

    private void stopVideo() {
        mVideoView.pause();
        // Removes the polling Runnable, so no further clip switching happens while stopped.
        mHandler.removeCallbacksAndMessages(null);
        mImgPlay.setVisibility(View.VISIBLE);
        mIsPlaying = false;
        // Unlike pauseVideo, this marks the sequence as stopped, so the next tap on the container
        // restarts from the first clip.
        mStop = true;
    }

    private void pauseVideo() {
        mVideoView.pause();
        mHandler.removeCallbacksAndMessages(null);
        mImgPlay.setVisibility(View.VISIBLE);
        mIsPlaying = false;
    }

    private void resumeVideo() {
        // Continues from the current position and reposts the poll that pauseVideo cleared.
        mVideoView.start();
        mHandler.post(handlerPlayVideo());
        mImgPlay.setVisibility(View.INVISIBLE);
        mIsPlaying = true;
    }

    private void restartVideo() {
        stopVideo();
        startVideo(0);
    }

    /**
     * Each run compares the playback position in ms with the current clip's trim end in seconds
     * times 1000; if the end is not reached, it reposts itself after 250 ms. With range {2, 7},
     * the switch happens at the first check at or after 7000 ms.
     */
    public Runnable handlerPlayVideo() {
        return new Runnable() {
            @Override
            public void run() {
                if (mVideoView.getCurrentPosition() >= mDurationToJoinList.get(mCurrentVideo)[1] * 1000) {
                    // Moves on to the next clip and loads its duration and range into the trim
                    // view; after the last clip, playback stays stopped.
                    if (mCurrentVideo < (mVideos.size() - 1)) {
                        mCurrentVideo++;
                        mTrimView.setDuration(mVideos.get(mCurrentVideo).getDuration() / 1000);
                        int[] duration = mDurationToJoinList.get(mCurrentVideo);
                        mTrimView.setTime(duration[0], duration[1]);
                        stopVideo();
                        startVideo(mCurrentVideo);
                        mVideoJoinAdapter.select(mCurrentVideo);
                    } else {
                        stopVideo();
                        mStop = true;
                    }
                } else {
                    mHandler.postDelayed(this, 250);
                }
            }
        };
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen resumes playback and restarts its polling.
        resumeVideo();
    }

    public void showDialogProcessing() {
        mProgressDialog.setTitle(getString(R.string.title_dialog_save_please_wait));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void updateDialogProcessing(String message) {
        mProgressDialog.setMessage(getString(R.string.message_dialog_saving_percent_video) + message);
    }

    public void dismissDialogProcessing() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onProcess(String message) {
        // The OnTrimmingVideoListener callbacks drive the same progress dialog that the handler
        // messages drive.
        updateDialogProcessing(message);
    }

    @Override
    public void onStart(String message) {
        showDialogProcessing();
    }

    @Override
    public void onFinish(String message) {
        dismissDialogProcessing();
    }


    //on Change seek bar

    @Override
    public void onChange(float time) {
        // The trim view reports a position in seconds as a float; 2.5 seeks to 2500 ms.
        mVideoView.seekTo((int) (time * 1000));
    }
}
